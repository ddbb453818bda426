/*
 * Declares the Retrofit endpoints that GameSDKApiNetManager calls. It has generic GET and POST
 * methods under /api/{url} that take a servlet name as the path, fixed-path form posts selected by
 * HttpCode, and a blocking token-refresh call. Methods returning Observable are executed when
 * subscribed, through the RxJava call adapter; the Call methods run only when executed or
 * enqueued. @FormUrlEncoded posts send their maps as form fields, which the interceptor can
 * rewrite on retry, while GET maps become query parameters.
 */
package com.elrevan.init.common.net;

import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.response.RefreshTokenResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * Retrofit是基于OkHttp开发出的针对于网络请求的封装的组件
 * 实际开发中我们更多的是用Retrofit来对网络请求进行面向对象的操作。
 */
public interface GameSDKIAPINetService {

	/**
	 * 无参数的post请求
	 */
	@POST("/api/{url}")
	Observable<GameSDKBaseResponse> requestPost(@Path("url") String url);

	/**
	 * get 增加一个参数，返回类型是json
	 */
	@GET("/api/{url}")
	Observable<GameSDKBaseResponse> requestGet(@Path("url") String url, @QueryMap Map<String, String> params);

	/**
	 * 查询360用户信息
	 */
	@GET("https://openapi.360.cn/user/me.json")
	Call<Object> requestGetQiHoo(@QueryMap Map<String, String> params);

	/**
	 * 无参数的get请求
	 */
	@GET("/api/{url}")
	Observable<GameSDKBaseResponse> requestGet(@Path("url") String url);

	/**
	 * 增加一个参数，返回类型是json
	 */
	@FormUrlEncoded
	@POST("/api/{url}")
	Observable<GameSDKBaseResponse> requestPost(@Path("url") String url, @FieldMap Map<String, String> params);

	/**
	 * 通用的post方法
	 */
	@FormUrlEncoded
	@POST("{url}")
	Observable<GameSDKBaseResponse> requestBasePost(@Path("url") String url, @FieldMap Map<String, String> params);


	/**
	 *头像上传
	 *
	 */
	@FormUrlEncoded
	@POST("/filter/api/upload")
	Observable<GameSDKBaseResponse> putHeadImg(@FieldMap Map<String, String> params);

	/**
	 * tlog日志上传
	 */
	@FormUrlEncoded
	@POST("http://gamelog.3g.qq.com/game/log")
	Observable<GameSDKBaseResponse> putTLog(@FieldMap Map<String, String> params);

	/**
	 * 图片是否上传成功
	 *
	 */
	@FormUrlEncoded
	@POST("/filter/api/uploadStatus")
	Observable<GameSDKBaseResponse> isPutImg(@FieldMap Map<String, String> params);

	/**
	 * 获取红包配置
	 *
	 */
	@FormUrlEncoded
	@POST("/redpacket/wachatOnline")
	Observable<GameSDKBaseResponse> getRedConfig(@FieldMap Map<String, String> params);

	/**
	 * 获取红包兑换列表
	 */
	@FormUrlEncoded
	@POST("/redpacket/exchange")
	Observable<GameSDKBaseResponse> getRedList(@FieldMap Map<String, String> params);


	/**
	 * 查询绑定的openId
	 *
	 */
	@FormUrlEncoded
	@POST("/api/bind/getOpenId")
	Observable<GameSDKBaseResponse> isSednRed(@FieldMap Map<String, String> params);
	/**
	 * 通用的post方法 红包请求
	 */
	@FormUrlEncoded
	@POST("{url}")
	Observable<GameSDKBaseResponse> postRedHttp(@Path("url") String url, @FieldMap Map<String, String> params);

	/**
	 * The path has no leading slash, so Retrofit resolves it relative to the base URL's path,
	 * whereas the "/api/..." paths resolve from the host root.
	 */
	@GET("refreshToken")
	Call<RefreshTokenResponse> refreshToken(@QueryMap Map<String, String> params);

}
