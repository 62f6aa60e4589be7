/*
 * Holds one user's profile as a mutable bean and makes it Parcelable, so an instance can be
 * flattened into an Android Parcel and rebuilt from it. writeToParcel writes the fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in that same order.
 * Together the two lists form one wire format and must change together. Getters and setters only
 * read and assign, with no checks, so any value, including null strings, is accepted.
 */
package com.lh.project.common.entity.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Each field below appears once in writeToParcel and once in the Parcel constructor; a field added
 * to only one side is lost or shifts every later read.
 */
public class UserInfo implements Parcelable {
    private int id;
    private String userAccount;
    private String wechatNo;
    private int gender;
    private String nickname;
    private String headImgUrl;
    private String lastProvince;
    private String lastCity;
    private String lastArea;
    private int lastLongitude;
    private int lastLatitude;
    private int updateTime;
    private int orderCount;
    private String registerTime;
    private int registerSource;
    private String sourceMerchantNo;
    private boolean staffFlag;
    private String  token;

    public UserInfo() {
    }

    /**
     * A Parcel carries no field names, so values must be read in the order writeToParcel wrote
     * them. Swapping two readString calls would put the nickname into wechatNo, and swapping a
     * readInt with a readString misaligns everything after it. Null strings written by writeString
     * come back as null.
     */
    protected UserInfo(Parcel in) {
        id = in.readInt();
        userAccount = in.readString();
        wechatNo = in.readString();
        gender = in.readInt();
        nickname = in.readString();
        headImgUrl = in.readString();
        lastProvince = in.readString();
        lastCity = in.readString();
        lastArea = in.readString();
        lastLongitude = in.readInt();
        lastLatitude = in.readInt();
        updateTime = in.readInt();
        orderCount = in.readInt();
        registerTime = in.readString();
        registerSource = in.readInt();
        sourceMerchantNo = in.readString();
        // The boolean travels as a single byte, and any non-zero byte reads as true.
        staffFlag = in.readByte() != 0;
        token = in.readString();
    }

    /**
     * Android finds this public static field by name to rebuild UserInfo objects from a Parcel, so
     * its name and type must stay as they are.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            // Returns an array of nulls of the requested length, used when a Parcel holds an array
            // of UserInfo.
            return new UserInfo[size];
        }
    };

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserAccount() {
        return userAccount;
    }

    public void setUserAccount(String userAccount) {
        this.userAccount = userAccount;
    }

    public String getWechatNo() {
        return wechatNo;
    }

    public void setWechatNo(String wechatNo) {
        this.wechatNo = wechatNo;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getLastProvince() {
        return lastProvince;
    }

    public void setLastProvince(String lastProvince) {
        this.lastProvince = lastProvince;
    }

    public String getLastCity() {
        return lastCity;
    }

    public void setLastCity(String lastCity) {
        this.lastCity = lastCity;
    }

    public String getLastArea() {
        return lastArea;
    }

    public void setLastArea(String lastArea) {
        this.lastArea = lastArea;
    }

    public int getLastLongitude() {
        return lastLongitude;
    }

    public void setLastLongitude(int lastLongitude) {
        this.lastLongitude = lastLongitude;
    }

    public int getLastLatitude() {
        return lastLatitude;
    }

    public void setLastLatitude(int lastLatitude) {
        this.lastLatitude = lastLatitude;
    }

    public int getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public void setOrderCount(int orderCount) {
        this.orderCount = orderCount;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public int getRegisterSource() {
        return registerSource;
    }

    public void setRegisterSource(int registerSource) {
        this.registerSource = registerSource;
    }

    public String getSourceMerchantNo() {
        return sourceMerchantNo;
    }

    public void setSourceMerchantNo(String sourceMerchantNo) {
        this.sourceMerchantNo = sourceMerchantNo;
    }

    public boolean isStaffFlag() {
        return staffFlag;
    }

    public void setStaffFlag(boolean staffFlag) {
        this.staffFlag = staffFlag;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        // Zero means the flattened form holds no file descriptors.
        return 0;
    }

    /**
     * The write order here defines the layout the Parcel constructor expects, field for field; the
     * flags argument is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(userAccount);
        dest.writeString(wechatNo);
        dest.writeInt(gender);
        dest.writeString(nickname);
        dest.writeString(headImgUrl);
        dest.writeString(lastProvince);
        dest.writeString(lastCity);
        dest.writeString(lastArea);
        dest.writeInt(lastLongitude);
        dest.writeInt(lastLatitude);
        dest.writeInt(updateTime);
        dest.writeInt(orderCount);
        dest.writeString(registerTime);
        dest.writeInt(registerSource);
        dest.writeString(sourceMerchantNo);
        // staffFlag is written as byte 1 for true and 0 for false.
        dest.writeByte((byte) (staffFlag ? 1 : 0));
        dest.writeString(token);
    }


}
