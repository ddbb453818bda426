/*
 * Reports a failure to an ElreVanCallBack with a given code and message, defaulting to code -1 and
 * a fixed parameter-error message.
 */
package com.elrevan.utils;

import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

public class ErrorCallbacks {

    public static void sendError(ElreVanCallBack callBack) {
        sendError(callBack, -1, "");
    }


    public static void sendError(ElreVanCallBack callBack, int errorCode, String errorMessage) {
        ElreVanResult result = new ElreVanResult();
        result.code = errorCode;
        if (TextUtils.isEmpty(errorMessage)) {
            result.msg = "参数错误";
        } else {
            result.msg = errorMessage;
        }
        // callBack must be non-null; onFinshed runs synchronously on the caller's thread.
        callBack.onFinshed(result);
    }
}
