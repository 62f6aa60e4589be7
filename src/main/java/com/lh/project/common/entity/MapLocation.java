/*
 * A location fix with address, coordinates, city and districts, changeable through setters and
 * parcelable. The Parcel constructor reads the five fields in exactly the order and types that
 * writeToParcel writes them: one string, two doubles, then two strings.
 */
package com.lh.project.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device's last location fix; stored in MMKV. districts is "city,district".
 */
public class MapLocation implements Parcelable {
    private String address;
    /**
     * Latitude and longitude are primitive doubles, so a MapLocation never given a fix reads as
     * 0.0, 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String districts;

    public MapLocation() {
    }

    /**
     * The order must match writeToParcel below. Swapping the two doubles would silently swap
     * latitude and longitude, since both have the same type.
     */
    protected MapLocation(Parcel in) {
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
        districts = in.readString();
    }

    public static final Creator<MapLocation> CREATOR = new Creator<MapLocation>() {
        @Override
        public MapLocation createFromParcel(Parcel in) {
            return new MapLocation(in);
        }

        @Override
        public MapLocation[] newArray(int size) {
            return new MapLocation[size];
        }
    };

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistricts() {
        return districts;
    }

    public void setDistricts(String districts) {
        this.districts = districts;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(address);
        // Latitude comes before longitude here, the reverse of GDInfo's "lng,lat" text. The
        // constructor must read them in this order.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(districts);
    }
}
