/*
 * Tests avatar upload, sharing and rewarded video through ElreVanSdkUtil and ElrevanSDK.
 * Permission requests are answered in one of two ways: by calling onRequestPermissionsResult, or
 * by returning a result for the request's started intent. The image path runs from permission to
 * gallery pick or camera, then to a crop under request code 100992, then to the upload and the
 * callback. MediaRoutes exposes the image the server stored and the user's ad-free state, so each
 * outcome is checked on the server side as well.
 */
package com.elrevan.media;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.READ_PHONE_STATE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import com.alravia.ElreVanSdkUtil;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.SdkTestSupport;
import com.elrevan.share.ShareDestination;
import com.elrevan.share.ShareEntry;
import com.elrevan.share.ShareListener;
import com.og.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adnetwork.RewardVideoAd;
import sdkserver.MediaRoutes;
import sdkserver.SdkServer.User;

public class MediaTest extends SdkTestSupport {
    /**
     * The extra under which the permission request intent lists the permission names; the same key
     * returns them in the answer.
     */
    private static final String EXTRA_PERMISSION_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";

    private static int[] codes(Results results) {
        // Collects the codes in the order the callback received them.
        int[] codes = new int[results.all.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = results.all.get(i).code;
        }
        return codes;
    }

    /** Answers the picker's crop request with a cropped 40x40 image and waits for the upload. */
    private static ElreVanResult cropAndUpload(Activity activity, Uri expected, Results results) {
        IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100992, crop.requestCode);
        // The crop must be asked for the picked or captured image's URI.
        assertEquals(expected, crop.intent.getData());
        Bitmap cropped = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.RED);
        // The crop answers with a 40x40 bitmap in "data", so the decoded server copy can be
        // checked for that width.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        return results.await();
    }

    /** Refuses the activity's open permission request the way Android answers it: as its result. */
    private static void denyPermissionRequest(Activity activity, String... permissions) {
        IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The requested permissions must match exactly and in order; every one is then answered as
        // denied.
        assertArrayEquals(permissions, asked.intent.getStringArrayExtra(EXTRA_PERMISSION_NAMES));
        int[] results = new int[permissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        // The denial arrives as the activity result of the request intent, not through
        // onRequestPermissionsResult.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, new Intent()
                .putExtra(EXTRA_PERMISSION_NAMES, permissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    @Test
    public void avatarFromGalleryIsCroppedAndUploaded() {
        MainActivity activity = startMainActivity();
        // Storage is granted up front, so no permission request comes first and the gallery pick
        // starts at once.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        User user = server.user("device:media-gallery");
        Results results = new Results();
        // With 7 as the second argument the flow goes to the gallery pick, while the camera test
        // passes 100991.
        ElreVanSdkUtil.pickImage(activity, 7, server.issueToken(user), results);

        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100993, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ElreVanResult result = cropAndUpload(activity, picked, results);

        assertEquals(200, result.code);
        // The server's stored image must match the returned URL, the user's headImgUrl and, once
        // decoded, the 40-pixel crop.
        MediaRoutes.Image stored = MediaRoutes.image(server, user.id);
        assertEquals(stored.url, result.getData().get("head_img_url"));
        assertEquals(stored.url, user.headImgUrl);
        Bitmap decoded = BitmapFactory.decodeByteArray(stored.bytes, 0, stored.bytes.length);
        assertEquals(40, decoded.getWidth());
    }

    @Test
    public void photoAfterCameraPermissionIsUploaded() {
        MainActivity activity = startMainActivity();
        User user = server.user("device:media-camera");
        Results results = new Results();
        ElreVanSdkUtil.pickImage(activity, 100991, server.issueToken(user), results);

        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // The camera permission is asked under 11013 before any camera intent; granting it and
        // reporting the grant lets the flow continue.
        assertEquals(11013, asked.requestCode);
        assertArrayEquals(new String[]{CAMERA}, asked.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        activity.onRequestPermissionsResult(11013, new String[]{CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(100991, camera.requestCode);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // The camera result carries no data, so the crop has to be asked for the EXTRA_OUTPUT URI
        // the SDK passed to the camera.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertNotNull(output);
        ElreVanResult result = cropAndUpload(activity, output, results);

        assertEquals(200, result.code);
        assertEquals(MediaRoutes.image(server, user.id).url, result.getData().get("head_img_url"));
    }

    @Test
    public void pickRefusesEmptyTokenDeniedStorageAndUnknownToken() {
        MainActivity activity = startMainActivity();
        Results results = new Results();
        // An empty token is refused synchronously, before any permission or pick.
        ElreVanSdkUtil.pickImage(activity, 1, "", results);
        assertEquals(-1, results.all.get(0).code);
        assertEquals("token不能为空", results.all.get(0).msg);

        // Storage refused: the rationale shows and the pick ends with -1.
        ElreVanSdkUtil.pickImage(activity, 1, "some-token", results);
        assertEquals(11011, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(11011, new String[]{WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("需要权限", dialog.getTitle().toString());
        // The same Results object is reused, so the refusal is its second entry, and its message
        // equals the rationale dialog's text.
        assertEquals(-1, results.all.get(1).code);
        assertEquals(dialog.getMessage().toString(), results.all.get(1).msg);

        // A token the server does not know: the upload's error reaches the callback.
        shadowOf(activity.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Results unknown = new Results();
        // An unknown token passes the local checks, so the failure and its message come back from
        // the upload.
        ElreVanSdkUtil.pickImage(activity, 1, "no-such-token", unknown);
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        Uri picked = Uri.parse("content://media/external/images/media/8");
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ElreVanResult result = cropAndUpload(activity, picked, unknown);
        assertEquals(-1, result.code);
        assertEquals("登录已失效，请重新登录", result.msg);
    }

    @Test
    public void shareGoesToTheAppAndAMissingAppIsAnError() throws Exception {
        MainActivity activity = startMainActivity();
        // With activity checks on, a share intent must resolve, so a moments activity with an
        // ACTION_SEND filter for any type is registered; QQ gets no such activity.
        shadowOf(activity.getApplication()).checkActivities(true);
        ComponentName moments = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        send.addDataType("*/*");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(moments);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(moments, send);
        final List<String> outcome = new ArrayList<>();
        ShareListener listener = new ShareListener() {
            @Override
            public void onShared(ShareDestination destination) {
                outcome.add("shared " + destination);
            }

            @Override
            public void onError(ShareDestination destination, int code, String msg) {
                outcome.add(destination + " " + code + " " + msg);
            }
        };
        ShareEntry entry = new ShareEntry("标题", "来玩吧", "https://game.example/s/1", null);

        ElrevanSDK.getInstance().elreVanShare(activity, ShareDestination.WECHAT_MOMENTS, entry, listener);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(moments, sent.getComponent());
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("标题", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        // The subject carries the title, and the text joins the text and the URL with a newline.
        assertEquals("来玩吧\nhttps://game.example/s/1", sent.getStringExtra(Intent.EXTRA_TEXT));

        ElrevanSDK.getInstance().elreVanShare(activity, ShareDestination.QQ, entry, listener);
        // Both outcomes are recorded synchronously: a share for moments, then -1 with the
        // not-installed text for QQ.
        assertEquals("[shared WECHAT_MOMENTS, QQ -1 未安装QQ]", outcome.toString());
    }

    @Test
    public void rewardedVideoLoadsPlaysHoldsWhilePausedAndAdFreeSkipsIt() {
        // The slot is created before MainActivity starts, and the show below names it.
        RewardVideoAd.createSlot("demo_app_id", "reward_1");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idleFor(7000);
        MainActivity activity = controller.get();
        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        User user = server.user("device:media-ad");
        Results load = new Results();
        ElrevanSDK.getInstance().AdEncouragLoad(activity, user.id, load);
        // A successful load answers 101.
        assertEquals(101, load.await().code);

        Results show = new Results();
        ElrevanSDK.getInstance().AdEncouragShow(activity, "reward_1", show);
        idleFor(5000);
        // The activity is paused 5000 ms into the video; a full VIDEO_MILLIS while paused gives no
        // callback, so playback does not advance while paused.
        controller.pause();
        idleFor(RewardVideoAd.VIDEO_MILLIS);
        assertTrue(show.all.isEmpty());
        controller.resume();
        // After resume, the remaining VIDEO_MILLIS - 5000 finishes the video, which answers 102
        // and then 104.
        idleFor(RewardVideoAd.VIDEO_MILLIS - 5000);
        assertArrayEquals(new int[]{102, 104}, codes(show));

        MediaRoutes.buyAdFree(server, user.id);
        Results paid = new Results();
        ElrevanSDK.getInstance().AdEncouragLoad(activity, user.id, paid);
        // Once the user has bought ad-free, the load answers 205 instead of 101.
        assertEquals(205, paid.await().code);
    }

    @Test
    public void adFailsForUnknownSlotAndRefusedStorage() {
        RewardVideoAd.createSlot("demo_app_id", "reward_1");
        MainActivity activity = startMainActivity();
        User user = server.user("device:media-ad-fail");
        Results refused = new Results();
        // Refuses the READ_PHONE_STATE request that was already started while the activity was set
        // up, before the load is called.
        denyPermissionRequest(activity, READ_PHONE_STATE);
        ElrevanSDK.getInstance().AdEncouragLoad(activity, user.id, refused);
        // The load then asks for both storage permissions under 100994 and gives no callback until
        // that request is answered.
        waitFor(() -> shadowOf(activity).getLastRequestedPermission().requestCode == 100994);
        assertTrue(refused.all.isEmpty());
        denyPermissionRequest(activity, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // Refusing storage ends the load with -14 and the missing-permission message.
        assertEquals(-14, refused.await().code);
        assertEquals("缺少必要的权限", refused.all.get(0).msg);

        shadowOf(activity.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        Results load = new Results();
        ElrevanSDK.getInstance().AdEncouragLoad(activity, user.id, load);
        assertEquals(101, load.await().code);
        Results show = new Results();
        ElrevanSDK.getInstance().AdEncouragShow(activity, "no_such_slot", show);
        // A show for a slot that was never created also answers -14.
        assertEquals(-14, show.await().code);
    }
}
