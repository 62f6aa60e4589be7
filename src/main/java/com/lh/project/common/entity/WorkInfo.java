/*
 * An order row shared by the customer and staff lists, so it carries both sides. The customer side
 * is the contact name and phone plus userAccount. The staff side is the assigned staff name and
 * account. Every field is read-only except status, which can be changed in place.
 */
package com.lh.project.common.entity;

/**
 * Order row of the order lists (customer and staff). status runs from -1 to 7.
 */
public class WorkInfo {
    private int id;
    /**
     * The range given above is not checked, so setStatus accepts any int.
     */
    private int status;
    private String serviceName;
    private String merchantName;
    private String categoryName;
    /**
     * createTime and updateTime stay as the text received. Nothing here parses or compares them.
     */
    private String createTime;
    private String updateTime;
    private String completeAddress;
    private String serviceStaffName;
    private String serviceStaffAccount;
    private String contactName;
    private String contactPhone;
    private String userAccount;
    /**
     * Kept as text. Arithmetic on the fee needs parsing first.
     */
    private String orderFee;

    public int getId() {
        return id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public String getCompleteAddress() {
        return completeAddress;
    }

    public String getServiceStaffName() {
        return serviceStaffName;
    }

    public String getServiceStaffAccount() {
        return serviceStaffAccount;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public String getOrderFee() {
        return orderFee;
    }
}
