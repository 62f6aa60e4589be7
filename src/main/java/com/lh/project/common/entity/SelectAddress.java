/*
 * Immutable holder for a province, city and district picked together. The fields are final and set
 * only in the constructor.
 */
package com.lh.project.common.entity;

/**
 * Region picked in the region picker.
 */
public class SelectAddress {
    private final String provinceName;
    private final String cityName;
    private final String districtName;

    public SelectAddress(String provinceName, String cityName, String districtName) {
        this.provinceName = provinceName;
        this.cityName = cityName;
        this.districtName = districtName;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public String getDistrictName() {
        return districtName;
    }

    /**
     * Province, city and district in one string, e.g. 四川省成都市武侯区.
     */
    public String getCompleteAddress() {
        // Plain string concatenation. A null part becomes the text "null", so a null district
        // gives 四川省成都市null.
        return provinceName + cityName + districtName;
    }
}
