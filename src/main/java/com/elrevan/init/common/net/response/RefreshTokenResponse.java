/*
 * Public fields only; the token sits one level down, in data.token.
 */
package com.elrevan.init.common.net.response;

/**
 * The refreshToken answer: code 200 and the new token in data.
 */
public class RefreshTokenResponse {
    public int code;
    public String message;
    public Data data;

    public static class Data {
        public String token;
    }
}
