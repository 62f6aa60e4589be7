/*
 * Read-only feedback entry of an order, with getters only: createTime kept as text, the content,
 * commentType telling who wrote it, and a list of image strings.
 */
package com.lh.project.work.entity;

import java.util.List;

/**
 * One feedback entry of an order; commentType 1 is the customer's.
 */
public class OrderFeedbackInfo {
    private String createTime;
    private String content;
    private int commentType;
    private List<String> imgList;

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public int getCommentType() {
        return commentType;
    }

    public List<String> getImgList() {
        return imgList;
    }
}
