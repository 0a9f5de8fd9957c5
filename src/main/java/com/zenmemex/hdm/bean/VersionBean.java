/*
 * VersionBean extends BaseBean with a server URL string, an H5 page URL and a nested AppVersion
 * release record. It overrides getRetCode and setRetCode to use its own retCode field, so calls
 * made through a BaseBean reference read and write this class's field. The fields are
 * package-private, so classes in the same package can reach them directly as well as through the
 * accessors.
 */
package com.zenmemex.hdm.bean;

public class VersionBean extends BaseBean{

    String serverUrl;//服务器地址
    String h5Url;//H5页面用于二维码显示


    AppVersion appVersion;

    /**
     * The two overrides below are what tie getRetCode and setRetCode to this field, so keep them
     * as a pair.
     */
    String retCode;

    @Override
    public String getRetCode() {
        return retCode;
    }

    @Override
    public void setRetCode(String retCode) {
        this.retCode = retCode;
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

    public AppVersion getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(AppVersion appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * This AppVersion is separate from UpdateBean.AppVersion, with isMustUpdated as a String and
     * content fields using Cn/En/Hk casing.
     */
    public static class AppVersion{


        String appName;//名称

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        String versionNum;//版本号

        public String getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }

        /**
         * Codes are strings, so compare against the exact text listed in the comment.
         */
        String platformType;//平台类型 (01:智能设备,02:Android手机,03:iPhone手机4:二维码)

        public String getPlatformType() {
            return platformType;
        }

        public void setPlatformType(String platformType) {
            this.platformType = platformType;
        }

        String updateContentCn;//升级内容中文

        public String getUpdateContentCn() {
            return updateContentCn;
        }

        public void setUpdateContentCn(String updateContentCn) {
            this.updateContentCn = updateContentCn;
        }

        String updateContentEn;//升级内容英文

        public String getUpdateContentEn() {
            return updateContentEn;
        }

        public void setUpdateContentEn(String updateContentEn) {
            this.updateContentEn = updateContentEn;
        }

        String updateContentHk;//升级内容繁体

        public String getUpdateContentHk() {
            return updateContentHk;
        }

        public void setUpdateContentHk(String updateContentHk) {
            this.updateContentHk = updateContentHk;
        }

        String updateWay;//更新方式 (01:增量更新,02:全量更新,03:h5二维码更新)

        public String getUpdateWay() {
            return updateWay;
        }

        public void setUpdateWay(String updateWay) {
            this.updateWay = updateWay;
        }

        /**
         * No code here enforces the rule in the comment, and the link holds whatever the setter
         * was given.
         */
        String updateLink;//升级包下载地址URL，如果字段updateWay为03，则设置为H5二维码URL

        public String getUpdateLink() {
            return updateLink;
        }

        public void setUpdateLink(String updateLink) {
            this.updateLink = updateLink;
        }

        /**
         * Unlike UpdateBean.AppVersion, this flag is text, so an unset value is null rather than
         * 0.
         */
        String isMustUpdated;//是否强制要求用户更新 (0:非强制更新,1:强制更新)

        public String getIsMustUpdated() {
            return isMustUpdated;
        }

        public void setIsMustUpdated(String isMustUpdated) {
            this.isMustUpdated = isMustUpdated;
        }

        String publisher;//发布人

        public String getPublisher() {
            return publisher;
        }

        public void setPublisher(String publisher) {
            this.publisher = publisher;
        }

        String releaseTime;//发布时间

        public String getReleaseTime() {
            return releaseTime;
        }

        public void setReleaseTime(String releaseTime) {
            this.releaseTime = releaseTime;
        }
    }
}
