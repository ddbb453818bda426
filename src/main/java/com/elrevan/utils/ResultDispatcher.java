/*
 * Delivers a ResultCode to an ElreVanCallBack as an ElreVanResult; the shorter overloads fill in
 * an empty message and no data before calling the four-argument form.
 */
package com.elrevan.utils;

import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;

import java.util.Map;

public class ResultDispatcher {
    public static void dispatchResult(ElreVanCallBack callBack, ResultCode resultCode) {
        dispatchResult(callBack, resultCode, "", null);
    }

    public static void dispatchResult(ElreVanCallBack callBack, ResultCode resultCode, Map resultData) {
        dispatchResult(callBack, resultCode, "", resultData);
    }

    public static void dispatchResult(ElreVanCallBack callBack, ResultCode resultCode, String errorMessage) {
        dispatchResult(callBack, resultCode, errorMessage, null);
    }

    public static void dispatchResult(ElreVanCallBack callBack, ResultCode resultCode, String errorMessage, Map resultData) {
        try {
            if (callBack != null) {
                ElreVanResult result = new ElreVanResult();
                result.code = resultCode.getCode();
                // An empty or null message falls back to the code's default text.
                if (TextUtils.isEmpty(errorMessage)) {
                    result.msg = resultCode.getMessage();
                } else {
                    result.msg = errorMessage;
                }

                // Null or empty maps are not attached, leaving result.data at whatever
                // ElreVanResult sets by default.
                if (resultData != null && resultData.size() > 0) {
                    result.data = resultData;
                }
                // Exceptions thrown inside the callback, or from a null resultCode, are caught
                // below and only printed, so the caller never sees them; a null callBack is
                // skipped without a call.
                callBack.onFinshed(result);
            }
        } catch (Exception e) {
            //用于处理回调 CallBack错误情况
            e.printStackTrace();
        }
    }
}
