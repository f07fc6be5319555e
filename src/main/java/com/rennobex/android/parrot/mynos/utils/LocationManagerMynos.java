package com.rennobex.android.parrot.mynos.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.rennobex.android.parrot.mynos.entities.LocationEntity;

/**
 * Class to manage with the user's location
 */
public class LocationManagerMynos {

	private Context mContext = null;

	/**
	 * Updates need both 20 s and 10 m to pass before they are delivered.
	 */
	private final long minTimeMillis = 20000; // minimum time between location updates (millis)
	/**
	 * 0,0 means no fix yet; callers cannot tell it apart from a real position at that point.
	 */
	private double lastLatitude = 0;
	private double lastLongtitude = 0;

	private final float PREFERENCE_DEFAULT_VALUE = 0;
	private final String PREFERENCE_LATITUDE = "latitude";
	private final String PREFERENCE_LONGTITUDE = "longtitude";

	public LocationManagerMynos(Context context) {
		mContext = context;
		setLocationListener();
	}

	/**
	 * set device GPS into location data of the location listener
	 */
	private void setLocationListener() {
		String myProvider = null;
		// Retrieve a reference to the app's implementation of the Location Service
		LocationManager locationManager = (LocationManager) mContext
				.getSystemService(Context.LOCATION_SERVICE);
		Criteria myCriteria = new Criteria();
		// Set best-fit parameters
		myCriteria.setPowerRequirement(Criteria.POWER_MEDIUM);
		// Find the name of the best provider or null if none is available
		myProvider = locationManager.getBestProvider(myCriteria, true);
		// If there is an available provider for that location
		if (myProvider != null) {
			// Gives a starting position before the first update, if the provider has one cached.
			Location mLocation = locationManager.getLastKnownLocation(myProvider);
			if (mLocation != null) {
				lastLatitude = mLocation.getLatitude();
				lastLongtitude = mLocation.getLongitude();
			}
			// Set up the app to use the current location
			locationManager.requestLocationUpdates(myProvider, minTimeMillis,
					10, // 10 meters
					locationListener);
		}
	}

	/**
	 * set current device latitude and longtitude into LocationEntity class and return it return LocationEntity class
	 * if both of latitude and longtitude equals 0 so can't get location data
	 */
	public LocationEntity getCurrentLocation() {
		return new LocationEntity(lastLatitude, lastLongtitude);
	}
	
	/**
	 * get the latitude and longtitude  from the Shared Prefs and return LocationEntity class
	 */
	public LocationEntity getLastKnownLocation(){
		SharedPreferences mSharedPreferences = PreferenceManager
        .getDefaultSharedPreferences(mContext);
		LocationEntity mLocationEntity = new LocationEntity();
		mLocationEntity.setLatitude(mSharedPreferences.getFloat(PREFERENCE_LATITUDE, PREFERENCE_DEFAULT_VALUE));
		mLocationEntity.setLongtitude(mSharedPreferences.getFloat(PREFERENCE_LONGTITUDE, PREFERENCE_DEFAULT_VALUE));
		return mLocationEntity;
	}
	
	/**
	 * store last location 
	 */
	public void storeLocation(){
		SharedPreferences mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences
				.edit();
	    mSharedPreferencesEditor.putFloat(PREFERENCE_LATITUDE, (float) lastLatitude);
	    mSharedPreferencesEditor.putFloat(PREFERENCE_LONGTITUDE, (float) lastLongtitude);
	    mSharedPreferencesEditor.commit();
	}

	/**
	 * The listener is never removed here, so updates keep arriving for as long as the manager
	 * exists.
	 */
	private LocationListener locationListener = new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			lastLatitude = location.getLatitude();
			lastLongtitude = location.getLongitude();
		}

		@Override
		public void onProviderDisabled(String provider) {
			// fired when the provider is disabled by the user
		}

		@Override
		public void onProviderEnabled(String provider) {
			// fired when the provider is enabled by the user
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			// fired when the status of the provider changes
		}
	};
}
