package com.lh.project.common.entity;

import java.util.List;

/**
 * Node of the province/city/district tree read from assets/regions.json.
 */
public class RegionsInfo {
    private String region_name;
    private List<RegionsInfo> children;

    public String getRegion_name() {
        return region_name;
    }

    public List<RegionsInfo> getChildren() {
        return children;
    }
}
