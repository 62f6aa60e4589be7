/*
 * Read-only description of the newest release: its version text, whether updating is compulsory,
 * its notes and its download address.
 */
package com.lh.project.common.entity;

/**
 * Latest app version; a compulsory update cannot be dismissed.
 */
public class VersionInfo {
    private String appVersion;
    /**
     * A primitive boolean, so it defaults to false and the update counts as optional unless set.
     */
    private boolean compulsoryFlag;
    private String updateRemark;
    private String downloadUrl;

    public String getAppVersion() {
        return appVersion;
    }

    public boolean isCompulsoryFlag() {
        return compulsoryFlag;
    }

    public String getUpdateRemark() {
        return updateRemark;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }
}
