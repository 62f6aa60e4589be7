/*
 * Holds the pois list of a place-search reply. GDInfo is a parcelable place whose four strings are
 * written and read in the same order. Its position is kept as the raw location text and split into
 * longitude and latitude each time a getter runs.
 */
package com.lh.project.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply of the AMap place search (v3/place/text).
 */
public class GDRsq {
    private List<GDInfo> pois;

    public List<GDInfo> getPois() {
        return pois;
    }

    /**
     * A place; stored in MMKV as the picked location. AMap sends its position as
     * location "lng,lat".
     */
    public static class GDInfo implements Parcelable {
        private String name;
        private String address;
        private String cityname;
        private String location;

        public GDInfo() {
        }

        /**
         * Reads fields in writeToParcel's order. Changing the order on one side only shifts every
         * later field into the wrong variable.
         */
        protected GDInfo(Parcel in) {
            name = in.readString();
            address = in.readString();
            cityname = in.readString();
            location = in.readString();
        }

        public static final Creator<GDInfo> CREATOR = new Creator<GDInfo>() {
            @Override
            public GDInfo createFromParcel(Parcel in) {
                return new GDInfo(in);
            }

            @Override
            public GDInfo[] newArray(int size) {
                return new GDInfo[size];
            }
        };

        public String getName() {
            return name;
        }

        public String getAddress() {
            return address;
        }

        public String getCityname() {
            return cityname;
        }

        public double getLongitude() {
            // For "104.06,30.57" this returns 104.06. A null location, or one without a number
            // before the comma, throws rather than yielding a default.
            return Double.parseDouble(location.split(",")[0]);
        }

        public double getLatitude() {
            // Index 1 of the same split, so "104.06,30.57" gives 30.57. A location without a comma
            // throws an index error. The string is split and parsed again on every call.
            return Double.parseDouble(location.split(",")[1]);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(name);
            dest.writeString(address);
            dest.writeString(cityname);
            dest.writeString(location);
        }
    }
}
