/*
 * Holds one service's data: the merchant it belongs to, names, introduction text, cover image,
 * price, order count and a list of detail images. Every field has only a getter, so nothing in
 * this class changes them after creation. The price is kept as a String, so it is shown as given
 * rather than computed with.
 */
package com.lh.project.main.entity;

import com.lh.project.common.entity.ImageInfo;

import java.util.List;

/**
 * Service details with its detail pictures.
 */
public class ServiceDetailsInfo {
    private int merchantId;
    private String merchantName;
    private String serviceName;
    private String categoryName;
    private String introduce;
    private String coverImgUrl;
    private String price;
    private int orderCount;
    private List<ImageInfo> imgList;

    public int getMerchantId() {
        return merchantId;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }

    public String getPrice() {
        return price;
    }

    public int getOrderCount() {
        return orderCount;
    }

    public List<ImageInfo> getImgList() {
        return imgList;
    }
}
