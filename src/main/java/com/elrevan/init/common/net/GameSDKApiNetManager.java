/*
 * Sends every SDK API request through one process-wide Retrofit service whose OkHttp chain
 * includes GameIntercepterApplication; each public overload funnels into request(). request()
 * checks connectivity, adds device, session and platform fields unless the caller opted out, and
 * picks a service method either by HttpCode or by GET versus POST. It then runs the call on an IO
 * thread, maps the raw GameSDKBaseResponse into a typed one, and delivers it on the main thread to
 * a progress subscriber. initNetApiManger must run first, or getInstance() and getNetAPIInstance()
 * return null. refreshToken is the blocking path the interceptor uses to renew UserSession's
 * token.
 */
package com.elrevan.init.common.net;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.SdkConfig;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.response.RefreshTokenResponse;
import com.elrevan.init.common.net.subscribers.BaseProgressSubscriber;
import com.elrevan.init.common.net.subscribers.ProgressSubscriber;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.ImeiUtil;
import com.elrevan.init.common.utils.RetrofitBuilder;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.thirdsdk.utils.ThirdInit;
import com.elrevan.utils.DeviceUtil;
import com.elrevan.utils.Logger;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.UserSession;
import com.elrevan.utils.UuidUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class GameSDKApiNetManager {
	public static String tag = "GameSDKApiNetManager";
	private static String baseUrl = "http://game.dev.example:8081/api/";
	
	private static GameSDKApiNetManager apiManager = null;
	/**
	 * Set only by the constructor and shared by all requests, including the interceptor's token
	 * refresh.
	 */
	private static GameSDKIAPINetService apiNetService = null;
	/**
	 * Optional prototype: when set, request() asks it for each new subscriber; when null, a plain
	 * ProgressSubscriber is created.
	 */
	private static BaseProgressSubscriber<?> subscriber = null;
	/**
	 * Filled by the constructor and refilled lazily by putSystemParams whenever it is empty.
	 */
	private static String deviceId = null;

	/**
	 * Server code on which request()'s mapping dismisses the progress dialog and clears the user
	 * session.
	 */
	public static final int Error_QuitLoginCode = -109;
	/**
	 * Server code on which the interceptor refreshes the token and retries the request once.
	 */
	public static final int Error_RefreshTokenCode = -110;
	/**
	 * The interceptor's "no refresh needed" result, compared against Error_RefreshTokenCode.
	 */
	public static final int Error_No_BaseResponse = -10011;

	private GameSDKApiNetManager(Context mContext) {

		// The base URL comes from SdkConfig.readBaseUrl(). The interceptor passed here is what
		// gives every call through this service its refresh-and-retry behaviour.
		apiNetService = RetrofitBuilder.create(mContext,
				SdkConfig.readBaseUrl(),
				RxJavaCallAdapterFactory.create(),
				GameSDKIAPINetService.class,
				new GameIntercepterApplication(),
				null,
				null);
		
		deviceId = DeviceUtil.getDeviceId(mContext);
	}

	public static String getDeviceId() {
		return deviceId;
	}

	/**
	 * Only the first call builds the singleton, so later contexts are ignored. The subscriber
	 * prototype is replaced on every call, even with null.
	 */
	public static void initNetApiManger(Context mContext, BaseProgressSubscriber<?> mySubscriber) {
		if (apiManager == null) {
			apiManager = new GameSDKApiNetManager(mContext);
		}
		subscriber = mySubscriber;
	}

	Class<?> cls;

	public void setLoginTo(Class<?> cls) {
		this.cls = cls;
	}

	public static GameSDKApiNetManager getInstance() {
		return apiManager;
	}

	public static GameSDKIAPINetService getNetAPIInstance() {
		return apiNetService;
	}

	public <T> void requestPost(Context mContext, String servletName, Class<T> cls,
			Map<String, String> temFieldMap, SubscriberListener mListener) {
		// Shorthand for a non-cancelable form POST on the default route.
		request(mContext, false, servletName, false, cls, null, temFieldMap,HttpCode.defaultCode, mListener);
	}

	public <T> void requestPost(Context mContext, boolean cacelable, String servletName,
			Class<T> cls, Map<String, String> temFieldMap,
			SubscriberListener mListener) {

		request(mContext, cacelable, servletName, false, cls, null, temFieldMap,HttpCode.defaultCode,
				mListener);
	}
	//调用自定义
	public <T> void requestPost(Context mContext, HttpCode httpCode, boolean cacelable, Class<T> cls,
								Map<String, String> temFieldMap, SubscriberListener mListener) {

		// Passes an empty servlet name; the fixed-path routes in HttpCodeUtil do not use it.
		request(mContext, cacelable, "", false, cls, null, temFieldMap,httpCode,
				mListener);
	}

	//调用自定义
	public <T> void requestPost(Context mContext, HttpCode httpCode,String url, boolean cacelable, Class<T> cls,
								Map<String, String> temFieldMap, SubscriberListener mListener) {

		request(mContext, cacelable, url, false, cls, null, temFieldMap,httpCode,
				mListener);
	}
	//增加get请求
	public <T> void requestGet(Context mContext, String servletName, Class<T> cls,
							   Map<String, String> temUrlParams, SubscriberListener mListener) {
		request(mContext, false, servletName, true, cls, temUrlParams, null,HttpCode.defaultCode, mListener);
	}

	public <T> void requestGet(Context mContext, boolean cacelable, HttpCode httpCode, Class<T> cls,
							   Map<String, String> temUrlParams, SubscriberListener mListener) {
		// The params fill both slots: a code's route sends the field map, the generic GET the
		// query, so either way they carry the system fields too.
		request(mContext, cacelable, "", true, cls, temUrlParams, temUrlParams, httpCode, mListener);
	}

	/**增加get请求**/
	public <T> void requestGet(Context mContext,boolean cacelable, String servletName, Class<T> cls,
							   Map<String, String> temUrlParams, SubscriberListener mListener) {
		request(mContext, cacelable, servletName, true, cls, temUrlParams, null,HttpCode.defaultCode, mListener);
	}

	// 添加系统支持的参数
	public void putSystemParams(Context context, Map<String, String> temPostParams) {

		// The device id is fetched again here if the constructor's lookup came back empty.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = DeviceUtil.getDeviceId(context);
		}

		temPostParams.put("equipment_number", deviceId);
		temPostParams.put("access_token", UserSession.getToken());
		// Milliseconds since the epoch, taken fresh on each call.
		temPostParams.put("timestamp", "" + System.currentTimeMillis());
		temPostParams.put("equipment", DeviceUtil.getDeviceModel(context));
		temPostParams.put("sys_version", Build.VERSION.RELEASE);
		temPostParams.put("sys_type", "0");

		// A failure while reading identifiers only drops platform_uuid and imei; the fields below
		// are still added.
		try {
			StringBuffer platformUuid = new StringBuffer();
			String imei = ImeiUtil.getImei(context);
			// When the IMEI is empty or UuidUtil.isUuidDisabled is true, platform_uuid is "uuid:"
			// plus the UUID. Otherwise it is "imei:" plus the IMEI, and imei carries
			// ImeiUtil.getSecondImei. Example: an empty IMEI gives "uuid:<uuid>" and no imei
			// field.
			if(TextUtils.isEmpty(imei) || UuidUtil.isUuidDisabled(context)){
				platformUuid.append("uuid:");
				platformUuid.append(UuidUtil.getUuid(context));
				temPostParams.put("platform_uuid", platformUuid.toString());
			}else{
				platformUuid.append("imei:");
				platformUuid.append(imei);
				temPostParams.put("platform_uuid", platformUuid.toString());
				temPostParams.put("imei",ImeiUtil.getSecondImei(context));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		temPostParams.put("platform_id","10");
		temPostParams.put("sdk_versions", "ANDROID_1.3.1");
		temPostParams.put("packageName", context.getPackageName());
		temPostParams.put("versionName", ThirdInit.getLocalVersion(context));

		Logger.info("putSystemParams","params="+temPostParams);
	}


	@SuppressWarnings("unchecked")
	public <T> void request(Context mContext, boolean cacelable, String servletName,boolean isGetRequest,
							Class<T> cls, Map<String, String> temUrlParams,
							Map<String, String> temFieldMap,HttpCode httpCode,
							SubscriberListener mListener) {

		// With no network the method shows a toast and returns without subscribing, so the
		// listener gets no callback at all.
		if (!DeviceUtil.isNetworkAvailable(mContext)) {
			Toast.makeText(mContext,ResourceUtils.getStringId("ws_no_network_toast"),Toast.LENGTH_LONG).show();
			return;
		}

		// A caller-supplied map is changed in place: it gains the system fields or loses the
		// marker key.
		Map<String, String> temPostParams = temFieldMap;
		if (null == temPostParams) {
			temPostParams = new HashMap<String, String>();
		}


		// The mere presence of "isPutSystemParams" (any value) skips the system fields; the key is
		// removed so it is never sent.
		if (!temPostParams.containsKey("isPutSystemParams")) {
			putSystemParams(mContext, temPostParams);
		} else {
			temPostParams.remove("isPutSystemParams");
		}

		//增加get接口判断
		Observable mObservable =null;

		// Index 0 (defaultCode) uses the generic routes keyed by servletName. Any other code goes
		// to HttpCodeUtil, which always sends temPostParams as form fields.
		if(httpCode.getIndex() == 0) {
			if (isGetRequest) {//get请求的接口类型
				if (null == temUrlParams) {
					mObservable = getNetAPIInstance().requestGet(servletName);
				} else {
					mObservable = getNetAPIInstance().requestGet(servletName, temUrlParams);
				}
			} else {
				mObservable = getNetAPIInstance().requestPost(servletName, temPostParams);
			}
		}else{
			mObservable = HttpCodeUtil.getObservable(httpCode,servletName,getNetAPIInstance(),temPostParams);
		}


		Logger.info("ThreadName", "主線程：" + Thread.currentThread().getName());
		BaseProgressSubscriber<?> mySubscriber;

		if (subscriber == null) {
			mySubscriber = new ProgressSubscriber<T>(mContext, cacelable, mListener);
		} else {
			mySubscriber = subscriber.initProgressSubscriber(mContext, cacelable, mListener);
		}
		
		// The network call runs on an IO thread, the mapping below on that same thread, and the
		// subscriber on the Android main thread.
		mObservable.subscribeOn(Schedulers.io())
		.map(new Func1<Object, GameSDKBaseResponse<T>>() {

			@Override
			public GameSDKBaseResponse<T> call(Object item) {
				
				try {
					if (item instanceof GameSDKBaseResponse) {
						GameSDKBaseResponse baseResponse = (GameSDKBaseResponse) item;

						Logger.info("ApiNetManager", "" + baseResponse);
						GameSDKBaseResponse<T> result = new GameSDKBaseResponse<T>();

						// On the quit-login code the raw response is returned untyped, after any
						// progress dialog is dismissed and the user data is cleared.
						if (GameSDKApiNetManager.Error_QuitLoginCode == baseResponse.getCode()) {
							try {
								if(subscriber instanceof ProgressSubscriber){
									((ProgressSubscriber)subscriber).dismissProgressDialog();
								}
								UserSession.clearUserData();
							} catch (Exception e) {
								e.printStackTrace();
							}
							return baseResponse;
						}
						
						result.setCode(baseResponse.getCode());
						result.setMessage(baseResponse.getMessage());
						// Map data is converted to a bean of cls and List data to JSON text.
						// String data is passed through by an unchecked cast. With cls null, the
						// result carries only code and message.
						if (cls != null && baseResponse.getData() instanceof Map ) {
							try {
								result.setData(WSJsonParser.getBeanFromMap((Map) baseResponse.getData(), cls));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}else if(cls != null && baseResponse.getData() instanceof List ){
							try {
								result.setData(WSJsonParser.getJsonFromList((List) baseResponse.getData()));
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						if (cls != null && cls.getName() instanceof String && baseResponse.getData() instanceof String ) {
							try {
								result.setData((T)baseResponse.getData());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						return result;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Items that are not a GameSDKBaseResponse, and mapping exceptions, reach the
				// subscriber as null.
				return null;
			}
		})
		.unsubscribeOn(Schedulers.newThread())
		.observeOn(AndroidSchedulers.mainThread())
		.subscribe(mySubscriber);

	}

	//api直接请求token
	public void refreshToken(Context mContext){
		// Uses call.execute(), so it blocks the calling thread. The token is replaced only when
		// the body has code 200 and non-null data; any other outcome, including an exception,
		// leaves the old token in place without notice.
		try {
			Map<String, String> temUrlParams = new HashMap<String, String>();
			// The system fields include the current, expiring access_token, which the request
			// sends as query parameters.
			putSystemParams(mContext, temUrlParams);
			Call<RefreshTokenResponse> call = apiNetService.refreshToken(temUrlParams);
			Response<RefreshTokenResponse> response = call.execute();

			if(null != response) {
				RefreshTokenResponse refreshTokenResponse = response.body();
				if (null != refreshTokenResponse) {
					if (refreshTokenResponse.code == 200 && null != refreshTokenResponse.data) {
						UserSession.setToken(refreshTokenResponse.data.token);
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
}
