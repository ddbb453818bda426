/*
 * Public fields filled from JSON by Gson.
 */
package com.elrevan.init.common.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The signed-in user UserSession keeps; read from a login answer's fields.
 */
public class UserData {
    /**
     * Gson maps the JSON key weuser_id to user_id; unannotated fields such as token use their own
     * names.
     */
    @SerializedName("weuser_id")
    public String user_id;
    public String token;
    @SerializedName("user_phone")
    public String mobile;
    @SerializedName("nickName")
    public String name;
    public String head_img_url;
    public String medal_balance;
    public String currency_amount;
}
