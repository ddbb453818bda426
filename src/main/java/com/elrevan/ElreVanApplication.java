/*
 * Application subclass that starts the SDK. Android calls attachBaseContext before onCreate, so
 * MultiDex is installed and the base context reaches the ElrevanSDK singleton and the channel
 * object from ThirdBaseInit.getBase() before any other SDK setup runs. onCreate then sets up
 * statistics, the channel's application init and rewarded-video ads. Every later process-level
 * callback is forwarded to the same channel object after the framework's own handling.
 */
package com.elrevan;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.elrevan.init.InitHelper;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.utils.Logger;

public class ElreVanApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.info("elreVanSdk","ElreVanApplication.onCreate");
        //初始化统计
        ElrevanSDK.initStatistics(getApplicationContext());
        // Channel application init is skipped when InitHelper.isInitValid rejects this app; the
        // statistics setup above still runs.
        if (InitHelper.isInitValid(this)) {
            ThirdBaseInit.getBase().initApplication(this);
        }
        //激励视频全局初始化
        try {
            // The ad module is looked up by name, so an app built without it starts normally and
            // the exception is ignored.
            Class adClass = Class.forName("com.elrevan.ad.AdSdk");
            if(adClass != null){
                ElrevanSDK.getInstance().AdEncouragInit(this, null);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        //初始化Multidex
        try {
            Class multiDexClass = Class.forName("android.support.multidex.MultiDex");
            if(multiDexClass != null){
                MultiDex.install(this);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        //传递Application的Context
        ElrevanSDK.getInstance().setContext(base);
        ThirdBaseInit.getBase().attachAppBaseContext(this, this);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ThirdBaseInit.getBase().onConfigurationChanged(this, newConfig);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        ThirdBaseInit.getBase().onAppTerminate(this);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        ThirdBaseInit.getBase().onLowMemory(this);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        ThirdBaseInit.getBase().onTrimMemory(this, level);
    }
}
