/*
 * Holds three nullable strings for software language, software version and Bluetooth address, all
 * null after construction or init. It is written to and rebuilt from a Parcel as three strings in
 * a fixed order.
 */
package com.rennobex.android.parrot.mynos.entities;

import android.os.Parcel;
import android.os.Parcelable;

public class ParamsEntity implements Parcelable {

    private String software_language;
    private String software_version;
    private String bluetooth_address;

    public ParamsEntity() {
        this.init();
    }

    /**
     * Can also be called later to clear all three values back to null.
     */
    public void init() {
        software_language = null;
        software_version = null;
        bluetooth_address = null;

    }

    public String getSoftwareLanguage() {
        return software_language;
    }

    public String getSoftwareVersion() {
        return software_version;
    }

    public String getBluetoothAddress() {
        return bluetooth_address;
    }

    public void setSoftwareLanguage(String softwareLanguage) {
        this.software_language = softwareLanguage;
    }

    public void setSoftwareVersion(String softwareVersion) {
        this.software_version = softwareVersion;
    }

    public void setBluetoothAddress(String bluetoothAddress) {
        this.bluetooth_address = bluetoothAddress;
    }

    public static final Parcelable.Creator<ParamsEntity> CREATOR =
            new Parcelable.Creator<ParamsEntity>() {
                public ParamsEntity createFromParcel(Parcel in) {
                    ParamsEntity mParamsEntity = new ParamsEntity();
                    // Reads in the order writeToParcel writes: language, version, then address;
                    // any value written as null comes back as null.
                    mParamsEntity.software_language = in.readString();
                    mParamsEntity.software_version = in.readString();
                    mParamsEntity.bluetooth_address = in.readString();
                    return mParamsEntity;
                }

                public ParamsEntity[] newArray(int size) {
                    return null;
                }
            };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // This order must match createFromParcel.
        dest.writeString(software_language);
        dest.writeString(software_version);
        dest.writeString(bluetooth_address);
    }

}
