/*
 * Tracks a driving-time countdown with periodic checkpoints, plus a reference location for
 * measuring how far the vehicle has moved. The caller seeds setLastTime, then feeds timestamps to
 * decrementRemainTime, which lowers the remaining time and signals each 15-minute checkpoint held
 * in current_track_time. Getters return two sets of interval and distance thresholds, one for
 * normal tracking and a shorter, smaller one for pause mode. makeRestart and makePause reset the
 * countdown when auto-start is on, and otherwise switch the reminder off. calculateDistance
 * measures from the stored location to another one.
 */
package com.rennobex.android.parrot.mynos.entities;

import android.location.Location;

public class DrivingTimeReminderEntity {

    /**
     * 15 minutes in milliseconds (900,000), the step between checkpoints.
     */
    final private long DRIVING_TIME_REMINDER_TIME_INTEVAL = 15 * 60 * 1000;
    final private int DRIVING_TIME_REMINDER_DISTANCE_THRESHOLD = 2500;

    /**
     * 1 minute (60,000 ms), the interval returned for pause mode.
     */
    final private long DRIVING_TIME_REMINDER_PAUSE_TIME_INTEVAL = 1 * 60 * 1000;
    final private int DRIVING_TIME_REMINDER_PAUSE_DISTANCE_THRESHOLD = 150;

    private LocationEntity mLocationEntity = new LocationEntity();
    private boolean isActive = false;
    private boolean isAutoStartNeeded = true;
    private boolean isPause = false;

    /**
     * 120 minutes in milliseconds (7,200,000), the default countdown.
     */
    final private long TIME_INIT = 120 * 60000;
    private long current_init_time = TIME_INIT;
    private long current_remain_time = TIME_INIT;
    private long last_time;
    /**
     * The remaining-time value at which the next checkpoint fires. It starts one interval below
     * the start time, so the first checkpoint comes after 15 minutes of counting.
     */
    private long current_track_time = TIME_INIT;

    public long getLocationTimeInterval() {
        return DRIVING_TIME_REMINDER_TIME_INTEVAL;
    }

    public long getLocationTimePauseInterval() {
        return DRIVING_TIME_REMINDER_PAUSE_TIME_INTEVAL;
    }

    public int getDistanceThreshold() {
        return DRIVING_TIME_REMINDER_DISTANCE_THRESHOLD;
    }

    public int getDistancePauseThreshold() {
        return DRIVING_TIME_REMINDER_PAUSE_DISTANCE_THRESHOLD;
    }

    public LocationEntity getLocationEntity() {
        return mLocationEntity;
    }

    public boolean isActive() {
        return isActive;
    }

    public boolean isPause() {
        return isPause;
    }

    public boolean isAutoStartNeeded() {
        return isAutoStartNeeded;
    }

    public long getInitTime() {
        return current_init_time;
    }

    public long getRemainTime() {
        return current_remain_time;
    }

    public long getLastTime() {
        return last_time;
    }

    public void setLocationEntity(LocationEntity locationEntity) {
        mLocationEntity = locationEntity;
    }

    public boolean makeRestart() {
        boolean result = false;
        // Returns true only when the countdown restarted; otherwise the reminder is switched off
        // and false is returned.
        if (isAutoStartNeeded) {
            current_remain_time = current_init_time;
            current_track_time = current_init_time - DRIVING_TIME_REMINDER_TIME_INTEVAL;
            result = true;
        } else {
            setActive(false);
        }
        return result;
    }

    public boolean makePause() {
        boolean result = true;
        // Same reset as makeRestart, but also sets isPause; returns true when paused and false
        // when the reminder was switched off instead.
        if (isAutoStartNeeded) {
            current_remain_time = current_init_time;
            current_track_time = current_init_time - DRIVING_TIME_REMINDER_TIME_INTEVAL;
            isPause = true;
        } else {
            setActive(false);
            result = false;
        }
        return result;
    }

    public void resetPause() {
        isPause = false;
    }

    public void setActive(boolean active) {
        isActive = active;
        // Every activate or deactivate re-arms the first checkpoint at start minus 15 minutes,
        // e.g. 7,200,000 − 900,000 = 6,300,000.
        current_track_time = current_init_time - DRIVING_TIME_REMINDER_TIME_INTEVAL;
        // Only deactivating clears pause mode and restores the full time; activating keeps the
        // current remaining time.
        if (isActive == false) {
            resetPause();
            current_remain_time = current_init_time;
        }
    }

    public void setAutoStartNeeded(boolean autoStartNeeded) {
        isAutoStartNeeded = autoStartNeeded;
    }

    public void setInitTime(long init_time) {
        current_init_time = init_time;
        current_remain_time = init_time;
        current_track_time = current_init_time - DRIVING_TIME_REMINDER_TIME_INTEVAL;
    }

    public void setRemainTime(long remain_time) {
        current_remain_time = remain_time;
    }

    // Returns true each time the remaining time crosses the next tracking interval mark.
    public boolean decrementRemainTime(long time) {
        current_remain_time -= (time - last_time);
        last_time = time;
        boolean result = false;
        // Trace: remain 7,200,000 and track 6,300,000; after 900,000 ms remain is 6,300,000, so
        // track becomes 5,400,000 and true is returned. Each call advances at most one checkpoint,
        // so a gap that crosses two marks returns true now and again on the next call.
        if (current_remain_time <= current_track_time) {
            current_track_time -= DRIVING_TIME_REMINDER_TIME_INTEVAL;
            result = true;
        }
        return result;
    }

    public void setLastTime(long mLast_time) {
        last_time = mLast_time;
    }

    public float calculateDistance(LocationEntity tempLocationEntity) {
        // distanceBetween puts the distance in metres at index 0 and bearings at indexes 1 and 2;
        // only the distance is returned.
        float results[] = new float[3];
        Location.distanceBetween(mLocationEntity.getLatitude(), mLocationEntity.getLongtitude(),
                tempLocationEntity.getLatitude(), tempLocationEntity.getLongtitude(), results);
        return results[0];
    }
}
