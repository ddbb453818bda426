package com.elrevan.thirdsdk;

/**
 * 各第三方渠道 下标
 */
public enum ThirdGo {
    /**
     * 自有的渠道
     */
    elrevan("elrevan", 0),
    tcyw("tcyw", 1),
    htc_jl("htc_jl", 2),
    /**
     * vivo 聚合版本sdk
     */
    vivo("vivo", 3),
    ali_uc("ali_uc", 4),
    /**
     *腾讯
     */
    yingyongbao_alone("yingyongbao_alone", 5),
    huosu_57k("huosu_57k", 6),
    /**
     * 果盘
     */
    guopan("guopan", 7),
    /**
     * 360单独的SDK
     */
    qihu360("qihu360", 8),
    /**
     * 卓易
     */
    zhuoyi("zhuoyi", 9),
    /**
     * 朋友玩
     */
    pengyouwan("pengyouwan", 10),
    liebao("liebao", 11),
    jianguo("jianguo", 12),
    pianyiwan("pianyiwan", 13),
    jifeng("jifeng", 14),
    /**
     * Shares index 14 with jifeng. getName(14) returns "jifeng" because values() follows
     * declaration order.
     */
    tianyuyou("tianyuyou", 14),
    leishen("leishen", 15),
    bianwanjia("bianwanjia", 16),
    /**
     * 360合并版本
     */
    qihoo360("qihoo360", 17),
    /**
     * vivo 独立版本
     */
    vivo_alone("vivo_alone", 18),
    youyi("youyi", 19),

    /**
     * 360 独立版本
     */
    qihoo360_alone("qihoo360_alone", 20),

    /**
     * 金立
     */
    jinli("jinli", 21),

    ali_uc_alone("ali_uc_alone", 22),
    /**
     * 小米数字版
     */
    xiaomi("xiaomi", 23),
    /**
     * 酷派
     */
    coolpad("coolpad", 24),

    /**
     * 华为数字版
     */
    huawei("huawei", 25),
    /**
     * 奇乐
     */
    qiqile("qiqile", 26),
    /**
     * 应用汇
     */
    yingyonghui("yingyonghui", 27),
    /**
     * 欧珀
     */
    oppo("oppo", 28),

    /**
     * 咪咕
     */
    migu("migu", 29),

    /**
     * 小沃
     */
    xiaowo("xiaowo", 30),
    /**
     * 爱游戏
     */
    aiyouxi("aiyouxi", 31),

    /**
     * 百度
     */
    baiduzs("baiduzs", 32),

    /**
     * 百度单机版
     */
    baidudk("baidudk", 33),

    /**
     * 联想
     */
    lenovo("lenovo", 34),
    /**
     * 一玩
     */
    yiwan("yiwan", 35),
    /**
     * 联想独立版本
     */
    lenovo_alone("lenovo_alone", 36),

    /**
     * 4399
     */
    m4399("m4399", 37),

    m233("m233", 38),

    ali_wdj_alone("ali_wdj_alone", 39),


    /**
     * 魅族单机版本，不需要模拟登陆
     */
    meizu_alone("meizu_alone", 40),

    /**
     * 三星单机版本，不需要模拟登陆
     */
    samsung("samsung", 41),

    ggdjw("ggdjw", 42),


    /**
     * 木蚂蚁 单机版本，不需要模拟登陆
     */
    mumayi("mumayi", 43),


    /**
     * 百度助手 需要在线模拟登陆
     */
    baiduzs_online("baiduzs_online", 44),

    /**
     * 百度单机版 需要在线模拟登陆
     */
    baidudk_online("baidudk_online", 45),


    /**
     * 爱奇艺 单机需要在线模拟登陆
     */
    iqiyi("iqiyi", 46),

    /**
     * b站 单机需要在线模拟登陆
     */
    bilibili("bilibili", 47),

    tanwan365("tanwan365", 48),

    muzhiwan("muzhiwan", 49),

    tt_game("tt_game", 50),

    mofang("mofang", 51),

    /**
     * 金立 单机需要在线模拟登陆
     */
    jinli_online("jinli_online", 52),

    /**
     * 腾讯 单机需要在线模拟登陆
     */
    yingyongbao_online("yingyongbao_online", 53);

    /**
     * Each declared name equals its constant's identifier, so valueOf, getName() and
     * getIndex(String) agree on spelling.
     */
    ThirdGo(String name, int index) {
        this.name = name;
        this.index = index;
    }

    // 普通方法
    public static String getName(int index) {
        // Returns null when no constant has the index. When indexes repeat, the first declared
        // constant wins.
        for (ThirdGo c : ThirdGo.values()) {
            if (c.getIndex() == index) {
                return c.name;
            }
        }
        return null;
    }

    public static int getIndex(String name) {
        for (ThirdGo c : ThirdGo.values()) {
            if (c.getName().equals(name)) {
                return c.index;
            }
        }
        // Unknown names give 0, the same index as elrevan, so the result cannot tell them apart. A
        // null name also gives 0, because equals is called on the constant's name.
        return 0;
    }

    private String name;
    private int index;

    public String getName() {
        return name;
    }

    /**
     * Enum constants are shared singletons, so setName and setIndex change the value everywhere
     * and alter later getName/getIndex lookups. ThirdGo.valueOf still uses the declared
     * identifier.
     */
    public void setName(String name) {
        this.name = name;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

}
