/*
 * Session state lives in one static instance whose sessionToken and User can be replaced in place,
 * while loginToken and every User field are read-only once filled.
 */
package com.zenmemex.hdm.bean;

/**
 * Login, register and user-info reply, and the in-memory session. getUserBean() hands out one
 * shared instance, made on first use; setUserBeanNull() drops it at logout, so the next call starts
 * an empty session. The static field is left out by Gson.
 */
public class UserBean {

    /**
     * The shared instance; null before the first getUserBean call and again after setUserBeanNull.
     */
    private static UserBean userBean;

    private String sessionToken;
    private String loginToken;
    private User user;

    /**
     * Lazy creation: the first call builds an instance with every field null, and later calls
     * return that same object until it is cleared.
     */
    public static UserBean getUserBean() {
        if (userBean == null) {
            userBean = new UserBean();
        }
        return userBean;
    }

    /**
     * Though this is an instance method, it clears the static reference, so calling it on any
     * instance ends the shared session; references already held elsewhere still point at the old
     * object and its tokens.
     */
    public void setUserBeanNull() {
        userBean = null;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    public void setSessionToken(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    /**
     * loginToken has no setter, so it stays null on the instance that getUserBean builds itself.
     */
    public String getLoginToken() {
        return loginToken;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Profile with getters only, so its values come only from how the object was filled.
     */
    public static class User {

        private int userId;
        private String areaCode;
        private String userPhone;
        private String userName;
        private String memberCode;
        private String userPortrait;
        private String userInviteCode;
        /**
         * The expiry time and vipStatus sit side by side; nothing here derives one from the other.
         */
        private long vipExpireTime;
        private boolean vipStatus;
        private boolean redEnvelopeVipStatus;
        private boolean redEnvelopeStatus;
        private boolean staff;
        private boolean manager;
        private String companyName;

        public int getUserId() {
            return userId;
        }

        public String getAreaCode() {
            return areaCode;
        }

        public String getUserPhone() {
            return userPhone;
        }

        public String getUserName() {
            return userName;
        }

        public String getMemberCode() {
            return memberCode;
        }

        public String getUserPortrait() {
            return userPortrait;
        }

        public String getUserInviteCode() {
            return userInviteCode;
        }

        public long getVipExpireTime() {
            return vipExpireTime;
        }

        public boolean isVipStatus() {
            return vipStatus;
        }

        public boolean isRedEnvelopeVipStatus() {
            return redEnvelopeVipStatus;
        }

        public boolean isRedEnvelopeStatus() {
            return redEnvelopeStatus;
        }

        public boolean isStaff() {
            return staff;
        }

        public boolean isManager() {
            return manager;
        }

        public String getCompanyName() {
            return companyName;
        }
    }
}
