/*
 * Read-only service row filled from a reply. price and distance stay as the text sent, while
 * serviceCount and star are numbers. All fields default to Java's zero values when a row is built
 * without them.
 */
package com.lh.project.common.entity;

/**
 * Service row of the home, search, merchant and service lists. distance is in km.
 */
public class ServiceInfo {
    private int id;
    private String categoryName;
    private String serviceName;
    private String introduce;
    private String price;
    private String distance;
    private int serviceCount;
    /**
     * A double such as 4.5. A row built without a value reads as 0.0.
     */
    private double star;
    private String coverImgUrl;

    public int getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getPrice() {
        return price;
    }

    public String getDistance() {
        return distance;
    }

    public int getServiceCount() {
        return serviceCount;
    }

    public double getStar() {
        return star;
    }

    public String getCoverImgUrl() {
        return coverImgUrl;
    }
}
