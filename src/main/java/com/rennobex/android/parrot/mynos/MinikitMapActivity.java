/*
 * Shows one marker for a location passed in through the intent, with a custom info window for it.
 * onCreate reads the LocationEntity extra and derives minikitPosition only when the entity reports
 * itself valid. init then gets the map from the layout's map fragment; if it has one, setUpMap
 * configures it and addMarkers places the marker and centers the camera. The inner info window
 * adapter shares minikitMarker and mLocationEntity with the activity, fills the title and snippet
 * from the marker and shows the entity's address, resolving it in the background when none is
 * stored.
 */
package com.rennobex.android.parrot.mynos;

import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.entities.LocationEntity;
import com.rennobex.android.parrot.mynos.utils.ConvertLocation;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MinikitMapActivity extends FragmentActivity implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener, LocationListener {
    public static final String EXTRA_LOCATION = "location";

    private GoogleMap gMap;
    private LocationEntity mLocationEntity;

    /**
     * Stays null when the entity is not valid; addMarkers checks validity again, so a null
     * position never reaches the marker options.
     */
    private LatLng minikitPosition = null;

    /**
     * Kept so the info window adapter can tell this marker apart from any other marker on the map.
     */
    private Marker minikitMarker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.minikit_map_activity);
        Log.i("MAP", "onCreate");
        // The starting intent must carry extras with a LocationEntity under EXTRA_LOCATION,
        // because the entity is read here with no null check.
        mLocationEntity = getIntent().getExtras().getParcelable(EXTRA_LOCATION);

        if (mLocationEntity.isValid()) {
            minikitPosition = new LatLng(mLocationEntity.getLatitude(), mLocationEntity.getLongtitude());
        } else {
            minikitPosition = null;
        }

        init();

    }

    private void init() {
        Log.i("MAP", "init");
        // getMap can return null; in that case setUpMap is skipped and the map is left
        // unconfigured.
        if (gMap == null) {
            gMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
        }
        if (gMap != null) {
            setUpMap();
        }
    }

    private void setUpMap() {
        Log.i("MAP", "setupmap");
        // Must be installed before addMarkers so the marker's window is drawn by the custom
        // adapter.
        gMap.setInfoWindowAdapter(new CustomInfoWindowAdapter());
        gMap.getUiSettings().setZoomControlsEnabled(true);
        gMap.getUiSettings().setMyLocationButtonEnabled(true);
        gMap.setMyLocationEnabled(true);

        gMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
        addMarkers();
    }

    private void addMarkers() {
        Log.i("MAP", "add marker");
        if (mLocationEntity.isValid()) {
            // anchor(0.5f, 1) puts the bottom center of the icon on the position, so the tip of
            // the pin marks the location.
            minikitMarker = gMap.addMarker(new MarkerOptions().position(minikitPosition)
                    .title(getString(R.string.minikit_location)).snippet(mLocationEntity.getDescription())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.marker)).anchor(0.5f, 1));
            // Zoom level 10 centers the camera on the marker at a city-wide scale.
            gMap.moveCamera(CameraUpdateFactory.newLatLngZoom(minikitPosition, 10));
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        // Returning false lets the map apply its default behaviour for a marker tap.
        return false;
    }

    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    class CustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
        /**
         * Inflated once and reused, so every call to render overwrites the same view.
         */
        private final View mContents;
        private TextView addressUi;

        CustomInfoWindowAdapter() {
            mContents = getLayoutInflater().inflate(R.layout.custom_info_contents, null);
        }

        @Override
        public View getInfoWindow(Marker marker) {
            // Returning null for other markers makes the map try getInfoContents, which also
            // returns null, so those markers get the default window.
            if (!marker.equals(minikitMarker)) {
                return null;
            }
            render(marker, mContents);
            return mContents;
        }

        @Override
        public View getInfoContents(Marker marker) {
            return null;
        }

        private void render(Marker marker, View view) {
            int badge = R.drawable.app_icon;
            ((ImageView) view.findViewById(R.id.badge)).setImageResource(badge);
            TextView titleUi = ((TextView) view.findViewById(R.id.title));
            String title = marker.getTitle();
            if (title != null) {
                titleUi.setText(title);
            } else {
                titleUi.setText("");
            }
            TextView snippetUi = ((TextView) view.findViewById(R.id.snippet));
            String snippet = marker.getSnippet();
            if (snippet != null) {
                snippetUi.setText(snippet);
            } else {
                snippetUi.setText("");
            }
            // Stored in a field so the background callback below writes into the address view that
            // was rendered last.
            addressUi = ((TextView) view.findViewById(R.id.address));
            if (mLocationEntity.getAddress() != null) {
                addressUi.setText(mLocationEntity.getAddress());
                addressUi.setVisibility(View.VISIBLE);
            } else {
                // resolve the address in the background and show it once known
                new ConvertLocation(MinikitMapActivity.this) {

                    @Override
                    protected void onPostExecute(String result) {
                        // A null result leaves the address view with whatever visibility the
                        // layout gave it.
                        if (result != null) {
                            addressUi.setText(result);
                            addressUi.setVisibility(View.VISIBLE);
                        }
                    }
                }.execute(mLocationEntity);
            }

        }
    }

}
