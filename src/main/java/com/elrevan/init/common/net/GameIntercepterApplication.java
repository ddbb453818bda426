/*
 * Intercepts each OkHttp call of the SDK's API client: it forwards the request, reads the whole
 * response body as text and parses it as a GameSDKBaseResponse to see whether the server asked for
 * a token refresh. On that code it blocks while GameSDKApiNetManager fetches a new token into
 * UserSession. It then rewrites access_token in the GET query or the form body and sends the
 * request again. In every other case it rebuilds the response around the text it already read.
 * Exceptions are turned into a synthetic HTTP 200 reply with a JSON error body, so callers receive
 * parseable text instead of a thrown error.
 */
package com.elrevan.init.common.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.gson.Gson;
import com.elrevan.SdkConfig;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.utils.SignInterceptor;
import com.elrevan.utils.Logger;
import com.elrevan.utils.UserSession;

import java.io.IOException;
import java.net.URLDecoder;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class GameIntercepterApplication extends SignInterceptor {
	
	private final Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	@Override
	public Response intercept(Interceptor.Chain chain) throws IOException {

		Request mRequest = chain.request();
		Request.Builder builder = mRequest.newBuilder();

		Response mResponse = null;
		try {
			String oldUrl = "";
			RequestBody oldBody = null;
			// Upper-casing lets a lower-case verb still take the GET branch.
			String method = mRequest.method().toUpperCase();
			if("GET".equals(method)){
				oldUrl = mRequest.url().toString();
			}else {
				// Non-GET URLs are percent-decoded and reparsed. If the decoded text is not a
				// valid URL, the rebuild throws and the outer catch returns the error response.
				builder.url(HttpUrl.parse(URLDecoder.decode(
						mRequest.url().toString(), "UTF-8")));
				mRequest = builder.build();
				// The body is captured from the rebuilt request so the refresh branch can copy its
				// form fields.
				oldBody = mRequest.body();
			}
			
			mResponse = chain.proceed(mRequest);
			// string() consumes the body stream, which is why the default branch below must wrap
			// the saved text in a new body.
			String body = mResponse.body().string();
			int type = handlerResponse(body);

			try {
				switch (type) {
				// refreshToken runs a synchronous network call on this interceptor's thread, so
				// the original call waits for it.
				case GameSDKApiNetManager.Error_RefreshTokenCode:
					//刷新token，此处会有时间的消耗
					GameSDKApiNetManager.getInstance().refreshToken(ElrevanSDK.getInstance().getContext());
					// Non-form and empty-form bodies fall through with this default and are resent
					// unchanged.
					Request retryRequest = mRequest;
					if("GET".equals(method)){
						Logger.info("intercept", "old-url="+oldUrl);
						if(oldUrl.contains("access_token=")){
							// Example: in "a=1&access_token=old&b=2", oldTokenParam is
							// "access_token=old", which becomes "access_token=<current token>".
							// replace() changes every copy of that text.
							int start = oldUrl.indexOf("access_token=");
							// The search starts at the token's position, so an earlier "&" in the
							// URL is not taken as its end; with no later "&", the token runs to
							// the end of the string.
							int end = oldUrl.indexOf("&",start);
							String oldTokenParam;
							if(end != -1){
								oldTokenParam = oldUrl.substring(start,end);
							}else{
								oldTokenParam = oldUrl.substring(start);
							}
							String newTokenParam = "access_token="+UserSession.getToken();
							oldUrl = oldUrl.replace(oldTokenParam, newTokenParam);
						}
						Logger.info("intercept", "new-url="+oldUrl);
						retryRequest = mRequest.newBuilder().url(oldUrl).build();
					}else if(oldBody != null && oldBody instanceof FormBody){
						FormBody oldFormBody = (FormBody) oldBody;
						if (oldFormBody != null && oldFormBody.size() > 0) {
							FormBody.Builder formBuilder = new FormBody.Builder();
							for (int i = 0; i < oldFormBody.size(); i++) {
								String name = oldFormBody.name(i);
								String value = oldFormBody.value(i);
								// Only a field named exactly access_token is replaced; all other
								// pairs are copied in their original order.
								if ("access_token".equals(name)) {
									value = UserSession.getToken();
								}
								formBuilder.add(name, value);
							}
							// post() sets the method to POST whatever the original non-GET verb
							// was.
							retryRequest = mRequest.newBuilder()
									.post(formBuilder.build()).build();
						}
					}
					// The retried response is returned as is, without a second refresh check, so
					// each call retries at most once.
					mResponse = chain.proceed(retryRequest);
					break;
				default:
					// The original content type is kept so downstream converters treat the rebuilt
					// body the same way.
					mResponse =  mResponse.newBuilder()
							.body(ResponseBody.create(mResponse.body().contentType(), body))
							.build();
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
				// A failure during refresh or retry still yields the JSON error response instead
				// of propagating.
				mResponse = getNullResponse(mRequest);
			} 

			try {
				// Logging has its own try so a formatting error cannot replace the response
				// already chosen.
				if (SdkConfig.isOpenLog) {
					Logger.info("intercept-req", "req="+mRequest.toString()+";\n res:"+body);
					Logger.logLong("elreVanSdk","intercept:request="+mRequest.toString()+"; \n response:"+Logger.formatJson(body));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			Logger.info("elreVanSdk","intercept:request="+mRequest.toString()+"; \n response:Exception"+e.toString());
			e.printStackTrace();
			mResponse = getNullResponse(mRequest);
		}

		return mResponse;
	}

	/**
	 * Builds a successful-looking HTTP 200 reply whose JSON body holds code 20010 and a fixed
	 * message, so Gson parsing downstream sees the error as a normal body with a code field.
	 */
	public Response getNullResponse(Request request) {
		int code = 20010;
		String message = "咦，请检查网络";
		String error = "{\"code\":" + code + ",\"message\":\"" + message + "\"}";
		Response.Builder builder = new Response.Builder().body(ResponseBody.create(MediaType.parse("application/json"), error));
		builder.request(request);
		builder.protocol(Protocol.HTTP_1_1);
		builder.code(200);
		builder.message(message);
		return builder.build();
	}

	/**
	 * Returns Error_RefreshTokenCode only when the text parses and its code equals that value.
	 * Invalid JSON (the exception is swallowed), a null parse result or any other code all give
	 * Error_No_BaseResponse.
	 */
	private int handlerResponse(String mString) {
		
		int code = GameSDKApiNetManager.Error_No_BaseResponse;
		GameSDKBaseResponse mBaseResponse = null;
		try {
			mBaseResponse = new Gson().fromJson(mString, GameSDKBaseResponse.class);
		} catch (Exception e) {
		}
		try {
			if(null != mBaseResponse){
				switch (mBaseResponse.getCode()) {
				case GameSDKApiNetManager.Error_RefreshTokenCode:
					code = GameSDKApiNetManager.Error_RefreshTokenCode;
					break;
				
				default:
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();		
		}
		
		return code;
	}

	
}
