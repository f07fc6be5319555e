/*
 * Checks the parameters screen against a paired kit and a local update server. A helper pairs the
 * kit, starts the service, waits for the kit's parameters and opens the screen. Another helper
 * taps the search button and returns the message of whichever dialog replaces the progress dialog.
 * The tests cover the kit details shown, each answer the update check can give, what happens when
 * the search is cancelled or there is no network, and the Bluetooth help link.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;

import carkit.CarKit;
import host.Phone;
import updateserver.UpdateServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ParametersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    private final CarKit kit = new CarKit("00:1A:7D:DA:71:13");
    /**
     * Set only by tests that need an update check and cleared when a test stops it early, so the
     * teardown stops it at most once.
     */
    private UpdateServer server;

    @After
    public void switchOff() {
        phone.shutdown();
        if (server != null) {
            server.stop();
        }
    }

    private ParametersActivity connectAndOpen() {
        phone.pair(kit);
        MinikitNeoService service = phone.startService(KitConnectionTest.SERVICE);
        KitConnectionTest.waitForKitParameters(service);
        return phone.open(ParametersActivity.class);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps "search updates" and returns the message of the dialog that answers. */
    private String searchUpdates(ParametersActivity screen) {
        screen.findViewById(R.id.search_updates).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog stays the latest dialog until the answer replaces it, so comparing
        // against it waits for the result, for up to 5 s.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != progress, 5000);
        return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.message);
    }

    @Test
    public void showsTheKitAndComparesItsVersionWithTheServer() throws Exception {
        server = new UpdateServer(app.getString(R.string.server_url));
        ParametersActivity screen = connectAndOpen();
        assertEquals(kit.address, text(screen.getWindow().getDecorView(), R.id.bt_address_text));
        assertEquals("English", text(screen.getWindow().getDecorView(), R.id.software_language_text));
        // With the kit set up by this test, the screen shows its address, "English" and version
        // "2.1.0".
        assertEquals("2.1.0", text(screen.getWindow().getDecorView(), R.id.software_version_text));
        assertTrue(screen.findViewById(R.id.search_updates).isEnabled());

        // With the server as built, the check answers soft_ok. Putting 2.2.0 for "english" gives
        // soft_not_ok, and removing the entry gives the sorry message.
        assertEquals(app.getString(R.string.soft_ok), searchUpdates(screen));
        server.latestVersions.put("english", "2.2.0");
        assertEquals(app.getString(R.string.soft_not_ok), searchUpdates(screen));
        server.latestVersions.remove("english");
        assertEquals(app.getString(R.string.sorry_message), searchUpdates(screen));
        server.stop();
        server = null;
        // A stopped server also gives the sorry message, the same as a missing version entry.
        assertEquals(app.getString(R.string.sorry_message), searchUpdates(screen));
    }

    @Test
    public void aLanguageOutsideTheTablesReadsUnknownAndCannotBeChecked() throws Exception {
        server = new UpdateServer(app.getString(R.string.server_url));
        // With a language code the screen cannot map, the screen shows "unknown" and the update
        // check can only answer with the sorry message.
        kit.softwareLanguage = "xx";
        ParametersActivity screen = connectAndOpen();
        assertEquals(app.getString(R.string.unknown), text(screen.getWindow().getDecorView(), R.id.software_language_text));
        assertEquals(app.getString(R.string.sorry_message), searchUpdates(screen));
    }

    @Test
    public void closeCancelsTheSearchAndNoNetworkAsksForNone() throws Exception {
        server = new UpdateServer(app.getString(R.string.server_url));
        ParametersActivity screen = connectAndOpen();
        screen.findViewById(R.id.search_updates).performClick();
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog's positive button is the close action that cancels the search.
        progress.findViewById(R.id.positive).performClick();
        Phone.sleep(300);
        // As after the time picks in other tests, a zero-timeout wait on a condition that is
        // already true follows the action before state is read.
        Phone.waitFor(() -> true, 0);
        assertFalse(progress.isShowing());
        // The closed dialog is still the latest dialog, which shows that no answer dialog was
        // opened after the cancel.
        assertEquals(progress, ShadowDialog.getLatestDialog());

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the search shows a toast instead of a dialog and never reaches
        // the server.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        screen.findViewById(R.id.search_updates).performClick();
        assertEquals(app.getString(R.string.internet_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(progress, ShadowDialog.getLatestDialog());
    }

    @Test
    public void bluetoothHelpOpensTheSystemSettings() {
        BluetoothHelpActivity screen = phone.open(BluetoothHelpActivity.class);
        // No kit is paired in this test, so the kit section of the help screen is GONE.
        assertEquals(View.GONE, screen.findViewById(R.id.minikit).getVisibility());
        screen.findViewById(R.id.bt_settings).performClick();
        Intent settings = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, settings.getAction());
        // FLAG_ACTIVITY_NEW_TASK must be set on the settings intent. The flags are tested with a
        // bit mask, so other flags may also be set.
        assertTrue((settings.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
