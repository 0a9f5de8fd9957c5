/*
 * UpdateBean extends BaseBean with one nested AppVersion record for an app release, holding the
 * update mode, platform, version number, publisher, id, link, notes in several languages, release
 * time and a forced-update flag. The appVersion field is public and also has accessors, so it can
 * be read or replaced either way. Codes such as updateWay and platformType are kept as strings,
 * while isMustUpdated and id are ints.
 */
package com.zenmemex.hdm.bean;

public class UpdateBean extends BaseBean{

    /**
     * This field is public and stays null until it is set, so callers must check it before reading
     * any nested field.
     */
    public AppVersion appVersion;

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Because the class is static nested, an instance exists without any UpdateBean and can be
     * referenced from more than one.
     */
    public static class AppVersion{

        /**
         * Codes such as "01" keep their leading zero, so compare against the same string form and
         * not against an int.
         */
        public String updateWay;//01:增量更新，02：全量更新，03：h5二维码更新

        public String platformType;//01：安卓，02：苹果

        public String appVersionNum;//app版本号

        public String publisher;//发布者

        public int id;//版本升级id

        public String updateLink;
        /**
         * updateContent carries no language suffix and sits beside the EN, HK and CN variants, and
         * no getter picks one of them for the caller.
         */
        public String updateContent;
        public String updateContentEN;
        public String updateContentHK;
        public String updateContentCN;
        public String releaseTime;//发布时间
        /**
         * An int field defaults to 0 when never set, which reads as the optional case listed in
         * the comment.
         */
        public int isMustUpdated;//1:强制，0：选择

        public int getIsMustUpdated() {
            return isMustUpdated;
        }

        public void setIsMustUpdated(int isMustUpdated) {
            this.isMustUpdated = isMustUpdated;
        }

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }

        public String getUpdateWay() {
            return updateWay;
        }

        public void setUpdateWay(String updateWay) {
            this.updateWay = updateWay;
        }

        public String getPlatformType() {
            return platformType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        public String getAppVersionNum() {
            return appVersionNum;
        }

        public void setAppVersionNum(String appVersionNum) {
            this.appVersionNum = appVersionNum;
        }

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUpdateLink() {
            return updateLink;
        }

        public void setUpdateLink(String updateLink) {
            this.updateLink = updateLink;
        }

        public String getUpdateContent() {
            return updateContent;
        }

        public void setUpdateContent(String updateContent) {
            this.updateContent = updateContent;
        }

        public String getUpdateContentCN() {
            return updateContentCN;
        }

        public void setUpdateContentCN(String updateContentCN) {
            this.updateContentCN = updateContentCN;
        }

        public String getUpdateContentEN() {
            return updateContentEN;
        }

        public void setUpdateContentEN(String updateContentEN) {
            this.updateContentEN = updateContentEN;
        }

        public String getUpdateContentHK() {
            return updateContentHK;
        }

        public void setUpdateContentHK(String updateContentHK) {
            this.updateContentHK = updateContentHK;
        }
    }


}
