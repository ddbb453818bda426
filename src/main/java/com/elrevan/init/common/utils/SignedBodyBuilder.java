/*
 * Turns a parameter map into the text sent with a signed request. serializeParams picks a JSON or
 * a sorted query form depending on a marker key. buildFormBody and buildSignedBody then encrypt
 * that text with CipherUtils using a key derived from the signature, and wrap it as
 * "paras=...&sign=...". Marker keys are removed from the caller's map, so the map is changed.
 */
package com.elrevan.init.common.utils;

import android.text.TextUtils;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 加密请求Body 本类生成Paras
 */
public class SignedBodyBuilder {

    public static String serializeParams(Map<String, Object> params){
        try {
            boolean isElrevanJson = false;
            // The presence of the "isElrevanJson" key, whatever its value, selects JSON; the key
            // is removed before serializing. A null or empty map gives "".
            if(params != null && params.size() > 0) {
                if(params.containsKey("isElrevanJson")) {
                    isElrevanJson = true;
                }
            }
            if(!isElrevanJson && params != null && params.size() > 0) {

                return ParamSigner.getInstance().sortedParams(params);
            } else {
                if(params != null && params.size() >0) {
                    params.remove("isElrevanJson");
                    return ParamSigner.getInstance().toJson(params);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 以Form方式签名，参数中带有isElrevanNoAES时不加密
     */
    public static RequestBody buildFormBody(Map<String, Object> params, String sign){
        RequestBody requestBody = null;
        try {
            boolean encrypt = false;
            // Encryption is on unless "isElrevanNoAES" is present; that key is removed either way
            // so that it is not serialized.
            if(!params.containsKey("isElrevanNoAES")) {
                encrypt = true;
            } else {
                params.remove("isElrevanNoAES");
            }
            String paras = serializeParams(params);
            if(!TextUtils.isEmpty(paras)) {
                // Only a 32-character sign is used: its even-index characters form a 16-character
                // key and its last 16 characters the third argument to CipherUtils.encrypt.
                // Otherwise the plain serialized text is sent.
                if(!TextUtils.isEmpty(sign) && sign.length() == 32 && encrypt) {
                    String key = ParamSigner.buildKey(sign);
                    paras = CipherUtils.encrypt(paras, key, sign.substring(16));
                    paras = ParamSigner.urlEncode(paras);
                    paras = "paras=" + paras +"&sign=" + sign;
                }
            }
            requestBody = RequestBody.create(MediaType.parse("application/x-www-form-urlencoded; charset=utf-8"),  paras);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestBody;
    }

    /**
     * 签名并加密参数，返回 paras=...&sign=... 形式的字符串
     */
    public static String buildSignedBody(Map<String, Object> params, String sign){
        // Unlike buildFormBody, this checks no opt-out key and encrypts whenever the sign has 32
        // characters; a failure during encryption leaves the last value assigned to paras.
        String paras = serializeParams(params);
        try {
            if(!TextUtils.isEmpty(paras)) {
                if(!TextUtils.isEmpty(sign) && sign.length() == 32) {
                    String key = ParamSigner.buildKey(sign);
                    paras = CipherUtils.encrypt(paras, key, sign.substring(16));

                    paras = ParamSigner.urlEncode(paras);
                    paras = "paras=" + paras +"&sign=" + sign;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paras;
    }

}
