/*
 * A plain bean shared by several account requests; each request sets only the fields it needs and
 * leaves the rest null. The accessors only store and return references, with no checks or
 * trimming.
 */
package com.elrevan.init.common.bean;

/**
 * What a login, register, code or bind request sends; WSUtils.objectToMap posts its non-null fields.
 */
public class ElrevanLoginRequest {
    /**
     * The underscore spelling runs through the accessors too, as getMember_level and
     * setMember_level; every field is a String, so a level or a code travels as text.
     */
    private String member_level;
    private String mobile;
    private String name;
    private String password;
    private String validationCode;
    private String token;
    /**
     * The app and channel identifiers sit in the same object as the user's fields, so one posted
     * map carries both.
     */
    private String appId;
    private String appKey;
    private String channelId;

    public String getMember_level() {
        return member_level;
    }

    public void setMember_level(String member_level) {
        this.member_level = member_level;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getValidationCode() {
        return validationCode;
    }

    public void setValidationCode(String validationCode) {
        this.validationCode = validationCode;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
