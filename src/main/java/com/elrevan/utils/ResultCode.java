/*
 * Lists the SDK's result codes, each pairing a numeric code with a default Chinese message that
 * ResultDispatcher copies into an ElreVanResult when the caller supplies none.
 */
package com.elrevan.utils;

/**
 * Desc: SDK 返回码及信息
 */
public enum ResultCode {
    /**
     * Success-style codes are positive and failures are negative. Each value reaches callbacks as
     * ElreVanResult.code, so keep the codes distinct.
     */
    SUCCESS(200, "成功"),

    ExitSuccess100(100, "无界面退出成功"),
    LogoutSwitch(201, "切换账号退出成功"),

    AdGetSuccess(202, "广告获取成功"),
    AdCloseSuccess(203, "广告关闭成功"),
    AdClick(204, "广告点击"),
    AdISPay(205, "广告已购买"),

    /**
     * Codes 101 to 104 report rewarded-video events and share the positive range with the other
     * success codes.
     */
    AdEncouragLoadSucces(101, "激励视频加载成功"),
    AdEncouragPlayCompletion(102, "激励视频完成播放"),
    AdEncouragClick(103, "激励视频LP被点击"),
    AdEncouragClose(104, "激励视频点击关闭"),

    ERROR(-1, "错误"),
    ERROR3(-3, "sdk通信错误"),
    ERROR4(-4, "服务器返回的未知错误"),
    LoginFail(-5, "登录失败"),
    LoginCannle(-6, "取消登录"),
    NoWachat(-7, "未安装微信"),
    PayCannle(-8, "支付取消"),
    PayFail(-9, "支付失败"),
    LogoutFail(-11, "注销失败"),
    ExitCannle(-13, "退出取消"),
    AdGetFail(-14, "广告获取失败"),
    InitFail(-15, "初始化失败");


    ResultCode(Integer code, String message) {
        this.code = code;
        this.message = message;
    }

    private Integer code;

    private String message;

    public Integer getCode() {
        return code;
    }

    /**
     * Setters change the one shared enum constant, so a new code or message applies to every later
     * dispatch of that constant in the process.
     */
    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
