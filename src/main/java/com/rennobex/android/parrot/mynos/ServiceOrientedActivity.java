package com.rennobex.android.parrot.mynos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;

/**
 * Abstract class for activity that bind to MinikitNeoService.
 */
public abstract class ServiceOrientedActivity extends OrientationBaseActivity
		implements ServiceConnection {

	/** MinikitNeoService value. */
	protected MinikitNeoService mService = null;

	/** Flag to control service connection. */
	protected boolean mBound = false;

	/** Activity handler. */
	protected Handler mHandler;

	/**
	 * Binding starts on every onStart and is released in onStop, so the service is held only while
	 * the activity is visible.
	 */
	@Override
	protected void onStart() {
		super.onStart();

		// Bind to the service.
		Intent mIntentBindService = new Intent(this, MinikitNeoService.class);
		bindService(mIntentBindService, this, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (mBound) {
			// The handler is unregistered before unbinding, because mService must not keep posting
			// to a stopped activity.
			mService.unRegisterCallBack(mHandler);
			mBound = false;
		}
		// onStart always binds, connected or not, so the binding is always released here.
		unbindService(this);
	}

	/** {@inheritDoc} */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		mService = ((MinikitNeoService.MiniKitNeoBinder) service).getService();
		mBound = true;

		// Register the UI handler in the service.
		mService.registerCallBack(mHandler);
	}

	/** {@inheritDoc} */
	@Override
	public void onServiceDisconnected(ComponentName name) {
		// Only the flag is cleared; mService keeps the old reference, so onStop skips
		// unregistering after a disconnect.
		mBound = false;
	}

}
