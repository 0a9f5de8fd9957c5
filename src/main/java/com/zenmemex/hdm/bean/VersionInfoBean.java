/*
 * VersionInfoBean groups a return code with two nested records, VersionInfo and NotificationInfo.
 * VersionInfo carries a version number, update notes in three languages, a download link, a
 * forced-update boolean, a release time, several server and H5 URLs and two boolean switches.
 * NotificationInfo carries a start and an end time as strings. The outer versionInfo and
 * notificationInfo fields start null, so callers must check them before reading.
 */
package com.zenmemex.hdm.bean;

/**
 * Unlike VersionBean, this class does not extend BaseBean, so its retCode accessors are not
 * overrides.
 */
public class VersionInfoBean {

    String retCode;


    VersionInfo versionInfo;

    NotificationInfo notificationInfo;

    public String getRetCode() {
        return retCode;
    }

    public void setRetCode(String retCode) {
        this.retCode = retCode;
    }

    public VersionInfo getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
    }

    public NotificationInfo getNotificationInfo() {
        return notificationInfo;
    }

    public void setNotificationInfo(NotificationInfo notificationInfo) {
        this.notificationInfo = notificationInfo;
    }

    /**
     * Because the class is static nested, a VersionInfo can be built on its own without an
     * enclosing VersionInfoBean.
     */
    public static class VersionInfo {

        String versionNum;

        String updateContentCn;

        String updateContentEn;

        String updateContentHk;

        String updateLink;

        /**
         * As a primitive boolean, an unset value reads as false, unlike the string flag in
         * VersionBean.AppVersion.
         */
        boolean mustUpdated;

        String releaseTime;

        /**
         * serverUrl, serverUrl2, h5Url, h5Url2, h5Url3 and cloudServiceUrl are independent
         * strings, and no getter falls back from one to another when a value is null.
         */
        String serverUrl;

        String h5Url;

        /**
         * encryption and param1 are stored flags only, and nothing in this class acts on them.
         */
        boolean encryption;

        String serverUrl2;

        boolean param1;

        String h5Url3;

        String h5Url2;

        String cloudServiceUrl;

        public String getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }

        public String getUpdateContentCn() {
            return updateContentCn;
        }

        public void setUpdateContentCn(String updateContentCn) {
            this.updateContentCn = updateContentCn;
        }

        public String getUpdateContentEn() {
            return updateContentEn;
        }

        public void setUpdateContentEn(String updateContentEn) {
            this.updateContentEn = updateContentEn;
        }

        public String getUpdateContentHk() {
            return updateContentHk;
        }

        public void setUpdateContentHk(String updateContentHk) {
            this.updateContentHk = updateContentHk;
        }

        public String getUpdateLink() {
            return updateLink;
        }

        public void setUpdateLink(String updateLink) {
            this.updateLink = updateLink;
        }

        /**
         * The getter for the boolean field mustUpdated takes the JavaBean is-prefix form, which
         * gives isMustUpdated.
         */
        public boolean isMustUpdated() {
            return mustUpdated;
        }

        public void setMustUpdated(boolean mustUpdated) {
            this.mustUpdated = mustUpdated;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public String getServerUrl() {
            return serverUrl;
        }

        public void setServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
        }

        public String getH5Url() {
            return h5Url;
        }

        public void setH5Url(String h5Url) {
            this.h5Url = h5Url;
        }

        public boolean isEncryption() {
            return encryption;
        }

        public void setEncryption(boolean encryption) {
            this.encryption = encryption;
        }

        public String getServerUrl2() {
            return serverUrl2;
        }

        public void setServerUrl2(String serverUrl2) {
            this.serverUrl2 = serverUrl2;
        }

        public boolean isParam1() {
            return param1;
        }

        public void setParam1(boolean param1) {
            this.param1 = param1;
        }

        public String getH5Url3() {
            return h5Url3;
        }

        public void setH5Url3(String h5Url3) {
            this.h5Url3 = h5Url3;
        }

        public String getH5Url2() {
            return h5Url2;
        }

        public void setH5Url2(String h5Url2) {
            this.h5Url2 = h5Url2;
        }

        public String getCloudServiceUrl() {
            return cloudServiceUrl;
        }

        public void setCloudServiceUrl(String cloudServiceUrl) {
            this.cloudServiceUrl = cloudServiceUrl;
        }
    }

    /**
     * Start and end are strings, with no check that the start comes first.
     */
    public static class NotificationInfo {

        String endTime;

        String startTime;

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }
    }
}
