/*
 * Checks two screens that work without a kit: the car map and the note editor. The map test gives
 * the phone a known street address for the car's coordinates and checks the single marker, the
 * camera zoom and the info window. The address line in the window fills in later, which is why the
 * test waits for it. The note test checks that note text and auto-reply text are saved under
 * separate keys when the screen is left.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.rennobex.android.parrot.mynos.entities.AutoReplyEntity;
import com.rennobex.android.parrot.mynos.entities.LocationEntity;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MapAndNoteTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @Test
    public void mapHasOneMarkerAtTheCarWithItsInfoWindow() {
        // Registers the street address the phone resolves for these coordinates; the info window
        // later shows it as one line.
        phone.knowPlace(48.858093, 2.294694, "5 Avenue Anatole France", "75007 Paris", "France");
        Intent intent = new Intent(app, MinikitMapActivity.class)
                .putExtra(MinikitMapActivity.EXTRA_LOCATION, new LocationEntity(48.858093, 2.294694));
        MinikitMapActivity activity = Robolectric.buildActivity(MinikitMapActivity.class, intent).setup().get();
        // The map is taken from the fragment in the mapview slot, so a layout change to that id
        // breaks the lookup.
        GoogleMap map = ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();

        assertEquals(1, map.getMarkers().size());
        Marker marker = map.getMarkers().get(0);
        assertEquals(48.858093, marker.getPosition().latitude, 1e-9);
        assertEquals(app.getString(R.string.minikit_location), marker.getTitle());
        // The snippet is the coordinates in brackets with a comma and a space, as given: 48.858093
        // and 2.294694 read "(48.858093, 2.294694)".
        assertEquals("(48.858093, 2.294694)", marker.getSnippet());
        assertEquals(R.drawable.marker, marker.getIconResourceId());
        // The camera zoom must be exactly 10, since the tolerance is zero.
        assertEquals(10f, map.getCameraZoom(), 0f);

        View window = map.showInfoWindow(marker);
        assertEquals(marker.getTitle(), ((TextView) window.findViewById(R.id.title)).getText().toString());
        assertEquals(marker.getSnippet(), ((TextView) window.findViewById(R.id.snippet)).getText().toString());
        TextView address = (TextView) window.findViewById(R.id.address);
        // The address view only becomes visible once the lookup returns, so reading it earlier
        // would find it empty or hidden.
        Phone.waitFor(() -> address.getVisibility() == View.VISIBLE, 2000);
        // The three address parts are joined with ", " and end with a full stop.
        assertEquals("5 Avenue Anatole France, 75007 Paris, France.", address.getText().toString());
    }

    private static EditText editorOf(NoteActivity activity) {
        // The editor is not found by id but as the first child of the scroll view, so it has to
        // stay the scroll view's first child.
        return (EditText) ((ScrollView) activity.findViewById(R.id.scroll)).getChildAt(0);
    }

    @Test
    public void noteAndReplyTextAreSavedOnLeaving() {
        Intent note = new Intent(app, NoteActivity.class).putExtra(NoteActivity.EXTRA_MODE, NoteActivity.EXTRA_MODE_NOTE);
        ActivityController<NoteActivity> controller = Robolectric.buildActivity(NoteActivity.class, note).setup();
        editorOf(controller.get()).setText("Level -2, row F");
        // The note is checked only after the full pause, stop and destroy sequence, then read back
        // through the static getSavedNote and by reopening the screen.
        controller.pause().stop().destroy();
        assertEquals("Level -2, row F", NoteActivity.getSavedNote(app));
        NoteActivity again = Robolectric.buildActivity(NoteActivity.class, note).setup().get();
        assertEquals("Level -2, row F", editorOf(again).getText().toString());

        Intent sms = new Intent(app, NoteActivity.class).putExtra(NoteActivity.EXTRA_MODE, NoteActivity.EXTRA_MODE_SMS);
        controller = Robolectric.buildActivity(NoteActivity.class, sms).setup();
        // In SMS mode the editor starts from the template text, not from the saved note.
        assertEquals(app.getString(R.string.sms_template), editorOf(controller.get()).getText().toString());
        editorOf(controller.get()).setText("Driving, call you back");
        // Pausing alone is enough to save the reply text. The saved note is unchanged afterwards,
        // which shows the two modes keep separate values.
        controller.pause();
        assertEquals("Driving, call you back", new AutoReplyEntity(app).getSmsText());
        assertEquals("Level -2, row F", NoteActivity.getSavedNote(app));
    }
}
