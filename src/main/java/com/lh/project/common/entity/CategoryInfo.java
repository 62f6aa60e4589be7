package com.lh.project.common.entity;

import java.util.List;

/**
 * Service category. The server sends a flat list; parentId 0 marks a root, and childList is
 * filled on the client.
 */
public class CategoryInfo {
    private int id;
    private int parentId;
    private String categoryName;
    private String imgUrl;
    private List<CategoryInfo> childList;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getParentId() {
        return parentId;
    }

    public void setParentId(int parentId) {
        this.parentId = parentId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public List<CategoryInfo> getChildList() {
        return childList;
    }

    public void setChildList(List<CategoryInfo> childList) {
        this.childList = childList;
    }
}
