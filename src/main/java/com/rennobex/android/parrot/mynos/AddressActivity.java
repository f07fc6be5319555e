/*
 * Shows the address of a location handed over by the launching intent, and goes full screen when
 * the device is in landscape.
 */
package com.rennobex.android.parrot.mynos;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.WindowManager;

import com.rennobex.android.parrot.mynos.entities.LocationEntity;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;

public class AddressActivity extends OrientationBaseActivity {
	
	public static String EXTRA_LOCATION = "location";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitleTextID = R.string.address;
		layout = R.layout.address_activity;

		super.onCreate(savedInstanceState);
		
		/* Set Full Scree */
		if (getScreenOrientation())
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	/**
	 * Returns true only when the current configuration orientation is landscape, which is the one
	 * case where onCreate turns on full screen.
	 */
	private boolean getScreenOrientation() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	protected void init() {
		// The launching intent must carry a LocationEntity under EXTRA_LOCATION, and this layout's
		// container must be a ParrotTextView; an intent with no extras makes getExtras return null
		// and this line throws.
		LocationEntity mLocationEntity = getIntent().getExtras().getParcelable(EXTRA_LOCATION);
        ((ParrotTextView) mContainer).setText(mLocationEntity.getAddress());
	}

}
