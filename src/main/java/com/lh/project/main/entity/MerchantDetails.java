package com.lh.project.main.entity;

import com.lh.project.common.entity.ContactInfo;

import java.util.List;

/**
 * Merchant details; the booking and service pages offer its contacts' phones.
 */
public class MerchantDetails {
    private List<ContactInfo> contactList;

    public List<ContactInfo> getContactList() {
        return contactList;
    }
}
