/*
 * Holds the state of a countdown timer: a start time, the time still remaining, a separate
 * left-time threshold, and flags for running, alert wanted, alert already given, and stop wanted.
 * The caller seeds last_time with setLastTime, then passes later timestamps to
 * decrementRemainTime, which subtracts the elapsed difference and reports expiry. Switching the
 * timer off, or changing either time, resets the remaining time or re-arms the alert. The four
 * flags and three times cross a Parcel in a fixed order that writeToParcel and createFromParcel
 * must keep identical. last_time is not written, so after unparceling it reads as 0 and should be
 * set again before decrementing.
 */
package com.rennobex.android.parrot.mynos.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ChronometerEntity implements Parcelable{

    private boolean isActive = false;
    private boolean isAlertNeeded = true;
    private boolean isAlertDone = false;
    private boolean isStopNeeded = true;

    /**
     * 60 minutes in milliseconds (60 × 60000 = 3,600,000), the default start and remaining time.
     */
    final private long TIME_INIT = 60 * 60000;
    /**
     * 10 minutes in milliseconds (600,000), the default for current_left_time.
     */
    final private long TIME_LEFT = 10 * 60000;
    private long current_init_time = TIME_INIT;
    private long current_remain_time = TIME_INIT;
    private long current_left_time = TIME_LEFT;
    private long last_time;

    public boolean isActive() {
        return isActive;
    }

    public boolean isAlertNeeded() {
        return isAlertNeeded;
    }

    public boolean isAlertDone() {
        return isAlertDone;
    }

    public boolean isStopNeeded() {
        return isStopNeeded;
    }

    public long getInitTime() {
        return current_init_time;
    }

    public long getLeftTime() {
        return current_left_time;
    }

    public long getRemainTime() {
        return current_remain_time;
    }

    public long getLastTime() {
        return last_time;
    }

    public void setActive(boolean active) {
        isActive = active;
        // Only stopping restores the full start time and re-arms the alert; starting leaves the
        // remaining time as it was.
        if( isActive == false ) {
            current_remain_time = current_init_time;
            isAlertDone = false;
        }
    }

    public void setAlertNeeded(boolean alertNeeded) {
        isAlertNeeded = alertNeeded;
    }

    public void setAlertDone(boolean AlertDone) {
        isAlertDone = AlertDone;
    }

    public void setStopNeeded(boolean stopNeeded) {
        isStopNeeded = stopNeeded;
    }

    public void setInitTime(long init_time) {
        current_init_time = init_time;
        current_remain_time = init_time;
        // A new start time also re-arms the alert so it can fire again in the new countdown.
        isAlertDone = false;
    }

    public void setLeftTime(long left_time) {
        current_left_time = left_time;
        isAlertDone = false;
    }

    public void setRemainTime(long remain_time) {
        current_remain_time = remain_time;
    }

    public boolean decrementRemainTime(long time) {
        // Subtracts only the time since the previous call, so timestamps must come from one clock;
        // e.g. last_time 1000 and time 61000 lower 3,600,000 to 3,540,000 and return false.
        current_remain_time -= (time - last_time);
        last_time = time;
        // True once the remaining time reaches zero or below; the value can go negative and keeps
        // falling on later calls.
        return current_remain_time <= 0;
    }

    public void setLastTime(long mLast_time) {
        last_time = mLast_time;
    }

    public static final Parcelable.Creator<ChronometerEntity> CREATOR =
            new Parcelable.Creator<ChronometerEntity>() {
        public ChronometerEntity createFromParcel(Parcel in) {
            ChronometerEntity mChronometerEntity = new ChronometerEntity();
            // The flags travel as one four-element boolean array, and its index order must match
            // writeToParcel.
            boolean[] mas = new boolean[4];
            in.readBooleanArray(mas);
            mChronometerEntity.isActive = mas[0];
            mChronometerEntity.isAlertNeeded = mas[1];
            mChronometerEntity.isAlertDone = mas[2];
            mChronometerEntity.isStopNeeded = mas[3];
            // The longs are read in the order they are written: init, remain, then left.
            mChronometerEntity.current_init_time = in.readLong();
            mChronometerEntity.current_remain_time = in.readLong();
            mChronometerEntity.current_left_time = in.readLong();
            return mChronometerEntity;
        }

        public ChronometerEntity[] newArray(int size) {
            return null;
        }
    };
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        boolean[] mas = new boolean[4];
        mas[0] = isActive;
        mas[1] = isAlertNeeded;
        mas[2] = isAlertDone;
        mas[3] = isStopNeeded;
        dest.writeBooleanArray(mas);
        dest.writeLong(current_init_time);
        dest.writeLong(current_remain_time);
        dest.writeLong(current_left_time);
    }

}
