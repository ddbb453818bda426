/*
 * Acts as an OkHttp interceptor that rewrites each request before passing it on. A GET to a URL
 * containing SdkConfig.getGameUrl() has its query parsed and signed by ParamSigner, then replaced
 * with SignedBodyBuilder's signed "paras/sign" query. A POST or PUT with a form body has its
 * fields signed and its body rebuilt by SignedBodyBuilder.buildFormBody. Other bodies pass through
 * unchanged. Connection-closing headers are added on newer Android releases.
 */
package com.elrevan.init.common.utils;

import android.text.TextUtils;

import com.elrevan.SdkConfig;
import com.elrevan.utils.Logger;
import com.elrevan.utils.UrlUtils;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class SignInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = null;
        try {
            response = chain.proceed(createRequest(chain.request()));
        } catch (Exception e) {
            e.printStackTrace();
            // Interceptor.intercept may only throw IOException, so any other exception is wrapped
            // in one before it is rethrown.
            throw e instanceof IOException ? (IOException) e : new IOException(e);
        }
        return response;
    }

    protected Request createRequest(Request request) {
        Request newRequest = null;
        try {
            Request.Builder builder = request.newBuilder();

            Map<String, Object> params = new HashMap<>();

            if (request.method().equals("GET")) {
                Logger.info("intercept","加密-url="+request.url().toString());
                // The game URL check runs on the URL without its query, so a match inside a query
                // parameter does not count.
                String url = ParamSigner.stripQuery(request.url().toString());
                String gameUrl = SdkConfig.getGameUrl();
                if(url.contains(gameUrl)) {
                    params = ParamSigner.parseQuery(request.url().toString());
                    String sign = ParamSigner.getInstance().sign(params);

                    // When no parameters parse or no signature is produced, the URL is set to the
                    // URL-decoded address without any query, so the original query is dropped.
                    if(!TextUtils.isEmpty(sign) && params.size() > 0) {
                        String signedQuery = SignedBodyBuilder.buildSignedBody(params, sign);
                        builder.url(UrlUtils.appendQuery(url, signedQuery));
                    } else {
                        builder.url(HttpUrl.parse(URLDecoder.decode(url, "UTF-8")));
                    }
                } else {
                    builder.url(request.url().toString());
                }
            } else {
                RequestBody requestBody = null;
                RequestBody body = request.body();
                if(body instanceof FormBody) {
                    FormBody oldFormBody = (FormBody) body;

                    if (oldFormBody != null && oldFormBody.size() > 0) {

                        // FormBody.name and value return decoded text, and sortedParams re-encodes
                        // it when the signature string is built.
                        for (int i = 0; i < oldFormBody.size(); i++) {
                            params.put( oldFormBody.name(i), oldFormBody.value(i));
                        }
                        String sign = ParamSigner.getInstance().sign(params);

                        if(!TextUtils.isEmpty(sign)) {
                            requestBody = SignedBodyBuilder.buildFormBody(params, sign);
                            // The header is set from the new body's length, since encryption
                            // changes the size. PUT stays PUT, and every other method is rebuilt
                            // as POST.
                            builder.header("Content-Length", requestBody.contentLength() + "");
                            if ("PUT".equals(request.method())) {
                                builder.put(requestBody);
                            } else {
                                builder.post(requestBody);
                            }
                        }
                    }
                }
                // post 的json 请求不加密。。。
            }

            // Applies only above API 13 (HONEYCOMB_MR2); the added headers ask that connections
            // not be reused.
            if (android.os.Build.VERSION.SDK != null && android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB_MR2) {
                builder.addHeader("Connection", "close");
                builder.addHeader("Proxy-Connection", "close");
            }
            newRequest = builder.build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return newRequest;
    }

}
