/*
 * Holds the state for two phones: whether the mode is on, which phone is currently the main one,
 * and the strings for both phones. init resets it to off, with the main phone selected and both
 * strings null, and the constructor calls init. It crosses a Parcel as a two-element boolean array
 * followed by the two strings, written and read in the same order.
 */
package com.rennobex.android.parrot.mynos.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class DoubleHFPEntity implements Parcelable {

    private boolean isActive;
    private boolean isMainPhone;
    private String MainPhone;
    private String SecondaryPhone;

    public DoubleHFPEntity() {
        this.init();
    }

    public void init() {
        isActive = false;
        isMainPhone = true;
        // Null marks a phone that is not yet known; writeString and readString carry null through
        // the parcel unchanged.
        MainPhone = null;
        SecondaryPhone = null;

    }

    public boolean isActiveState() {
        return isActive;
    }

    public boolean isMainPhone() {
        return isMainPhone;
    }

    public String getMainPhone() {
        return MainPhone;
    }

    public String getSecondaryPhone() {
        return SecondaryPhone;
    }

    public void setIsActiveState(boolean isActive) {
        this.isActive = isActive;
    }

    public void setIsMainPhone(boolean isMainPhone) {
        this.isMainPhone = isMainPhone;
    }

    public void setMainPhone(String mainPhone) {
        this.MainPhone = mainPhone;
    }

    public void setSecondaryPhone(String secondaryPhone) {
        this.SecondaryPhone = secondaryPhone;
    }

    public static final Parcelable.Creator<DoubleHFPEntity> CREATOR = new Parcelable.Creator<DoubleHFPEntity>() {
        public DoubleHFPEntity createFromParcel(Parcel in) {
            DoubleHFPEntity mDoubleHFPEntity = new DoubleHFPEntity();
            // Index 0 holds the active flag and index 1 the main-phone flag, matching
            // writeToParcel.
            boolean[] mas = new boolean[2];
            in.readBooleanArray(mas);
            mDoubleHFPEntity.isActive = mas[0];
            mDoubleHFPEntity.isMainPhone = mas[1];
            // Strings must be read in the order they were written: main first, then secondary.
            mDoubleHFPEntity.MainPhone = in.readString();
            mDoubleHFPEntity.SecondaryPhone = in.readString();
            return mDoubleHFPEntity;
        }

        public DoubleHFPEntity[] newArray(int size) {
            return null;
        }
    };
    
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        boolean[] mas = new boolean[2];
        mas[0] = isActive;
        mas[1] = isMainPhone;
        dest.writeBooleanArray(mas);
        dest.writeString(MainPhone);
        dest.writeString(SecondaryPhone);
    }

}
