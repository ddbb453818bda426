/*
 * Each constant fixes the component ShareController targets and the code and message the listener
 * hears when that component cannot be started.
 */
package com.elrevan.share;

import com.elrevan.utils.ResultCode;

/**
 * Where a share goes: the app's share screen (package and activity) and what the listener hears
 * when that app is missing.
 */
public enum ShareDestination {
    /**
     * Both WeChat destinations share the package and the NoWachat result and differ only in the
     * activity started.
     */
    WECHAT_FRIEND("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", ResultCode.NoWachat.getCode(), ResultCode.NoWachat.getMessage()),
    WECHAT_MOMENTS("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI", ResultCode.NoWachat.getCode(), ResultCode.NoWachat.getMessage()),
    /**
     * QQ has no dedicated result code. It reports the generic ERROR code with its own message.
     */
    QQ("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity", ResultCode.ERROR.getCode(), "未安装QQ");

    /**
     * Package-private, so ShareController in the same package reads them directly.
     */
    final String packageName;
    final String activityName;
    final int missingCode;
    final String missingMessage;

    ShareDestination(String packageName, String activityName, int missingCode, String missingMessage) {
        this.packageName = packageName;
        this.activityName = activityName;
        this.missingCode = missingCode;
        this.missingMessage = missingMessage;
    }
}
