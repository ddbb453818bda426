/*
 * Routes image requests from the game to ImagePicker. pickImage rejects an empty token, then opens
 * camera capture for PICK_FROM_CAMERA or the file picker for anything else. On API 23 and later
 * the file route first needs write-storage permission; when it is missing, ImagePicker holds the
 * token and callback until the permission result arrives. onActivityResult is the second half of
 * the flow: the host activity hands every result to it, and only the camera, crop and file request
 * codes reach ImagePicker.handleResult.
 */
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
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.Logger;

public class ElreVanSdkUtil {

    /**
     * Rejects an empty token before any picker or permission request starts, reporting -1 to the
     * callback.
     */
    public static void pickImage(Activity activity, int requestCode, String token, ElreVanCallBack elreVanCallBack) {
        Logger.error("pickImage", "" + requestCode);
        if (TextUtils.isEmpty(token)) {
            InitHelper.callbackResult(elreVanCallBack, -1, "token不能为空");
            return;
        }

        // Only PICK_FROM_CAMERA selects capture; any other value, including an unknown one, takes
        // the file route under PICK_FROM_FILE.
        if (requestCode == BaseSdk.PICK_FROM_CAMERA) {
            ImagePicker.captureImage(activity, BaseSdk.PICK_FROM_CAMERA, token, elreVanCallBack);
        } else {
            // Runtime permissions exist only from API 23 (M), so the check is skipped below it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    ImagePicker.selectImage(activity, BaseSdk.PICK_FROM_FILE, token, elreVanCallBack);
                } else {
                    // Without write-storage permission this only asks for it under 11011. No
                    // picker opens yet: ImagePicker keeps the token and callback for the pick that
                    // BaseSdk.onRequestPermissionsResult continues.
                    ImagePicker.setPending(token, elreVanCallBack);
                    // A failure here is printed and swallowed, so the callback is not invoked and
                    // the pending token stays stored in ImagePicker.
                    try {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, BaseSdk.REQ_WRITE_EXTERNAL_STORAGE);
                        Logger.error("elreVanSdk", "requestPermissions");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                // 0~22
                ImagePicker.selectImage(activity, BaseSdk.PICK_FROM_FILE, token, elreVanCallBack);
            }
        }
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Other request codes are ignored, so a caller can pass every activity result through
        // without filtering.
        if (requestCode == BaseSdk.PICK_FROM_CAMERA || requestCode == BaseSdk.CROP_FROM_PICK || requestCode == BaseSdk.PICK_FROM_FILE) {
            ImagePicker.handleResult(activity, requestCode, resultCode, data);
        }
    }
}
