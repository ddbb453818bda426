/*
 * A mutable bean holding one pay request's fields; the accessors store and return values with no
 * checks, and unset Strings stay null.
 */
package com.elrevan.init.common.bean;

/**
 * A pay request: the product, the player and the passback the server hands back on notify.
 */
public class WSPayBeanRequest {
    /**
     * Both productId and productCode are carried; nothing here ties one to the other.
     */
    private String productId;
    private String productCode;
    private String userID;
    /**
     * passback is stored as given and is never read or changed inside this class.
     */
    private String passback;
    /**
     * appId, appKey and channelId identify the app and channel alongside the player's userID in
     * the same object.
     */
    private String appId;
    private String appKey;
    private String channelId;
    /**
     * An int, so an unset payment type reads 0 rather than null.
     */
    private int payMentType;
    /**
     * thirdAppid and notifyUrl are plain Strings; no format is checked here.
     */
    private String thirdAppid;
    private String notifyUrl;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getPassback() {
        return passback;
    }

    public void setPassback(String passback) {
        this.passback = passback;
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

    public int getPayMentType() {
        return payMentType;
    }

    public void setPayMentType(int payMentType) {
        this.payMentType = payMentType;
    }

    public String getThirdAppid() {
        return thirdAppid;
    }

    public void setThirdAppid(String thirdAppid) {
        this.thirdAppid = thirdAppid;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }
}
