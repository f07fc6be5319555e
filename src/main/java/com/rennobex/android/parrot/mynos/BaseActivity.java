package com.rennobex.android.parrot.mynos;

import android.app.Activity;
import android.os.Bundle;

import com.rennobex.android.parrot.mynos.utils.ActivityManager;

/**
 * Base of the app's screens: each one is registered with ActivityManager while it lives, so that
 * ActivityManager.quit() finishes the open screens.
 */
public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered only after super.onCreate() and removed in onDestroy(), so the list holds
		// only screens between those two calls.
		ActivityManager.getInstance().addActivite(this);
	}

	@Override
	protected void onDestroy() {
		// Removed before super.onDestroy(), so a later ActivityManager.quit() no longer reaches
		// this screen.
		ActivityManager.getInstance().removeActivite(this);
		super.onDestroy();
	}
}
