/*
 * Host part, not app code: the phone's geocoder. Robolectric's own keeps its answers per Geocoder
 * instance, out of reach of the one the app creates; this one answers every instance with the places
 * the phone knows (Phone.knowPlace) that lie within 100 m of the point, and nothing elsewhere.
 */
package host;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@Implements(Geocoder.class)
public class ShadowPlaceGeocoder {
    private static final List<Address> PLACES = new ArrayList<Address>();

    static void know(double latitude, double longitude, String... lines) {
        Address place = new Address(Locale.getDefault());
        place.setLatitude(latitude);
        place.setLongitude(longitude);
        for (int i = 0; i < lines.length; i++) {
            place.setAddressLine(i, lines[i]);
        }
        PLACES.add(place);
    }

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    /**
     * This skips Android's range checks on latitude and longitude, and answers only with known
     * places within 100 m.
     */
    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<Address>();
        float[] distance = new float[1];
        for (Address place : PLACES) {
            Location.distanceBetween(latitude, longitude, place.getLatitude(), place.getLongitude(), distance);
            if (distance[0] <= 100 && found.size() < maxResults) {
                found.add(place);
            }
        }
        return found;
    }

    @Resetter
    public static void reset() {
        PLACES.clear();
    }
}
