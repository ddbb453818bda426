/*
 * Groups the third-party game id, package id, public key, sign key and channel id as compile-time
 * string constants.
 */
package com.elrevan.thirdsdk;

public class Config {

    public final static String gameId = "THIRD_GAME_ID";//第三方提供的游戏编号
    public final static String packgeId = "THIRD_PACKAGE_ID";//包名

    public final static String publicKey = "THIRD_PUBLIC_KEY";//第三方公钥
    public final static String signKey = "THIRD_SIGNKEY";//第三方签名key
    public final static String thirdChannelId = "THIRD_CHANNEL_ID";//第三方渠道Id

}
