/*
 * A merchant contact that holds only a phone number. It is parcelled as a single string, so
 * MerchantInfo's typed contact list can carry it.
 */
package com.lh.project.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A merchant's contact; travels inside a parcelled MerchantInfo.
 */
public class ContactInfo implements Parcelable {
    private String contactPhone;

    public ContactInfo() {
    }

    protected ContactInfo(Parcel in) {
        contactPhone = in.readString();
    }

    /**
     * MerchantInfo's createTypedArrayList calls this to rebuild each contact element.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    public String getContactPhone() {
        return contactPhone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly what the Parcel constructor reads back. Adding a field means adding it to
        // both sides in the same position.
        dest.writeString(contactPhone);
    }
}
