/*
 * A mutable bean of twelve String fields that describe one order. The accessors store and return
 * values unchanged, and unset fields stay null.
 */
package com.elrevan.init.common.bean;

/**
 * The order the server makes for a pay: what the channel's own pay is given.
 */
public class WSThirdPayRequset {
    /**
     * orderId is the only handle on the order here; the class does not check that it is set.
     */
    private String orderId;
    /**
     * The price is text, so no parsing or rounding happens here; whoever reads it must parse it.
     */
    private String payPrice;
    private String productId;
    /**
     * productId, productCode and productName travel together, but this class does not keep them
     * consistent.
     */
    private String productCode;
    private String productName;
    private String gameName;
    private String notifyUrl;
    /**
     * passback is carried through unchanged.
     */
    private String passback;
    /**
     * The third* fields are kept apart from the SDK's own userID and passback; nothing in this
     * class fills or checks them.
     */
    private String thirdSign;
    private String thirdSession;
    private String thirdUserId;
    private String userID;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(String payPrice) {
        this.payPrice = payPrice;
    }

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

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPassback() {
        return passback;
    }

    public void setPassback(String passback) {
        this.passback = passback;
    }

    public String getThirdSign() {
        return thirdSign;
    }

    public void setThirdSign(String thirdSign) {
        this.thirdSign = thirdSign;
    }

    public String getThirdSession() {
        return thirdSession;
    }

    public void setThirdSession(String thirdSession) {
        this.thirdSession = thirdSession;
    }

    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }
}
