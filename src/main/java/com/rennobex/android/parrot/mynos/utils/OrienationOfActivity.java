package com.rennobex.android.parrot.mynos.utils;

import android.app.Activity;
import android.content.res.Configuration;

public class OrienationOfActivity extends Activity {
	/**
	 * @return Returns a boolean representing if the device is in landscape mode
	 *         or not.
	 */
	private boolean getScreenOrientation() {
		boolean isLandscape = false;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isLandscape = true;
		}
		return isLandscape;
	}
}
