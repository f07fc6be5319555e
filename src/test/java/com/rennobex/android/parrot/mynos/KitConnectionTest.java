/*
 * Tests the service's link to the kit: a normal connection and the reads that follow it, a busy
 * kit that ends the app, headset and Bluetooth state changes, and notifications that come from the
 * kit. @Before pairs the kit and sets the phone's position. Each test then starts the service
 * through Phone and polls in real time with Phone.waitFor. SERVICE and waitForKitParameters are
 * shared with the other test classes.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.preference.PreferenceManager;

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
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class KitConnectionTest {
    static final String SERVICE = "com.rennobex.android.parrot.MINIKITNEO_SERVICE";
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    private final CarKit kit = new CarKit("00:1A:7D:DA:71:13");
    private BluetoothDevice device;

    @Before
    public void pairTheKit() {
        device = phone.pair(kit);
        phone.moveTo(48.858093, 2.294694);
    }

    @After
    public void switchOff() {
        phone.shutdown();
    }

    /**
     * The parameters count as read only once both the software version and the secondary phone are
     * set; waits up to 5 seconds.
     */
    static void waitForKitParameters(MinikitNeoService service) {
        Phone.waitFor(() -> service.getParamsEntity().getSoftwareVersion() != null
                && service.getHFPOptionsEntity().getSecondaryPhone() != null, 5000);
    }

    /**
     * Content text of the notification posted with id 4, where the exit message is expected.
     */
    private String exitNotificationText() {
        return shadowOf(shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE))
                .getNotification(4)).getContentText().toString();
    }

    @Test
    public void connectsToTheConnectedHeadsetAndReadsTheKit() {
        MinikitNeoService service = phone.startService(SERVICE);
        // The service is in the foreground from its start, before the kit answers.
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        waitForKitParameters(service);

        assertEquals(NeoServiceState.ST_CONNECTED, service.getServiceState());
        assertEquals(app.getString(R.string.mynos5_connected), ShadowToast.getTextOfLatestToast());
        // The kit's address is stored under addr, and the location matches the one set in @Before
        // to within 1e-5 degrees.
        assertEquals(kit.address, PreferenceManager.getDefaultSharedPreferences(app).getString("addr", ""));
        assertEquals(48.858093, service.getLastKnowLocation().getLatitude(), 1e-5);
        assertEquals("en", service.getParamsEntity().getSoftwareLanguage());
        assertEquals(kit.address, service.getParamsEntity().getBluetoothAddress());
        assertEquals(kit.mainPhoneName, service.getHFPOptionsEntity().getMainPhone());
        // These are requests the kit recorded as received.
        assertTrue(kit.received.contains("/api/double_hfp/main_phone/set?arg=true"));
        assertTrue(kit.received.contains("/api/voice_recognition_choice/get"));
        assertTrue(service.getVoiceRecognitionMode());
    }

    @Test
    public void busyKitEndsTheAppWithAnExitNotification() {
        // Set before the service starts, so the first connection attempt already meets a busy kit.
        kit.connectionBusy = true;
        // A menu screen is built so the test can watch the app finish it.
        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        MinikitNeoService service = phone.startService(SERVICE);
        Phone.waitFor(menu::isFinishing, 5000);
        assertEquals(app.getString(R.string.exit_massage_line_busy), exitNotificationText());
        // With the line busy, the software version is never requested.
        assertFalse(kit.received.contains("/api/software_version/get"));

        // app_closed stops the service and its notification; the process ends with it.
        Phone.waitFor(() -> shadowOf(service).isStoppedBySelf(), 2000);
        assertTrue(shadowOf(service).isForegroundStopped());
        // Once the service has stopped itself, Phone destroys it, and the process is then expected
        // to have been killed.
        phone.endStoppedServices();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void headsetDisconnectKitClosingAndBluetoothOffChangeTheState() throws Exception {
        MinikitNeoService service = phone.startService(SERVICE);
        waitForKitParameters(service);
        // Headset off, then on again, then the kit closes the link; each change must show in the
        // service state, within 1 or 3 seconds.
        phone.headset(device, false);
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_NOT_CONNECTED, 1000);
        phone.headset(device, true);
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_CONNECTED, 3000);
        kit.closeLink();
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_NOT_CONNECTED, 1000);

        // The adapter is switched off, and the state broadcast is sent along with it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_BT_OFF, 1000);
    }

    @Test
    public void kitNotificationsAreFollowed() throws Exception {
        MinikitNeoService service = phone.startService(SERVICE);
        waitForKitParameters(service);

        // A secondary phone reported by the kit updates the stored HFP options.
        kit.secondaryPhoneConnects("Tablet");
        Phone.waitFor(() -> "Tablet".equals(service.getHFPOptionsEntity().getSecondaryPhone()), 2000);

        MainActivity menu = Robolectric.buildActivity(MainActivity.class).setup().get();
        // When another phone takes the main slot, the open menu finishes and the exit notification
        // shows exit_massage_notif.
        kit.anotherPhoneTakesMain();
        Phone.waitFor(menu::isFinishing, 2000);
        assertEquals(app.getString(R.string.exit_massage_notif), exitNotificationText());
    }
}
