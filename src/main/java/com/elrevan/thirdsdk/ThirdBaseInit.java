package com.elrevan.thirdsdk;

import android.text.TextUtils;

import com.elrevan.ElrevanSDK;
import com.elrevan.login.LoginSdk;
import com.elrevan.thirdsdk.ali.AliUCAloneSdk;
import com.elrevan.thirdsdk.ali.AliUCSdk;

/**
 * 各渠道最开始的初始化类
 */
public class ThirdBaseInit {

    /**
     * The adapter is created on the first getBase call and then cached. The channel is read only
     * at that point, so a later change to the init bean's channel id does not switch the adapter.
     */
    static BaseSdk baseSdk;
    /**
     * Returns the channel adapter chosen by the configured channel id.
     */
    public static BaseSdk getBase() {
        if (baseSdk == null) {
            ThirdGo go = getThirdGo();
            // getThirdGo never returns null, so this switch cannot throw on a null enum.
            switch (go) {
                case elrevan:
                    baseSdk = new LoginSdk();
                    break;
                case ali_uc:
                    baseSdk = new AliUCSdk();
                    break;
                case ali_uc_alone:
                    baseSdk = new AliUCAloneSdk();
                    break;
                // Shares AliUCAloneSdk with ali_uc_alone.
                case ali_wdj_alone:
                    baseSdk = new AliUCAloneSdk();
                    break;
                // Constants with no case here fall back to LoginSdk, the same adapter as elrevan.
                // Examples are liebao, pianyiwan, qihu360, and every channel whose adapter is not in
                // this project. Adding a ThirdGo constant without a case gets this fallback with no
                // error.
                default:
                    baseSdk = new LoginSdk();
                    break;
            }

        }

        return baseSdk;
    }


    /**
     * Maps the init bean's channel id to a ThirdGo. valueOf needs the exact, case-sensitive
     * constant name: "vivo_alone" matches, but "VIVO_ALONE" does not.
     */
    public static ThirdGo getThirdGo() {
        ThirdGo thirdGo = null;
        try {
            // A null or empty id selects elrevan.
            if (!TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())) {
                thirdGo = ThirdGo.valueOf(ElrevanSDK.getInitBean().getChannelId());
            } else {
                thirdGo = ThirdGo.valueOf("elrevan");
            }
        } catch (Exception e) {
            thirdGo = ThirdGo.valueOf("elrevan");
        }
        return thirdGo;
    }


}
