package com.lh.project.common.entity;

import com.lh.project.common.R;

import java.io.Serializable;
import java.util.List;

/**
 * Home/merchant banner. adType 2 links to the service serviceId; other types open the ad page
 * with title and imgList. An entry without imgUrl (the placeholder BannerInfo()) shows defaultRes.
 */
public class BannerInfo implements Serializable {
    private String imgUrl;
    private int adType;
    private int serviceId;
    private String title;
    private List<ImageInfo> imgList;
    private int defaultRes = R.mipmap.icon_common_default;

    public String getImgUrl() {
        return imgUrl;
    }

    public int getAdType() {
        return adType;
    }

    public int getServiceId() {
        return serviceId;
    }

    public String getTitle() {
        return title;
    }

    public List<ImageInfo> getImgList() {
        return imgList;
    }

    public int getDefaultRes() {
        return defaultRes;
    }
}
