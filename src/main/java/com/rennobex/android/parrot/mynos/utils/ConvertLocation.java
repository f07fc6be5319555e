/*
 * Turns a LocationEntity's latitude and longitude into a one-line postal address on a background
 * thread, using the platform Geocoder. Only the first parameter and the first match are used, and
 * any failure yields null.
 */
package com.rennobex.android.parrot.mynos.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import com.rennobex.android.parrot.mynos.entities.LocationEntity;

import java.util.List;

/**
 * Class to converting geographical latitude and longtitude to postal(human-readable) address 
 */
public class ConvertLocation extends AsyncTask<LocationEntity, Void, String> {

	private Context mContext = null;


	public ConvertLocation(Context context) {
		mContext = context;
	}

	@Override
	protected String doInBackground(LocationEntity... params) {
		LocationEntity mLocationEntity = params[0];
		String mAddress = null;
		Geocoder geocoder_google = new Geocoder(mContext);
		// Any exception here, such as a Geocoder error or a null or empty result list, ends in a
		// null result rather than an error.
		try {
			// convert location coordinates to postal address
			List<Address> listAddresses = geocoder_google.getFromLocation(mLocationEntity.getLatitude(),
			    mLocationEntity.getLongtitude(), 1);
			Address a = listAddresses.get(0);
			if (a == null) {
				return mAddress;
			}
			// Formats a string from the first three address lines
			StringBuilder mAddressBuilder = new StringBuilder();
			if (a.getAddressLine(0) != null)
				mAddressBuilder.append(a.getAddressLine(0)).append(", ");
			if (a.getAddressLine(1) != null)
				mAddressBuilder.append(a.getAddressLine(1)).append(", ");
			if (a.getAddressLine(2) != null)
				mAddressBuilder.append(a.getAddressLine(2)).append(".");
			mAddress = mAddressBuilder.toString();
		} catch (Exception e) {
			return mAddress;
		}
		return mAddress;
	}
}
