/*
 * Checks the parking chronometer and the driving time reminder, which run in the kit service and
 * post notifications with ids 2 and 3. Times are entered through a helper that taps a row, sets
 * the time picker and confirms. Kit connect and disconnect, location changes and the service
 * binding are simulated to check when each timer stops, restarts, pauses or resumes. The phone is
 * shut down after each test.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.entities.DrivingTimeReminderEntity;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;

import carkit.CarKit;
import host.Phone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class TimersTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    /**
     * Notifications are read by id: 2 is the chronometer alert and 3 is the driving reminder
     * alert.
     */
    private final ShadowNotificationManager notifications =
            shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE));

    @After
    public void switchOff() {
        phone.shutdown();
    }

    private static void pickTime(Activity screen, int row, int hours, int minutes) {
        screen.findViewById(row).performClick();
        // Assumes the row click opened a TimePickerDialog as the latest dialog; the cast fails if
        // nothing opened.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hours, minutes);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Phone.waitFor(() -> true, 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void parkingChronometerCountsDownAndAlertsOnceAtTheLeadTime() {
        MinikitNeoService service = phone.startService(KitConnectionTest.SERVICE);
        ChronometerActivity screen = phone.open(ChronometerActivity.class);
        // The defaults are a one-hour countdown and an alert lead time of ten minutes.
        assertEquals("01:00", text(screen, R.id.initial_time));
        assertEquals("00:10", text(screen, R.id.time_left));

        pickTime(screen, R.id.initial_time_button, 0, 5);
        // 0 h 5 min is stored as 5 × 60000 = 300000 ms.
        assertEquals(5 * 60000, service.getChronometerState().getInitTime());
        // The first click turns the ring alert off, so counting down from 00:05 to 00:04 posts no
        // alert.
        screen.findViewById(R.id.ring_alert).performClick();
        Phone.waitFor(() -> true, 0);
        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> "00:04".equals(text(screen, R.id.remaining_time)), 2000);
        assertNull("no alert with ring alert off", notifications.getNotification(2));

        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> !service.getChronometerState().isActive(), 2000);
        screen.findViewById(R.id.ring_alert).performClick();
        screen.findViewById(R.id.activate).performClick();
        // With the ring alert back on, a 5-minute countdown is already inside the 10-minute lead
        // time, so the alert fires right after start and is marked done.
        Phone.waitFor(() -> notifications.getNotification(2) != null, 2000);
        assertTrue(service.getChronometerState().isAlertDone());
        // The shadow then holds two notifications, the alert and one other, so the alert was
        // posted once, not repeated under a new id.
        assertEquals(1, notifications.size() - 1);
    }

    @Test
    public void parkingChronometerEndsAtZeroAndStopsWhenTheKitConnects() {
        BluetoothDevice device = phone.pair(new CarKit("00:1A:7D:DA:71:13"));
        // The kit is paired but its headset link is down, so the service starts without a
        // connection.
        phone.headset(device, false);
        MinikitNeoService service = phone.startService(KitConnectionTest.SERVICE);
        ChronometerActivity screen = phone.open(ChronometerActivity.class);
        pickTime(screen, R.id.initial_time_button, 0, 0);
        screen.findViewById(R.id.activate).performClick();
        // A zero countdown ends at once: the checkbox is unchecked and the service state is
        // inactive.
        Phone.waitFor(() -> !((CheckBox) screen.findViewById(R.id.activate)).isChecked()
                && !service.getChronometerState().isActive(), 2000);

        pickTime(screen, R.id.initial_time_button, 1, 0);
        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> service.getChronometerState().isActive(), 1000);
        phone.headset(device, true);
        // Once the kit connects, the running chronometer stops and its display resets to the
        // picked time, 01:00.
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_CONNECTED
                && !((CheckBox) screen.findViewById(R.id.activate)).isChecked(), 3000);
        assertEquals("01:00", text(screen, R.id.remaining_time));
    }

    @Test
    public void drivingReminderNotifiesAtZeroThenRestartsOrStops() {
        MinikitNeoService service = phone.startService(KitConnectionTest.SERVICE);
        DrivingTimeReminderActivity screen = phone.open(DrivingTimeReminderActivity.class);
        // The reminder defaults to two hours.
        assertEquals("02:00", text(screen, R.id.initial_time));
        pickTime(screen, R.id.initial_time_button, 0, 0);
        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> notifications.getNotification(3) != null, 2000);
        // A zero reminder notifies at once, and with auto start still on it restarts instead of
        // stopping.
        assertTrue("auto restart keeps it going", service.getDrivingTimeReminderState().isActive());

        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> !service.getDrivingTimeReminderState().isActive(), 1000);
        ((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).cancelAll();
        screen.findViewById(R.id.auto_start).performClick();
        // The auto_start click turns off the restart, so the next zero-time run notifies once and
        // stays stopped.
        Phone.waitFor(() -> !service.getDrivingTimeReminderState().isAutoStartNeeded(), 1000);
        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> notifications.getNotification(3) != null
                && !((CheckBox) screen.findViewById(R.id.activate)).isChecked(), 2000);
        assertFalse(service.getDrivingTimeReminderState().isActive());
    }

    @Test
    public void timerScreensWaitForTheServiceAndReleaseItsBindingWhenItGoesAway() {
        // Built only up to create, so the screen is not yet connected to the service and has no
        // time to put in a picker.
        DrivingTimeReminderActivity unbound = Robolectric.buildActivity(DrivingTimeReminderActivity.class).create().get();
        unbound.findViewById(R.id.initial_time_button).performClick();
        assertNull("no picker before the service gives the time", ShadowDialog.getLatestDialog());

        phone.startService(KitConnectionTest.SERVICE);
        ActivityController<ChronometerActivity> screen = Robolectric.buildActivity(ChronometerActivity.class).setup();
        // The screen itself is the service connection. After onServiceDisconnected, stopping it
        // must leave no binding registered for it in the application shadow.
        screen.get().onServiceDisconnected(null);
        screen.pause().stop();
        assertFalse(shadowOf(app).getBoundServiceConnections().contains(screen.get()));
    }

    @Test
    public void drivingReminderPausedResumesOnlyOnceTheCarMoves() {
        phone.moveTo(48.858093, 2.294694);
        MinikitNeoService service = phone.startService(KitConnectionTest.SERVICE);
        DrivingTimeReminderEntity reminder = service.getDrivingTimeReminderState();
        DrivingTimeReminderActivity screen = phone.open(DrivingTimeReminderActivity.class);
        // The reminder is paused before start at a known location, and after 200 ms it is still
        // paused.
        reminder.makePause();
        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> reminder.isActive(), 1000);
        Phone.sleep(200);
        assertTrue(reminder.isPause());

        phone.moveTo(48.86, 2.30);
        pickTime(screen, R.id.initial_time_button, 2, 0);
        // After the phone moves and a new time is picked, the pause ends and the reminder stores
        // the new latitude, 48.86.
        Phone.waitFor(() -> !reminder.isPause(), 2000);
        assertEquals(48.86, reminder.getLocationEntity().getLatitude(), 1e-6);
    }

    @Test
    public void drivingReminderRestartsAfterTheKitReconnects() {
        CarKit kit = new CarKit("00:1A:7D:DA:71:13");
        BluetoothDevice device = phone.pair(kit);
        MinikitNeoService service = phone.startService(KitConnectionTest.SERVICE);
        KitConnectionTest.waitForKitParameters(service);
        DrivingTimeReminderActivity screen = phone.open(DrivingTimeReminderActivity.class);
        screen.findViewById(R.id.activate).performClick();
        Phone.waitFor(() -> service.getDrivingTimeReminderState().isActive(), 1000);

        phone.headset(device, false);
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_NOT_CONNECTED, 1000);
        // Records the reminder's last time while the kit is disconnected; after reconnection a
        // later value shows that the reminder restarted, and it is still active.
        long before = service.getDrivingTimeReminderState().getLastTime();
        phone.headset(device, true);
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_CONNECTED
                && service.getDrivingTimeReminderState().getLastTime() > before, 3000);
        assertTrue(service.getDrivingTimeReminderState().isActive());
    }
}
