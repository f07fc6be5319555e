/*
 * Holds a latitude/longitude pair and an optional address, and formats the coordinates as text.
 * Each text method builds a DecimalFormat with '.' as the separator whatever the locale, keeping
 * at most six decimal places. isValid treats exactly (0, 0) as no position. Latitude, longitude
 * and address cross a Parcel in one fixed order.
 */
package com.rennobex.android.parrot.mynos.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class LocationEntity implements Parcelable {

    private double mLatitude;
    private double mLongtitude;

    private String address = null;

    /**
     * Leaves both coordinates at 0.0, which isValid reports as invalid until they are set.
     */
    public LocationEntity() {

    }

    public LocationEntity(double latitude, double longtitude) {
        mLatitude = latitude;
        mLongtitude = longtitude;
    }

    public void setLatitude(double latitude) {
        mLatitude = latitude;
    }

    public void setLongtitude(double longtitude) {
        mLongtitude = longtitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public double getLongtitude() {
        return mLongtitude;
    }

    public String getLatitudeAsString() {
        DecimalFormatSymbols mDecimalFormatSymbols = new DecimalFormatSymbols();
        // Forcing '.' keeps output such as "52.520008" even in locales whose default decimal
        // separator is a comma.
        mDecimalFormatSymbols.setDecimalSeparator('.');
        // The pattern prints up to six decimals and drops trailing zeros: 52.5 becomes "52.5" and
        // 13.4049541 rounds to "13.404954". Negative values get a leading minus, and 0 prints as
        // "0".
        DecimalFormat df = new DecimalFormat("##.######", mDecimalFormatSymbols);
        return df.format(mLatitude);
    }

    public String getLongtitudeAsString() {
        DecimalFormatSymbols mDecimalFormatSymbols = new DecimalFormatSymbols();
        mDecimalFormatSymbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("##.######", mDecimalFormatSymbols);
        return df.format(mLongtitude);
    }

    public boolean isValid() {
        // Only the exact pair (0, 0) counts as invalid; a point where just one coordinate is zero
        // is valid.
        return !((mLatitude == 0) && (mLongtitude == 0));
    }

    public String getDescription() {
        DecimalFormatSymbols mDecimalFormatSymbols = new DecimalFormatSymbols();
        mDecimalFormatSymbols.setDecimalSeparator('.');
        DecimalFormat df = new DecimalFormat("##.######", mDecimalFormatSymbols);
        StringBuilder mStringBuilder = new StringBuilder("(");
        // Produces text such as "(52.520008, 13.404954)".
        mStringBuilder.append(df.format(mLatitude)).append(", ").append(df.format(mLongtitude))
                .append(")");
        return mStringBuilder.toString();
    }

    public void setAddress(String mAddress) {
        address = mAddress;
    }

    public String getAddress() {
        return address;
    }

    public static final Parcelable.Creator<LocationEntity> CREATOR =
            new Parcelable.Creator<LocationEntity>() {
                public LocationEntity createFromParcel(Parcel in) {
                    LocationEntity mLocationEntity = new LocationEntity();
                    // Values are read in write order: latitude, longitude, then address.
                    mLocationEntity.mLatitude = in.readDouble();
                    mLocationEntity.mLongtitude = in.readDouble();
                    // The address may be null; readString returns null when null was written.
                    mLocationEntity.address = in.readString();
                    return mLocationEntity;
                }

                public LocationEntity[] newArray(int size) {
                    return null;
                }
            };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(mLatitude);
        dest.writeDouble(mLongtitude);
        dest.writeString(address);
    }

}
