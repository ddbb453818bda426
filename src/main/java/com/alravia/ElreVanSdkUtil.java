package com.alravia;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.init.InitHelper;
import com.elrevan.utils.Logger;

public class ElreVanSdkUtil {

    /**
     * Rejects an empty input before any picker or permission request starts, reporting -1 to the
     * callback.
     */
    public static void pickImage(Activity activity, int requestCode, String input, ElreVanCallBack elreVanCallBack) {
        Logger.error("pickImage", "" + requestCode);
        if (TextUtils.isEmpty(input)) {
            InitHelper.callbackResult(elreVanCallBack, -1, "token不能为空");
            return;
        }

        // Only 100991 opens capture. Every other requestCode opens selection, and the picker is
        // always given 100993 rather than the caller's code.
        if (requestCode == 100991) {
            ImagePicker.captureImage(activity, 100991, input, elreVanCallBack);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.selectImage(activity, 100993, input, elreVanCallBack);
                } else {
                    // Without write-storage permission this only asks for it under 11011. No
                    // picker opens yet: ImagePicker keeps the token and callback for the pick that
                    // BaseSdk.onRequestPermissionsResult continues.
                    ImagePicker.setPending(input, elreVanCallBack);
                    try {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 11011);
                        Logger.error("elreVanSdk", "requestPermissions");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 0~22
                ImagePicker.selectImage(activity, 100993, input, elreVanCallBack);
            }
        }
    }

    /**
     * Only the three picker codes are forwarded. Results for any other request code are ignored
     * here.
     */
    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == 100991 || requestCode == 100992 || requestCode == 100993) {
            ImagePicker.handleResult(activity, requestCode, resultCode, data);
        }
    }
}
