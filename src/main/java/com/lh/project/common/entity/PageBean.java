package com.lh.project.common.entity;

import java.util.List;

/**
 * One page of a paged list.
 */
public class PageBean<T> {
    private List<T> data;

    public List<T> getData() {
        return data;
    }
}
