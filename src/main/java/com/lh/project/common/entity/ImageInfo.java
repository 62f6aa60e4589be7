package com.lh.project.common.entity;

import java.io.Serializable;

/**
 * One image of a banner's or a service's detail pictures.
 */
public class ImageInfo implements Serializable {
    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
