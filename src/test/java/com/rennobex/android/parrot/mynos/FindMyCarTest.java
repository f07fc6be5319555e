/*
 * Tests the find-my-car screen against a paired kit and a known phone position. @Before pairs the
 * kit, places the phone at LATITUDE and LONGITUDE, starts the service and waits for the kit's
 * parameters, and only then does any test open a screen. The tests open FindMyCarActivity through
 * Phone and read its TextViews: the stored coordinates, the address the geocoder gives for them,
 * the intents the share buttons start, and where the car is shown after several headset
 * disconnections.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;

import carkit.CarKit;
import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FindMyCarTest {
    private static final double LATITUDE = 48.858093;
    private static final double LONGITUDE = 2.294694;
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    private BluetoothDevice device;
    private MinikitNeoService service;

    @Before
    public void parkTheCarWithTheKitConnected() {
        device = phone.pair(new CarKit("00:1A:7D:DA:71:13"));
        phone.moveTo(LATITUDE, LONGITUDE);
        service = phone.startService(KitConnectionTest.SERVICE);
        KitConnectionTest.waitForKitParameters(service);
    }

    @After
    public void switchOff() {
        phone.shutdown();
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTheStoredPlaceAndSharesItWithTheNote() {
        // The geocoder now knows address lines for the stored coordinates, and the note preference
        // holds the text that sharing appends.
        phone.knowPlace(LATITUDE, LONGITUDE, "5 Avenue Anatole France", "75007 Paris", "France");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("note", "Level -2, row F").commit();
        FindMyCarActivity activity = phone.open(FindMyCarActivity.class);
        View screen = activity.getWindow().getDecorView();
        assertEquals("48.858093", text(screen, R.id.latitude));
        assertEquals("2.294694", text(screen, R.id.longitude));
        // The address arrives later than the coordinates; the lines are joined with ", " and
        // closed with ".".
        Phone.waitFor(() -> text(screen, R.id.address).endsWith("France."), 2000);
        assertEquals("5 Avenue Anatole France, 75007 Paris, France.", text(screen, R.id.address));

        // Share shows the SMS and mail buttons and hides the note layout.
        activity.findViewById(R.id.share).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sms_layout).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.note_layout).getVisibility());
        activity.findViewById(R.id.sms).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The SMS text sits inside the chooser's wrapped intent: template, coordinates in
        // brackets, address, then the note, separated by spaces.
        String sms = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra("sms_body");
        assertEquals(app.getString(R.string.mail_template) + " (48.858093, 2.294694) "
                + "5 Avenue Anatole France, 75007 Paris, France. Level -2, row F", sms);

        activity.findViewById(R.id.mail).performClick();
        // The mail body is Spanned, and its first link is a maps query on the coordinates.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Spanned body = (Spanned) mail.getCharSequenceExtra(Intent.EXTRA_TEXT);
        URLSpan[] links = body.getSpans(0, body.length(), URLSpan.class);
        assertTrue(links[0].getURL().startsWith("http://maps.google.com/maps?q=48.858"));
        assertTrue(body.toString().endsWith("Level -2, row F"));

        // Share is tapped again before note, which must start NoteActivity in note mode.
        activity.findViewById(R.id.share).performClick();
        activity.findViewById(R.id.note).performClick();
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(NoteActivity.EXTRA_MODE_NOTE, note.getIntExtra(NoteActivity.EXTRA_MODE, 0));
    }

    @Test
    public void theCarStaysWhereTheKitLastDisconnected() {
        phone.moveTo(48.873792, 2.295028);
        phone.headset(device, false);
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_NOT_CONNECTED, 1000);
        phone.headset(device, true);
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_CONNECTED, 3000);
        phone.idle(Duration.ofMinutes(1));
        phone.moveTo(48.860611, 2.337644);
        phone.headset(device, false);
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_NOT_CONNECTED, 1000);

        View screen = phone.open(FindMyCarActivity.class).getWindow().getDecorView();
        assertEquals("48.860611", text(screen, R.id.latitude));
        assertEquals("2.337644", text(screen, R.id.longitude));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anUnknownPlaceReadsUnknownAndACutOffAddressOpensInFull() {
        FindMyCarActivity activity = phone.open(FindMyCarActivity.class);
        // With no place known for these coordinates, the address shows the unknown string.
        Phone.waitFor(() -> text(activity.getWindow().getDecorView(), R.id.address)
                .equals(app.getString(R.string.unknown)), 2000);

        // Three copies of a long sentence per line, three lines, so the address cannot fit in its
        // view.
        String longLine = "Parking of the Champ de Mars, level minus two, row F, place 117, beside the lift. ".repeat(3);
        phone.knowPlace(LATITUDE, LONGITUDE, longLine, longLine, longLine);
        FindMyCarActivity again = phone.open(FindMyCarActivity.class);
        Phone.waitFor(() -> text(again.getWindow().getDecorView(), R.id.address).startsWith("Parking"), 2000);
        // Tapping the address starts AddressActivity, which is then built from that same intent.
        again.findViewById(R.id.address).performClick();
        Intent full = shadowOf(again).getNextStartedActivity();
        assertEquals(AddressActivity.class.getName(), full.getComponent().getClassName());

        AddressActivity address = Robolectric.buildActivity(AddressActivity.class, full).setup().get();
        TextView shown = (TextView) ((ScrollView) address.findViewById(R.id.scroll)).getChildAt(0);
        // The full address uses the same format: the lines joined with ", " and closed with ".".
        assertEquals(longLine + ", " + longLine + ", " + longLine + ".", shown.getText().toString());
    }
}
