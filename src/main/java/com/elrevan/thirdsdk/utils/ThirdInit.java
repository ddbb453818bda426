/*
 * Reads app settings from the manifest meta-data, plus the installed version name. Each getter
 * loads ApplicationInfo into a shared static field on first use, then looks up one meta-data key
 * and returns it as a string or a parsed int. A missing key, absent meta-data, a failed load or an
 * unparsable number all lead to the default, "" or 0, and any exception is only printed. If a load
 * fails, appInfo stays null and the next call tries again.
 */
package com.elrevan.thirdsdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class ThirdInit {

    /**
     * 获取manifest中配置的数据
     * 获取 APP 的基本信息清单
     */
    private static ApplicationInfo appInfo;

    /**
     * 加载带 meta-data 的应用信息
     */
    private static void loadAppInfo(Context context) {
        // A null context leaves appInfo null. The getter's try block then catches the
        // NullPointerException and returns its default.
        if (context != null) {
            try {
                // GET_META_DATA is needed for metaData to be filled in, and without it every
                // lookup falls to the default.
                appInfo = context.getPackageManager().getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 游戏id
     */
    public static String getStrGanmeId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            // metaData is null when the manifest declares no meta-data, and the resulting
            // exception lands in the catch.
            if (appInfo.metaData.containsKey("THIRD_GAME_ID")) {
                // toString accepts any meta-data type. A numeric manifest value such as 1234 is
                // stored as an Integer and returned as "1234".
                return appInfo.metaData.get("THIRD_GAME_ID").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 游戏id
     */
    public static int getIntGanmeId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_GAME_ID")) {
                // A non-numeric value makes Integer.valueOf throw NumberFormatException, which is
                // caught below, so "abc" yields 0.
                return Integer.valueOf(appInfo.metaData.get("THIRD_GAME_ID").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 包id
     */
    public static String getStrPackageId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_PACKAGE_ID")) {
                return appInfo.metaData.get("THIRD_PACKAGE_ID").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 包id
     */
    public static int getIntPackageId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_PACKAGE_ID")) {
                // Parsed the same way as getIntGanmeId, so a non-numeric value gives 0.
                return Integer.valueOf(appInfo.metaData.get("THIRD_PACKAGE_ID").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 子渠道
     */
    public static String getStrChannelId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_CHANNEL_ID")) {
                return appInfo.metaData.get("THIRD_CHANNEL_ID").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 子渠道
     */
    public static int getIntChannelId(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_CHANNEL_ID")) {
                // A missing or non-numeric channel value gives 0.
                return Integer.valueOf(appInfo.metaData.get("THIRD_CHANNEL_ID").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 获取签名key
     */
    public static String getStrSignkey(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_SIGNKEY")) {
                return appInfo.metaData.get("THIRD_SIGNKEY").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 获取签名key
     */
    public static int getIntSignkey(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_SIGNKEY")) {
                // Parses the sign key text as an int, so any non-numeric key returns 0.
                return Integer.valueOf(appInfo.metaData.get("THIRD_SIGNKEY").toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * 公钥
     */
    public static String getPublicKey(Context context) {
        if (appInfo == null) {
            loadAppInfo(context);
        }
        try {
            if (appInfo.metaData.containsKey("THIRD_PUBLIC_KEY")) {
                // Returned as text, and "" when the key is absent or the load failed.
                return appInfo.metaData.get("THIRD_PUBLIC_KEY").toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 版本号
    public static String getLocalVersion(Context ctx) {
        // Stays "" if the lookup throws, and may come back null if the package has no versionName.
        String localVersion = "";
        try {
            // Uses its own PackageManager lookup with flags 0 rather than the cached appInfo.
            PackageInfo packageInfo = ctx.getApplicationContext()
                    .getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localVersion;
    }
}
