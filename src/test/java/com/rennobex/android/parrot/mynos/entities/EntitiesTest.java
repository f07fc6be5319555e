/*
 * Tests the entity classes on their own, with times in milliseconds and MINUTE as 60000. The
 * chronometer and the driving-time reminder count down by the time elapsed between ticks, and the
 * reminder's restart and pause follow its auto-start setting. LocationEntity is checked for
 * validity, for formatting that ignores the locale, and for a Parcel round trip.
 */
package com.rennobex.android.parrot.mynos.entities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class EntitiesTest {
    private static final long MINUTE = 60000;

    @Test
    public void chronometerCountsDownFromTheLastTickAndRewindsWhenStopped() {
        ChronometerEntity chronometer = new ChronometerEntity();
        chronometer.setInitTime(10 * MINUTE);
        chronometer.setLastTime(1000);
        // Elapsed time is measured from the last tick: 10 min minus (1000 + 4 min − 1000) leaves 6
        // min, and false means it has not run out.
        assertFalse(chronometer.decrementRemainTime(1000 + 4 * MINUTE));
        assertEquals(6 * MINUTE, chronometer.getRemainTime());
        // The next tick is 6 min after the previous one, so 6 − 6 reaches 0 and returns true.
        assertTrue(chronometer.decrementRemainTime(1000 + 10 * MINUTE));
        assertEquals(0, chronometer.getRemainTime());

        chronometer.setAlertDone(true);
        // Activating keeps alertDone, while deactivating rewinds the remaining time to the 10 min
        // init and clears alertDone.
        chronometer.setActive(true);
        assertTrue(chronometer.isAlertDone());
        chronometer.setActive(false);
        assertEquals(10 * MINUTE, chronometer.getRemainTime());
        assertFalse(chronometer.isAlertDone());

        chronometer.setAlertDone(true);
        // Both setLeftTime and setInitTime clear alertDone, and setInitTime also resets the
        // remaining time to the new 3 min.
        chronometer.setLeftTime(2 * MINUTE);
        assertFalse(chronometer.isAlertDone());
        chronometer.setAlertDone(true);
        chronometer.setInitTime(3 * MINUTE);
        assertEquals(3 * MINUTE, chronometer.getRemainTime());
        assertFalse(chronometer.isAlertDone());
    }

    @Test
    public void reminderReportsOneMarkPerTickAndRestartsOrStops() {
        DrivingTimeReminderEntity reminder = new DrivingTimeReminderEntity();
        reminder.setInitTime(60 * MINUTE);
        reminder.setActive(true);
        reminder.setLastTime(0);
        // With 60 min init and the last tick at 0, a tick at 10 min passes no mark.
        assertFalse(reminder.decrementRemainTime(10 * MINUTE));
        assertTrue(reminder.decrementRemainTime(40 * MINUTE));
        // When one tick passes two marks, the second is reported on the following tick even if no
        // time elapsed; a third tick at the same instant reports nothing.
        assertTrue("the second mark passed comes on the next tick", reminder.decrementRemainTime(40 * MINUTE));
        assertFalse(reminder.decrementRemainTime(40 * MINUTE));

        // With auto-start at its default, restart returns true, rewinds to 60 min and stays
        // active. A pause returns true, and deactivating clears the pause.
        assertTrue(reminder.makeRestart());
        assertEquals(60 * MINUTE, reminder.getRemainTime());
        assertTrue(reminder.isActive());
        assertTrue(reminder.makePause());
        assertTrue(reminder.isPause());
        reminder.setActive(false);
        assertFalse(reminder.isPause());

        // With auto-start off, both makeRestart and makePause return false and leave the reminder
        // inactive and not paused.
        reminder.setAutoStartNeeded(false);
        reminder.setActive(true);
        assertFalse(reminder.makeRestart());
        assertFalse(reminder.isActive());
        reminder.setActive(true);
        assertFalse(reminder.makePause());
        assertFalse(reminder.isActive());
        assertFalse(reminder.isPause());
    }

    @Test
    public void reminderMeasuresTheDistanceFromItsLastPlace() {
        DrivingTimeReminderEntity reminder = new DrivingTimeReminderEntity();
        reminder.setLocationEntity(new LocationEntity(48.858093, 2.294694));
        // The two points lie about 440 m apart on the ground; the distance must land between the
        // pause threshold and the distance threshold.
        float moved = reminder.calculateDistance(new LocationEntity(48.86, 2.30));
        assertTrue(moved > reminder.getDistancePauseThreshold() && moved < reminder.getDistanceThreshold());
    }

    @Test
    public void locationIsValidUnlessBothCoordinatesAreZeroAndFormatsWithADot() {
        // A single zero coordinate, as in (0, 2.5), is still valid; the no-argument entity is not.
        assertFalse(new LocationEntity().isValid());
        assertTrue(new LocationEntity(0, 2.5).isValid());
        Locale before = Locale.getDefault();
        // The German locale writes decimals with a comma, so the expected dots show the formatting
        // ignores the locale; finally restores the default for later tests.
        Locale.setDefault(Locale.GERMANY);
        try {
            LocationEntity place = new LocationEntity(27.5666667, 53.90);
            // 27.5666667 is rounded to six decimals, and 53.90 loses its trailing zero to become
            // "53.9".
            assertEquals("27.566667", place.getLatitudeAsString());
            assertEquals("53.9", place.getLongtitudeAsString());
            assertEquals("(27.566667, 53.9)", place.getDescription());
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void locationCrossesAParcelWithItsAddress() {
        LocationEntity place = new LocationEntity(48.858093, 2.294694);
        place.setAddress("5 Avenue Anatole France");
        Parcel parcel = Parcel.obtain();
        place.writeToParcel(parcel, 0);
        // The read must start from position 0 after writing. The coordinates are compared with
        // zero tolerance, so they must come back exactly.
        parcel.setDataPosition(0);
        LocationEntity copy = LocationEntity.CREATOR.createFromParcel(parcel);
        assertEquals(48.858093, copy.getLatitude(), 0);
        assertEquals(2.294694, copy.getLongtitude(), 0);
        assertEquals("5 Avenue Anatole France", copy.getAddress());

        parcel = Parcel.obtain();
        new LocationEntity(1, 2).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // A location written without an address comes back with a null address.
        assertNull(LocationEntity.CREATOR.createFromParcel(parcel).getAddress());
    }
}
