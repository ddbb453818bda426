package com.alravia;

import android.app.Activity;
import android.content.Intent;
import com.elrevan.ElreVanCallBack;

// SKELETON
public class ImagePicker {
    public static int titleRes;
    public static int messageRes;
    public static void captureImage(Activity a, int rc, String token, ElreVanCallBack c) {}
    public static void selectImage(Activity a, int rc, String token, ElreVanCallBack c) {}
    public static void handleResult(Activity a, int rc, int resultCode, Intent data) {}
    public static void pickAfterStoragePermission(Activity a, int rc, int titleRes, int messageRes) {}
    public static void pickAfterCameraPermission(Activity a, int rc, int titleRes, int messageRes) {}
}
