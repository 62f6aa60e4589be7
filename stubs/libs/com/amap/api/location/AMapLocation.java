// Stand-in for AMap location SDK's AMapLocation (com.amap.api.location): a fix with its address, or an error.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

    public static final int LOCATION_SUCCESS = 0;
    public static final int ERROR_CODE_FAILURE_CONNECTION = 4;
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 12;

    int errorCode = LOCATION_SUCCESS;
    String errorInfo = "success";
    String city = "";
    String district = "";
    String address = "";

    AMapLocation(Location fix) {
        super(fix);
    }

    AMapLocation(int errorCode, String errorInfo) {
        super("");
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getCity() {
        return city;
    }

    /**
     * Only city has a setter in this stub; the AMap SDK's AMapLocation also has setDistrict and
     * setAddress.
     */
    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddress() {
        return address;
    }
}
