package com.elrevan.thirdsdk;

import android.text.TextUtils;

import com.elrevan.ElrevanSDK;
import com.elrevan.login.LoginSdk;
import com.elrevan.thirdsdk.aiyouxi.AiYouXiSdk;
import com.elrevan.thirdsdk.ali.AliUCAloneSdk;
import com.elrevan.thirdsdk.ali.AliUCSdk;
import com.elrevan.thirdsdk.baidu.BaiDuOnline;
import com.elrevan.thirdsdk.baidu.BaiDuSdk;
import com.elrevan.thirdsdk.bianwanjia.BianWanJiaSdk;
import com.elrevan.thirdsdk.bilibili.BiLiSdk;
import com.elrevan.thirdsdk.coolpad.KuPaiSdk;
import com.elrevan.thirdsdk.ggdjw.GGDJWSdk;
import com.elrevan.thirdsdk.guopan.GuoPanSdk;
import com.elrevan.thirdsdk.huawei.HuaWeiSdk;
import com.elrevan.thirdsdk.huosu57k.HuoSu_57kSdk;
import com.elrevan.thirdsdk.iqiyi.IQiYiSdk;
import com.elrevan.thirdsdk.jianguo.JianGuoSdk;
import com.elrevan.thirdsdk.jifeng.JiFengSDK;
import com.elrevan.thirdsdk.jinli.JinLiOnlineSdk;
import com.elrevan.thirdsdk.jinli.JinLiSdk;
import com.elrevan.thirdsdk.jule_htc.JuLeSdk;
import com.elrevan.thirdsdk.leishen.LeiShenSdk;
import com.elrevan.thirdsdk.lenovo.LenovoAloneSDK;
import com.elrevan.thirdsdk.lenovo.lenovoThirdSdk;
import com.elrevan.thirdsdk.liantong.LianTongSdk;
import com.elrevan.thirdsdk.m233.m233Sdk;
import com.elrevan.thirdsdk.m4399.m4399Sdk;
import com.elrevan.thirdsdk.meizu.MeiZuSdkAlone;
import com.elrevan.thirdsdk.migu.MiguSdk;
import com.elrevan.thirdsdk.mofang.MoFangSdk;
import com.elrevan.thirdsdk.mumayi.MuMaYiSdk;
import com.elrevan.thirdsdk.muzhiwan.MuZhiWanSdk;
import com.elrevan.thirdsdk.oppo.OppoSdk;
import com.elrevan.thirdsdk.pengyouwan.PengYouWanSdk;
import com.elrevan.thirdsdk.qihoo.QiHooAloneSdk;
import com.elrevan.thirdsdk.qihoo.QiHooSdk360;
import com.elrevan.thirdsdk.qiqile.QiQiLeSdk;
import com.elrevan.thirdsdk.samsung.SamSungSdk;
import com.elrevan.thirdsdk.tanwan.TanWan365Sdk;
import com.elrevan.thirdsdk.tencent.TencentAloneSDK;
import com.elrevan.thirdsdk.tencent.TencentOnlineSdk;
import com.elrevan.thirdsdk.tiancheng.TianChengSdk;
import com.elrevan.thirdsdk.tianyuyou.TianYuYouSdk;
import com.elrevan.thirdsdk.ttgame.TTSdk;
import com.elrevan.thirdsdk.vivo.VivoAloneSdk;
import com.elrevan.thirdsdk.vivo.VivoSdk;
import com.elrevan.thirdsdk.xiaomi.XiaoMiSdk;
import com.elrevan.thirdsdk.yingyonghui.YingYongHuiSdk;
import com.elrevan.thirdsdk.yiwan.YiWanSdk;
import com.elrevan.thirdsdk.youyi.YouYiSdk;
import com.elrevan.thirdsdk.zhuoyi.ZhuoYiSdk;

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
                case tcyw:
                    baseSdk = new TianChengSdk();
                    break;
                case qihoo360:
                    baseSdk = new QiHooSdk360();
                    break;
                case qihoo360_alone:
                    baseSdk = new QiHooAloneSdk();
                    break;
                case ali_uc:
                    baseSdk = new AliUCSdk();
                    break;
                case vivo:
                    baseSdk = new VivoSdk();
                    break;
                case vivo_alone:
                    baseSdk = new VivoAloneSdk();
                    break;
                case guopan:
                    baseSdk = new GuoPanSdk();
                    break;
                case zhuoyi:
                    baseSdk = new ZhuoYiSdk();
                    break;
                case pengyouwan:
                    baseSdk = new PengYouWanSdk();
                    break;
                case jianguo:
                    baseSdk = new JianGuoSdk();
                    break;
                case jifeng:
                    baseSdk = new JiFengSDK();
                    break;
                case tianyuyou:
                    baseSdk = new TianYuYouSdk();
                    break;
                case huosu_57k:
                    baseSdk = new HuoSu_57kSdk();
                    break;
                case qiqile:
                    baseSdk = new QiQiLeSdk();
                    break;
                case youyi:
                    baseSdk = new YouYiSdk();
                    break;
                case yingyongbao_alone://腾讯独立SDK
                    baseSdk = new TencentAloneSDK();
                    break;
                case jinli:
                    baseSdk = new JinLiSdk();
                    break;
                case ali_uc_alone:
                    baseSdk = new AliUCAloneSdk();
                    break;
                case xiaomi:
                    baseSdk = new XiaoMiSdk();
                    break;
                case coolpad:
                    baseSdk = new KuPaiSdk();
                    break;
                case htc_jl:
                    baseSdk = new JuLeSdk();
                    break;
                case huawei:
                    baseSdk = new HuaWeiSdk();
                    break;
                case yingyonghui:
                    baseSdk = new YingYongHuiSdk();
                    break;
                case oppo:
                    baseSdk = new OppoSdk();
                    break;
                case bianwanjia:
                    baseSdk = new BianWanJiaSdk();
                    break;
                case leishen:
                    baseSdk = new LeiShenSdk();
                    break;
                case migu:
                    baseSdk = new MiguSdk();
                    break;
                case xiaowo:
                    baseSdk = new LianTongSdk();
                    break;
                case aiyouxi:
                    baseSdk = new AiYouXiSdk();
                    break;
                // baiduzs and baidudk share BaiDuSdk, and their _online variants share
                // BaiDuOnline.
                case baiduzs:
                case baidudk:
                    baseSdk = new BaiDuSdk();
                    break;
                case lenovo:
                    baseSdk = new lenovoThirdSdk();
                    break;
                case lenovo_alone:
                    baseSdk = new LenovoAloneSDK();
                    break;
                case yiwan:
                    baseSdk = new YiWanSdk();
                    break;
                case m4399:
                    baseSdk = new m4399Sdk();
                    break;
                case m233:
                    baseSdk = new m233Sdk();
                    break;
                // Shares AliUCAloneSdk with ali_uc_alone.
                case ali_wdj_alone:
                    baseSdk = new AliUCAloneSdk();
                    break;
                case meizu_alone:
                    baseSdk = new MeiZuSdkAlone();
                    break;
                case samsung:
                    baseSdk = new SamSungSdk();
                    break;
                case ggdjw:
                    baseSdk = new GGDJWSdk();
                    break;
                case mumayi:
                    baseSdk = new MuMaYiSdk();
                    break;
                case baidudk_online:
                case baiduzs_online:
                    baseSdk = new BaiDuOnline();
                    break;
                case iqiyi:
                    baseSdk = new IQiYiSdk();
                    break;
                case bilibili:
                    baseSdk = new BiLiSdk();
                    break;
                case tanwan365:
                    baseSdk = new TanWan365Sdk();
                    break;
                case muzhiwan:
                    baseSdk = new MuZhiWanSdk();
                    break;
                case tt_game:
                    baseSdk = new TTSdk();
                    break;
                case mofang:
                    baseSdk = new MoFangSdk();
                    break;
                case jinli_online:
                    baseSdk = new JinLiOnlineSdk();
                    break;
                case yingyongbao_online:
                    baseSdk = new TencentOnlineSdk();
                    break;

                // Constants with no case here fall back to LoginSdk, the same adapter as elrevan.
                // Examples are liebao, pianyiwan and qihu360, which is a separate constant from
                // qihoo360. Adding a ThirdGo constant without a case gets this fallback with no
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
