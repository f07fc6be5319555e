/*
 * Shows a splash screen, then opens either the main screen or the promo screen. onCreate starts
 * the service and a worker thread that waits up to SPLASH_TIME on its own monitor. A touch-down
 * wakes the thread early. Either way the thread posts one message to mHandler on the UI thread.
 * The handler then picks the next activity from the stored first-run flag, unless back was pressed
 * first.
 */
package com.rennobex.android.parrot.mynos;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.MotionEvent;

public class SplashActivity extends Activity {
	/** Splash screen time in milliseconds. */
	protected int SPLASH_TIME = 2000;

	/** Variable to control the splash screen while it is start or end. */
	private boolean isActive = true;
	
	/** Thread that waits for the splash time or a touch notify. */
	private Thread splashTread;
	
	private boolean first = true;
	
	private SharedPreferences pref;
	
	public static final String GLAM_VERSION = "show_glam";

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);
		
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// A missing key counts as a first run, so a fresh install takes the promo path.
		first = pref.getBoolean("is_first_run", true);
		Log.i("first run","first run="+first);
		
		Intent serviceIntent = new Intent("com.rennobex.android.parrot.MINIKITNEO_SERVICE");
		startService(serviceIntent);
		
		splashTread = new Thread() {
			@Override
			public void run() {
				try {
					// The lock is the thread object itself, which is the same monitor onTouchEvent
					// notifies, so a touch ends the wait early.
					synchronized (this) {
						wait(SPLASH_TIME);
					}

				} catch (final InterruptedException e) {
					return;
				} finally {
					// This runs after a timeout, an early wake or an interrupt alike, so the
					// handler always gets its message.
					mHandler.sendEmptyMessage(0);
				}
			}
		};
		splashTread.start();
	}

	@Override
	public boolean onTouchEvent(final MotionEvent evt) {
		if (evt.getAction() == MotionEvent.ACTION_DOWN) {
			synchronized (splashTread) {
				splashTread.notifyAll();
			}
		}
		return true;
	}

	/** Handle UI events. */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			// Back press clears this flag, so a message arriving after leaving opens nothing.
			if (isActive) {
				if(!first){
					Log.i("first run","start main");
					final Intent intent = new Intent(SplashActivity.this, MainActivity.class);
					startActivity(intent);

					finish();
					overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
				}else{
					Log.i("first run","start promo");
					SharedPreferences.Editor editor = pref.edit();
					boolean tmp = pref.getBoolean(GLAM_VERSION, false);
					
					// Flips the flag on each promo pass: absent or false becomes true, and true
					// becomes false.
					if(tmp){
						editor.putBoolean(GLAM_VERSION, false);
					}else{
						editor.putBoolean(GLAM_VERSION, true);
					}
					
					editor.commit();
					Intent promoActivityIntent = new Intent(SplashActivity.this, PromoActivity.class);
		            startActivity(promoActivityIntent);
		            finish();
		            overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
					
				}
			}
		}
	};

	@Override
	public void onBackPressed() {
		isActive = false;
		super.onBackPressed();
		overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
