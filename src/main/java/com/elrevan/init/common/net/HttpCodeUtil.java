/*
 * Maps a non-default HttpCode to its service call and passes the prepared form map. Only wsRedHttp
 * and wsBaseHttp also use servletName, as a relative path. Codes without a case here, such as
 * defaultCode or wsLogin, return null.
 */
package com.elrevan.init.common.net;

import com.elrevan.init.common.net.response.GameSDKBaseResponse;

import java.util.Map;

import rx.Observable;

public class HttpCodeUtil {
    public static Observable getObservable(HttpCode httpCode, String servletName, GameSDKIAPINetService gameSDKIAPINetService, Map<String, String> temPostParams){
        Observable<GameSDKBaseResponse>	mObservable =null;
        // Switching on a null httpCode throws NullPointerException before any case is tried.
        switch (httpCode){
            case putHeadIng:
                mObservable = gameSDKIAPINetService.putHeadImg(temPostParams);
                break;
            case putTLog:
                mObservable = gameSDKIAPINetService.putTLog(temPostParams);
                break;
            case isPutIMg:
                mObservable = gameSDKIAPINetService.isPutImg(temPostParams);
                break;
            case getRedConfig:
                mObservable = gameSDKIAPINetService.getRedConfig(temPostParams);
                break;
            case getRedList:
                mObservable = gameSDKIAPINetService.getRedList(temPostParams);
                break;
            case isSendRed:
                mObservable = gameSDKIAPINetService.isSednRed(temPostParams);
                break;
            case wsRedHttp:
                mObservable = gameSDKIAPINetService.postRedHttp(servletName,temPostParams);
                break;
            case wsBaseHttp://自定接口
                mObservable = gameSDKIAPINetService.requestBasePost(servletName,temPostParams);
                break;
        }
        return mObservable;
    }
}
