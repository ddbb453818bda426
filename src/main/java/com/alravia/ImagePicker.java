/*
 * Runs an avatar change as a chain of activity results: a camera shot or gallery pick, then a
 * square crop, then two posts to the SDK server. Each step is started under a request code and
 * resumes in handleResult or in a pickAfter*Permission method. Between calls the chain lives only
 * in the static token, callBack and cameraUri. Every exit (cancel, refusal, missing app or server
 * error) reports through the stored callback.
 */
package com.alravia;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.Base64Util;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.Logger;
import com.elrevan.utils.ResourceUtils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Takes (camera) or picks (gallery) the avatar, has it cropped and uploads it with the user's
 * token. The camera answers under the request code it was started with (100991), the gallery
 * likewise (100993), the crop under 100992; ElreVanSdkUtil.onActivityResult hands them to
 * handleResult. The token and callback of the pick in progress are kept here until the upload
 * answers: 200 with the stored image's address, or the error.
 */
public class ImagePicker {
    /** The rationale shown when the storage or camera permission is refused. */
    public static int titleRes = ResourceUtils.getStringId("ws_media_permission_title");
    /**
     * Both ids are looked up once, when the class is first used.
     */
    public static int messageRes = ResourceUtils.getStringId("ws_media_permission_message");

    /**
     * Side in pixels of the square crop asked for; together with aspect 1:1 it sets the cropped
     * bitmap's requested size.
     */
    private static final int CROP_SIZE = 200;

    /**
     * One pending pick at a time: a new pick overwrites the token and callback of any pick still
     * waiting, and the earlier caller never hears back.
     */
    private static String token;
    private static ElreVanCallBack callBack;
    /**
     * Set by startCamera and read in handleResult when the camera's answer carries no data uri.
     */
    private static Uri cameraUri;

    /**
     * Keeps the token and callback while a permission is asked for first; the pick goes on in
     * pickAfterStoragePermission / pickAfterCameraPermission.
     */
    public static void setPending(String input, ElreVanCallBack elreVanCallBack) {
        token = input;
        callBack = elreVanCallBack;
    }

    public static void captureImage(Activity activity, int requestCode, String input, ElreVanCallBack elreVanCallBack) {
        setPending(input, elreVanCallBack);
        // Below Android M permissions come with the install, so only newer systems ask; when
        // asking, this returns and the camera starts later from pickAfterCameraPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, BaseSdk.REQ_PERM_CAMERA);
            return;
        }
        startCamera(activity, requestCode);
    }

    public static void selectImage(Activity activity, int requestCode, String input, ElreVanCallBack elreVanCallBack) {
        setPending(input, elreVanCallBack);
        Intent intent = new Intent(Intent.ACTION_PICK);
        // This method asks for no permission itself; pickAfterStoragePermission checks storage
        // before calling it.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        start(activity, intent, requestCode);
    }

    /**
     * Runs after the storage request (11011), granted or not: the gallery opens under
     * requestCode, or the rationale shows and the callback gets -1.
     */
    public static void pickAfterStoragePermission(Activity activity, int requestCode, int titleRes, int messageRes) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // Passes the stored token and callback back in, so setPending inside selectImage
            // rewrites the same values.
            selectImage(activity, requestCode, token, callBack);
        } else {
            refused(activity, titleRes, messageRes);
        }
    }

    /** The same after the camera request (11013). */
    public static void pickAfterCameraPermission(Activity activity, int requestCode, int titleRes, int messageRes) {
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            startCamera(activity, requestCode);
        } else {
            refused(activity, titleRes, messageRes);
        }
    }

    /**
     * A photo or a picked image goes to the crop; the cropped image is uploaded. A cancelled step
     * ends the pick with -1.
     */
    public static void handleResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info("ImagePicker", "handleResult " + requestCode + " " + resultCode);
        // Checked before the request code, so a cancelled camera, gallery or crop all end the same
        // way with -1.
        if (resultCode != Activity.RESULT_OK) {
            InitHelper.callbackResult(callBack, -1, "已取消");
            return;
        }
        if (requestCode == BaseSdk.CROP_FROM_PICK) {
            // With return-data set, the crop hands back the bitmap itself in the data extra rather
            // than a file.
            Bitmap bitmap = data == null ? null : (Bitmap) data.getParcelableExtra("data");
            if (bitmap == null) {
                InitHelper.callbackResult(callBack, -1, "图片裁剪失败");
                return;
            }
            upload(activity, bitmap);
        } else {
            // The gallery answers with the image's uri; the camera wrote to cameraUri.
            Uri uri = data != null && data.getData() != null ? data.getData() : cameraUri;
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(uri, "image/*");
            // The crop app reads the gallery or camera uri with the permission this flag passes
            // on.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", CROP_SIZE);
            intent.putExtra("outputY", CROP_SIZE);
            intent.putExtra("return-data", true);
            // The crop answers under CROP_FROM_PICK, which brings the chain back to the first
            // branch above.
            start(activity, intent, BaseSdk.CROP_FROM_PICK);
        }
    }

    private static void startCamera(Activity activity, int requestCode) {
        // Inserting an empty row makes a MediaStore entry whose uri the camera writes the full
        // photo to.
        cameraUri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        start(activity, intent, requestCode);
    }

    private static void start(Activity activity, Intent intent, int requestCode) {
        try {
            // A missing camera, gallery or crop app reports -1 through the callback instead of
            // throwing to the caller.
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            InitHelper.callbackResult(callBack, -1, "没有可用的应用");
        }
    }

    private static void refused(Activity activity, int titleRes, int messageRes) {
        new AlertDialog.Builder(activity)
                .setTitle(titleRes)
                .setMessage(messageRes)
                .setPositiveButton(ResourceUtils.getStringId(activity, "ws_media_permission_ok"), null)
                .show();
        // The callback is answered at once with the message text; the dialog only informs, and its
        // button just closes it.
        InitHelper.callbackResult(callBack, -1, activity.getString(messageRes));
    }

    /** Uploads the image as Base64 (putHeadImg), then asks whether it is stored (isPutImg). */
    private static void upload(final Activity activity, Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Compressed to JPEG at quality 90 in memory; the bytes go out Base64-encoded in the image
        // field.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("image", Base64Util.encode(out.toByteArray()));
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.putHeadIng, false, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> response) {
                // Only a 200 from the upload leads on to checkUpload; any other code goes to the
                // callback as the server sent it.
                if (response.isOk()) {
                    checkUpload(activity);
                } else {
                    InitHelper.callbackResult(callBack, response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A transport failure reports -3, apart from the server's own codes.
                InitHelper.callbackResult(callBack, -3, "通信错误");
            }
        });
    }

    private static void checkUpload(Activity activity) {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.isPutIMg, true, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> response) {
                if (response.isOk()) {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    // Built by hand so that the answer's data map reaches the caller together with
                    // code 200 and the message.
                    elreVanResult.code = 200;
                    elreVanResult.msg = response.getMessage();
                    elreVanResult.data = response.getData();
                    if (callBack != null) {
                        callBack.onFinshed(elreVanResult);
                    }
                } else {
                    InitHelper.callbackResult(callBack, response.getCode(), response.getMessage());
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                InitHelper.callbackResult(callBack, -3, "通信错误");
            }
        });
    }
}
