package com.lh.project.common.entity;

import java.io.Serializable;

/**
 * Service address of the user; passed between the address pages as a Serializable extra.
 */
public class AddressInfo implements Serializable {
    private int id;
    private String contactName;
    private String contactPhone;
    private String provinceName;
    private String cityName;
    private String districtName;
    private String addrDetail;
    private String label;
    private boolean defaultFlag;

    public int getId() {
        return id;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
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

    public String getAddrDetail() {
        return addrDetail;
    }

    public String getLabel() {
        return label;
    }

    public boolean isDefaultFlag() {
        return defaultFlag;
    }

    /**
     * Region and street address, e.g. 四川省成都市武侯区天府大道1号.
     */
    public String getCompleteAddress() {
        return getCompleteAddress1() + addrDetail;
    }

    /**
     * Region only (province, city, district), as the region picker shows it.
     */
    public String getCompleteAddress1() {
        return provinceName + cityName + districtName;
    }
}
