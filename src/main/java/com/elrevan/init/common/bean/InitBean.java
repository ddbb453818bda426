/*
 * A mutable bean for the app's settings: the app's id and secret, the wx and qq ids, the channel,
 * a callback url and an orientation flag. Strings that are never set stay null.
 */
package com.elrevan.init.common.bean;

/**
 * The manifest's SDK meta-data, read once at start by InitHelper.readInitBean.
 */
public class InitBean {
    private String app_id;
    private String app_secret;
    private String channelId;
    private String callback_url;
    private String wx_app_id;
    private String wx_app_secret;
    /**
     * A plain boolean, so it reads false until set; nothing here says which orientation false
     * stands for.
     */
    private boolean orientation;
    private String qq_app_id;

    /**
     * The accessor names keep the fields' underscores, as in getApp_id and getWx_app_secret.
     */
    public String getApp_id() {
        return app_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getCallback_url() {
        return callback_url;
    }

    public void setCallback_url(String callback_url) {
        this.callback_url = callback_url;
    }

    public String getWx_app_id() {
        return wx_app_id;
    }

    public void setWx_app_id(String wx_app_id) {
        this.wx_app_id = wx_app_id;
    }

    public String getWx_app_secret() {
        return wx_app_secret;
    }

    public void setWx_app_secret(String wx_app_secret) {
        this.wx_app_secret = wx_app_secret;
    }

    public boolean isOrientation() {
        return orientation;
    }

    public void setOrientation(boolean orientation) {
        this.orientation = orientation;
    }

    public String getQq_app_id() {
        return qq_app_id;
    }

    public void setQq_app_id(String qq_app_id) {
        this.qq_app_id = qq_app_id;
    }
}
