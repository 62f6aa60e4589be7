/*
 * Read-only temporary upload credentials: the bucket and region, a secret id and key pair with its
 * session token, and the window in which they are valid.
 */
package com.lh.project.common.entity;

/**
 * Temporary upload credentials for the COS bucket; startTime and expiredTime in epoch seconds.
 */
public class TencentCosInfo {
    private String bucketName;
    private String regionName;
    private String tmpSecretId;
    private String tmpSecretKey;
    private String sessionToken;
    /**
     * Longs in epoch seconds. The window's length is expiredTime minus startTime, for example 1800
     * for a half-hour grant.
     */
    private long startTime;
    private long expiredTime;

    public String getBucketName() {
        return bucketName;
    }

    public String getRegionName() {
        return regionName;
    }

    public String getTmpSecretId() {
        return tmpSecretId;
    }

    public String getTmpSecretKey() {
        return tmpSecretKey;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getExpiredTime() {
        return expiredTime;
    }
}
