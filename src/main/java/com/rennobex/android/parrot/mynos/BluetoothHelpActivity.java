/*
 * Shows a Bluetooth help screen whose one button opens the system Bluetooth settings. Like the
 * other screens, it sets its title, layout and flag fields before super.onCreate and goes full
 * screen in landscape.
 */
package com.rennobex.android.parrot.mynos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;

import com.rennobex.android.parrot.mynos.ui.ParrotButton;

public class BluetoothHelpActivity extends OrientationBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		needToHideMinikit = true;
		mTitleTextID = R.string.bluetooth_help;
		layout = R.layout.bluetooth_help_activity;

		super.onCreate(savedInstanceState);

		/* Set Full Scree */
		if (getScreenOrientation())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Returns true only in landscape, which is when onCreate sets full screen.
	 */
	private boolean getScreenOrientation() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	protected void init() {
		ParrotButton mSettings = (ParrotButton) findViewById(R.id.bt_settings);
		mSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Settings.ACTION_BLUETOOTH_SETTINGS opens the platform Bluetooth settings, and
				// FLAG_ACTIVITY_NEW_TASK starts them in a task of their own rather than on top of
				// this one.
				Intent settingIntent = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
				settingIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(settingIntent);
			}
		});
	}

}
