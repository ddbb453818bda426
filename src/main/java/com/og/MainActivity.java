/*
 * Unity host activity that bridges the game and ElrevanSDK. Unity calls Login, Logout, Exit,
 * ThirdPay and SetPlayerData, each of which posts its work to the UI thread and calls the SDK.
 * Listeners registered in onCreate report results back through CallUnityFunc to the GameObject
 * "SDK". Shared state is the static instance set in onCreate, which every bridge method
 * dereferences, so they must not run before onCreate. The same applies to userId, which the login
 * listener fills and pay and role submissions read. Lifecycle, key, permission and activity-result
 * events are forwarded to the SDK.
 */
package com.og;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;

public class MainActivity extends UnityPlayerActivity {


    /**
     * Assigned in onCreate and stays null before that; the bridge methods post through it, so
     * calling them earlier throws NullPointerException.
     */
    private static MainActivity instance;

    /**
     * Static accessor for the running activity; returns null until onCreate has run.
     */
    public static MainActivity GetInstance()
    {
        return instance;
    }

    /**
     * Sends to the Unity GameObject "SDK": methodName is the method name and argument its single
     * string argument.
     */
    public void CallUnityFunc(String methodName, String argument)
    {
        String ReceiveObject = "SDK";
        UnityPlayer.UnitySendMessage(ReceiveObject, methodName, argument);
    }

    /**
     * The outcome does not return from here; it arrives in the login listener, which answers Unity
     * with OnSdkLoginCallBack.
     */
    public void Login()
    {
        instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                CallUnityFunc("LogText", "CallLogin");
                ElrevanSDK.getInstance().elreVanLoginShow(instance);
            }
        });
    }
    public void Logout()
    {
        instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                CallUnityFunc("LogText", "CallLogout");
                ElrevanSDK.getInstance().elreVanLogoutShow(instance);
            }
        });
    }
    /**
     * Reports doType 3 before asking the SDK to exit. The exit listener submits 3 again for result
     * codes 200 and 100, so role data may be sent twice.
     */
    public void Exit()
    {
        instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                CallUnityFunc("LogText", "CallExit");
                submitData(3);
                ElrevanSDK.getInstance().elreVanExit(instance);
            }
        });
    }

    /**
     * Expects "productId|shopId|playerId", for example "p1|7|42", which gives product "p1" and
     * passback {"shopid":7,"playerid":42}. Fewer than three fields throws inside the runnable. Each
     * runnable reads its own call's argument, so a later call does not overwrite a pending one.
     */
    public void ThirdPay(String productdata)
    {
        // Stores the whole raw string, not only the product id.
        productId = productdata;
        instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                CallUnityFunc("LogText", "CallThirdPay");
                submitData(4);
                WSPayBeanRequest payRequest = new WSPayBeanRequest();
                // For input "p1|7|42", field 0 is the product "p1", field 1 the shop id "7" and
                // field 2 the player id "42".
                payRequest.setProductId(productdata.split("\\|")[0]);                    //接入方的商品ID
                // userId is null until a login with code 200 or 201 has succeeded.
                payRequest.setUserID(userId);                                     //玩家的ID
                instance.playerId = productdata.split("\\|")[2];
                // Both values are inserted without quotes. The passback is valid JSON only when
                // they are numbers or other JSON literals, as in {"shopid":7,"playerid":42}.
                payRequest.setPassback(String.format("{\"shopid\":%s,\"playerid\":%s}",productdata.split("\\|")[1],instance.playerId));           //透传参数,服务端回调的passback值
                ElrevanSDK.getInstance().elreVanPayShow(instance, payRequest);
            }
        });
    }
    public void SetPlayerData(String data)
    {
        // The runnable reads instance.playerData when it runs, not this argument. Two calls queued
        // before the first runs therefore both submit the later string.
        playerData = data;
        instance.runOnUiThread(new Runnable()
        {
            @Override
            public void run() {
                CallUnityFunc("LogText", "CallSetPlayerData::"+instance.playerData);
                ThirdInitBean roleData = new ThirdInitBean();
                // Expects "key|value" entries separated by ";". For example,
                // "level|5;golds|100;createRole" gives level 5, balance 100 and doType 2.
                String[] entries = instance.playerData.split(";");
                for(int i=0;i<entries.length;++i) {
                    // An entry without "|" keeps "0", which the numeric setters parse without
                    // error.
                    String value = "0";
                    String[] keyValue = entries[i].split("\\|");
                    if(keyValue.length>=2)
                    {
                        value = keyValue[1];
                    }
                    Log.e("unity", entries[i]+"::"+ keyValue[0] + "::" + value);

                    {
                        // Matching tests a substring of the whole entry, value included, not the
                        // key alone. One entry can therefore trigger several setters.
                        if(entries[i].contains("gameName"))
                        {
                            roleData.setGameName(value);
                        }
                    }
                    {
                        if(entries[i].contains("sex"))
                        {
                            // A non-numeric value makes parseInt throw NumberFormatException,
                            // which ends the runnable before submitRoleData is called.
                            roleData.setSex(Integer.parseInt(value));
                        }
                    }
                    {
                        if(entries[i].contains("level"))
                        {
                            roleData.setGameLevel(Integer.parseInt(value));
                        }
                    }
                    {
                        if(entries[i].contains("roleCreateTime"))
                        {
                            roleData.setRoleCreatTime(value);
                        }
                    }
                    {
                        if(entries[i].contains("roleVip"))
                        {
                            roleData.setRoleVip(value);
                        }
                    }
                    {
                        // A "roleUserpartyId" entry also contains "roleUserparty"; it is left
                        // to the next setter.
                        if(entries[i].contains("roleUserparty") && !entries[i].contains("roleUserpartyId"))
                        {
                            roleData.setRoleUserparty(value);
                        }
                    }
                    {
                        if(entries[i].contains("roleUserpartyId"))
                        {
                            roleData.setRoleUserpartyID(value);
                        }
                    }
                    {
                        if(entries[i].contains("golds"))
                        {
                            roleData.setRoleBalance(Integer.parseInt(value));
                        }
                    }
                    {
                        // Any entry containing "createRole" sets doType 2, whatever its value.
                        if(entries[i].contains("createRole"))
                        {
                            roleData.setDoType(2);
                        }
                    }
                }
                // The role id is always the login userId, not a value from the entries.
                roleData.setGameRoleId(userId);
                ElrevanSDK.getInstance().submitRoleData(instance, roleData);
            }
        });
    }

    /**
     * Builds role data with placeholder text and area id "1", differing only in doType. This file
     * uses 0 after login, 3 on exit and 4 before pay; doType 2 comes from SetPlayerData.
     */
    public void submitData(int type) {
        ThirdInitBean data = new ThirdInitBean();
        data.setExtendParams("无");
        data.setOrderType("无");
        data.setAreaId("1");    //区服id
        data.setAreaName("无");       //区服名称
        data.setGameMoneyName("无");//游戏内货币名称
        data.setDoType(type);
        data.setProfessionId("无");//根据游戏信息填写
        data.setProfession("无");//根据游戏信息填写
        data.setPower("无");//根据游戏信息填写
        data.setFriendList("无");//根据游戏信息填写
        ElrevanSDK.getInstance().submitRoleData(this, data);
    }

    /**
     * Local exit confirmation, shown when the exit listener gets code 100. Confirming only
     * notifies Unity with OnSdkExitCallBack, and Unity decides whether to quit; cancelling
     * dismisses the dialog.
     */
    public void onBackPressedm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("确认退出吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CallUnityFunc("OnSdkExitCallBack", "");
                    }
                })
                .setNegativeButton("返回", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before the listener registrations and bridge calls, which reach the activity
        // through instance.
        instance = this;


        Log.e("elreVanSdk", " ElrevanSDK.onCreate1" );
        ElrevanSDK.onCreate(this);
        ElrevanSDK.getInstance().setConfigure(this, "电话号");
        Log.e("elreVanSdk", " ElrevanSDK.onCreate2" );

        ElrevanSDK.getInstance().addLoginListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                Log.e("ElreVanResult", "" + result.code);
                Log.e("ElreVanResult", "" + result.msg);
                // Codes 200 and 201 both count as success. Unity then receives "userId|token", for
                // example "42|abc"; any other code sends a fixed failure text.
                if (result.code == 200 || result.code == 201) {
                    userId = result.data.get("weuser_id").toString();
                    token = result.data.get("token").toString();
                    CallUnityFunc("OnSdkLoginCallBack", userId+"|"+token);
                    // The doType 0 submission needs userId, so it follows the field assignments.
                    submitData(0);
                } else {
                    CallUnityFunc("OnSdkLoginCallBack", "登录失败");
                }
            }
        });
        ElrevanSDK.getInstance().addLogoutListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                Log.e("ElreVanResult", "" + result.code);
                Log.e("ElreVanResult", "" + result.msg);
                // Only the success codes notify Unity; a failed logout is logged and nothing else
                // happens.
                if (result.code == 200 || result.code == 201) {
                    CallUnityFunc("OnSdkLogOutCallBack", "");
                }
            }
        });
        ElrevanSDK.getInstance().addExitListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                Log.e("ElreVanResult", "" + result.code);
                Log.e("ElreVanResult", "" + result.msg);
                // Code 200 tells Unity to exit directly, code 100 shows the local confirmation
                // dialog first, and any other code is only logged.
                if (result.code == 200 || result.code == 100) {
                    submitData(3);
                    if (result.code == 100) {
                        onBackPressedm();
                    } else {
                        CallUnityFunc("OnSdkExitCallBack", "");
                    }
                }
            }
        });

        ElrevanSDK.getInstance().addPayListener(new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
            }
        });

        ElrevanSDK.getInstance().splashScreenShow(this, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                if (elreVanResult.code == 200) {
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is handed to the SDK without filtering here.
        ElrevanSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    private static final int MY_PERMISSIONS_REQUEST_W = 666;
    private static final int MY_PERMISSIONS_REQUEST_R = 999;
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode,permissions,grantResults);
        // For request code 100994, any denied permission brings up a toast and opens this app's
        // system settings page.
        if (requestCode == AdTencent && !hasAllPermissionsGranted(grantResults)) {
            Toast.makeText(this,"应用缺少必要的权限！请点击\"权限\"，打开所需要的权限。",Toast.LENGTH_LONG).show();
            Intent intent=new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:"+getPackageName())); // 根据包名打开对应的设置界面
            startActivity(intent);
        }
        // Runs for every request code, including 100994, so the SDK sees all permission results.
        ElrevanSDK.getInstance().onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ElrevanSDK.onConfigurationChanged(this, newConfig);
    }

    @Override
    public boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return super.onKeyLongPress(keyCode, event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key starts the SDK exit flow before the SDK's own key handling; the exit
        // listener then decides what follows.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            ElrevanSDK.getInstance().elreVanExit(instance);

        // If the SDK consumes the key, the default handling is skipped.
        if (ElrevanSDK.getInstance().onKeyDown(this, keyCode, event)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Each lifecycle callback runs the superclass first and then forwards to ElrevanSDK.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ElrevanSDK.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ElrevanSDK.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ElrevanSDK.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ElrevanSDK.onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ElrevanSDK.onDestroy(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ElrevanSDK.onRestart(this);
    }

    @Override
    public void onBackPressed() {
        // The SDK gets the first chance at back presses; default behaviour runs only when it
        // returns false.
        if (!ElrevanSDK.getInstance().onBackPressed(this))
            super.onBackPressed();
    }

    /**
     * API 12 to 18 hides only the navigation bar. API 19 and later also hides the status bar and
     * uses sticky immersive mode, so swiped-in bars hide again on their own. API 11 and lower are
     * left unchanged.
     */
    protected void hideBottomUIMenu() {
        //隐藏虚拟按键，并且全屏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            View v = this.getWindow().getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied on each focus change, since the system clears the hide-navigation flag after
        // user interaction and the flags can be lost while another window has focus.
        hideBottomUIMenu();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        Log.e("Elrevan", "onKeyUp");
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ElrevanSDK.getInstance().onNewIntent(this, intent);
    }


    private void showWaringDialog() {
        new AlertDialog.Builder(this)
                .setTitle("警告！")
                .setMessage("请前往设置->应用->PermissionDemo->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                }).show();
    }

    /**
     * Check that all given permissions have been granted by verifying that each entry in the
     * given array is of the value {@link PackageManager#PERMISSION_GRANTED}.
     *
     * @see android.app.Activity#onRequestPermissionsResult(int, String[], int[])
     */
    private boolean hasAllPermissionsGranted(int[] grantResults) {
        // An empty array, which Android delivers when a request is interrupted, counts as all
        // granted, so no settings redirect follows.
        for (int result : grantResults) {
            if (result == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }
    static private String []PERMISSIONS_STORAGE={
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Permission request code checked in onRequestPermissionsResult.
     */
    private static final int AdTencent = 100994;
    /**
     * Filled by the login listener and read by ThirdPay as the user id and by SetPlayerData as the
     * role id.
     */
    String userId;
    /**
     * Set on login and used only in the string sent to Unity.
     */
    String token;
    String productId;
    String playerId;
    /**
     * Written by SetPlayerData and read later on the UI thread by its runnable.
     */
    String playerData;
}
