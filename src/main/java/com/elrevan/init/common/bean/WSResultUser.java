/*
 * Plain holder for a signed-in user's token, user id, phone, nickname and head image URL, set and
 * read through accessors. Fields have no initializer, so each getter returns null until its setter
 * runs.
 */
package com.elrevan.init.common.bean;

public class WSResultUser {
    private String token;
    private String weuser_id;
    private String user_phone;
    private String nickName;
    private int login_type;
    private String head_img_url;
    private String channelid;
    private int headimgStatus;


    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUser_phone() {
        return user_phone;
    }

    public void setUser_phone(String user_phone) {
        this.user_phone = user_phone;
    }


    public String getHead_img_url() {
        return head_img_url;
    }

    public void setHead_img_url(String head_img_url) {
        this.head_img_url = head_img_url;
    }

    /**
     * The token is stored and returned as given; nothing here checks or expires it.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getWeuser_id() {
        return weuser_id;
    }

    public void setWeuser_id(String weuser_id) {
        this.weuser_id = weuser_id;
    }
}
