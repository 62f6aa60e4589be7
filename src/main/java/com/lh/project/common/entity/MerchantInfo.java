/*
 * A merchant record carried between screens. Strings and numbers go into the Parcel directly,
 * labels as a string list, and contacts element by element through ContactInfo's CREATOR. Any
 * field added must be written and read at the same position on both sides.
 */
package com.lh.project.common.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Merchant row; stored in MMKV as the current merchant and passed to the details page as a
 * Parcelable. The Parcel constructor reads in the order writeToParcel writes.
 */
public class MerchantInfo implements Parcelable {
    private int id;
    private String merchantName;
    private String logoUrl;
    private String introduce;
    private String addrDetail;
    private List<String> labels;
    /**
     * Kept as text exactly as received. Nothing here converts it to a number.
     */
    private String distance;
    /**
     * A double, so a merchant built without a rating reads as 0.0.
     */
    private double starLevel;
    private List<ContactInfo> contactList;

    public MerchantInfo() {
    }

    protected MerchantInfo(Parcel in) {
        id = in.readInt();
        merchantName = in.readString();
        logoUrl = in.readString();
        introduce = in.readString();
        addrDetail = in.readString();
        // If writeStringList wrote a null list, this returns null. A merchant without labels
        // therefore comes back null after the trip, not as an empty list.
        labels = in.createStringArrayList();
        distance = in.readString();
        starLevel = in.readDouble();
        // Each ContactInfo is rebuilt by its own CREATOR. A null contactList likewise comes back
        // null.
        contactList = in.createTypedArrayList(ContactInfo.CREATOR);
    }

    public static final Creator<MerchantInfo> CREATOR = new Creator<MerchantInfo>() {
        @Override
        public MerchantInfo createFromParcel(Parcel in) {
            return new MerchantInfo(in);
        }

        @Override
        public MerchantInfo[] newArray(int size) {
            return new MerchantInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getAddrDetail() {
        return addrDetail;
    }

    public List<String> getLabels() {
        return labels;
    }

    public String getDistance() {
        return distance;
    }

    public double getStarLevel() {
        return starLevel;
    }

    public List<ContactInfo> getContactList() {
        return contactList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(merchantName);
        dest.writeString(logoUrl);
        dest.writeString(introduce);
        dest.writeString(addrDetail);
        dest.writeStringList(labels);
        dest.writeString(distance);
        dest.writeDouble(starLevel);
        // Writes each contact through ContactInfo.writeToParcel. This must stay paired with
        // createTypedArrayList in the constructor.
        dest.writeTypedList(contactList);
    }
}
