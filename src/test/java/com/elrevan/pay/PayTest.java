package com.elrevan.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.SdkTestSupport;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.paysdk.dialog.PayDialog;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.og.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import paygate.PayGate;

public class PayTest extends SdkTestSupport {
    /**
     * JUnit builds a new PayTest for each test method, so this collector starts empty in every
     * test.
     */
    private final Results pay = new Results();
    /**
     * Set by loggedIn, or in the ThirdPay test from the Unity login message; request() copies it
     * into every WSPayBeanRequest.
     */
    private String userId;

    /**
     * Logs in as a tourist with member level "3" on a bare activity and waits for the answer,
     * whose data holds the new account's id under weuser_id.
     */
    private Activity loggedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElrevanLoginRequest tourist = new ElrevanLoginRequest();
        tourist.setMember_level("3");
        Results results = new Results();
        ElrevanSDK.getInstance().elreVanLogin(activity, true, tourist, results);
        userId = results.await().data.get("weuser_id").toString();
        return activity;
    }

    /** A plain activity, logged in, with the product list fetched and cached. */
    private Activity withProductList() {
        Activity activity = loggedIn();
        Results list = new Results();
        ElrevanSDK.getInstance().elreVanGetProductList(activity, userId, true, list);
        assertEquals(3, ((List) list.await().data.get("productList")).size());
        ElrevanSDK.getInstance().addPayListener(pay);
        return activity;
    }

    /**
     * Either id or code may be null: the tests pass id only, code only, or both, to reach the
     * different lookups.
     */
    private WSPayBeanRequest request(String productId, String productCode) {
        WSPayBeanRequest request = new WSPayBeanRequest();
        request.setProductId(productId);
        request.setProductCode(productCode);
        request.setUserID(userId);
        return request;
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) dialog.findViewById(ResourceUtils.getViewId(id))).getText().toString();
    }

    private static void click(Dialog dialog, String id) {
        dialog.findViewById(ResourceUtils.getViewId(id)).performClick();
    }

    @Test
    public void thirdPayOpensPayDialogFromServerOrderAndUnpaidFails() {
        MainActivity activity = startMainActivity();
        ElrevanSDK.getInstance().addPayListener(pay);
        // The argument is product id, shop id and player id joined by '|', so the order made later
        // for "p1|7|42" carries passback {"shopid":7,"playerid":42}. Before any login this gives
        // -1 and no dialog.
        activity.ThirdPay("p1|7|42");
        idleFor(100);
        assertEquals(-1, pay.await().code);
        assertEquals("用户id为空", pay.await().msg);
        // The test goes on only if this empty-request elreVanPayShow returns without throwing
        // while BaseSdk.elreVanPayCallBack is null; pay is then registered again.
        BaseSdk.elreVanPayCallBack = null;
        ElrevanSDK.getInstance().elreVanPayShow(activity, new WSPayBeanRequest());
        ElrevanSDK.getInstance().addPayListener(pay);

        ElrevanLoginRequest tourist = new ElrevanLoginRequest();
        tourist.setMember_level("3");
        // Passing BaseSdk.elreVanLoginCallBack sends the answer to Unity as OnSdkLoginCallBack,
        // whose first '|' field is the user id.
        ElrevanSDK.getInstance().elreVanLogin(activity, true, tourist, BaseSdk.elreVanLoginCallBack);
        waitFor(() -> !unity("OnSdkLoginCallBack").isEmpty());
        userId = unity("OnSdkLoginCallBack").get(0).split("\\|")[0];

        // pay keeps collecting, so the -1 from the logged-out attempt is dropped before the second
        // ThirdPay.
        pay.all.clear();
        activity.ThirdPay("p1|7|42");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof PayDialog);
        // After ThirdPay the shared ThirdInitBean reads doType 4.
        assertEquals(4, ElrevanSDK.getThirdInitBean().getDoType());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("60元宝", text(dialog, "ws_pay_product_name"));
        assertEquals("价格：￥6.00", text(dialog, "ws_pay_product_price"));
        assertEquals("客服电话：电话号", text(dialog, "ws_pay_phone"));

        // No PayGate.payNext was queued, so pressing pay gives -9, closes the dialog and leaves
        // the order unpaid.
        click(dialog, "ws_pay_btn_pay");
        assertEquals(-9, pay.await().code);
        assertFalse(dialog.isShowing());

        Results tracker = new Results();
        ElrevanSDK.getInstance().elreVanGetTracker(activity, userId, true, tracker);
        List<Map<String, Object>> orders = (List<Map<String, Object>>) tracker.await().data.get("trackerList");
        // The tracker list's last entry is the order this ThirdPay made.
        Map<String, Object> order = orders.get(orders.size() - 1);
        assertEquals("{\"shopid\":7,\"playerid\":42}", order.get("passback"));
        assertEquals("unpaid", order.get("status"));
    }

    @Test
    public void payShowOffTheMainThreadAsksForItAndReturns() throws Exception {
        Activity activity = withProductList();
        // Off the main thread, elreVanPayShow only shows a toast asking for the main thread and
        // opens no PayDialog.
        callOffMainThread(() -> ElrevanSDK.getInstance().elreVanPayShow(activity, request("p1", null)));
        assertEquals("请在主线程中调用", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }

    @Test
    public void cachedProductByIdPaysOnceServerHasTheProviderNotify() {
        Activity activity = withProductList();
        // The fetch stored the list as JSON, and productid p1 in it is the entry the by-id lookup
        // below finds.
        String cached = WSSharedPreferencesHelper.getInstance(activity, "payProductList", 0).get("payProductList", "");
        assertTrue(cached.contains("\"productid\":\"p1\""));

        ElrevanSDK.getInstance().elreVanPayShow(activity, request("p1", null));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog && dialog.isShowing());
        assertEquals("60元宝", text(dialog, "ws_pay_product_name"));

        // Queues one successful payment, so this click answers 200 with status paid and the
        // product id, then closes the dialog.
        PayGate.payNext();
        click(dialog, "ws_pay_btn_pay");
        ElreVanResult result = pay.await();
        assertEquals(200, result.code);
        assertEquals("paid", result.data.get("status"));
        assertEquals("p1", result.data.get("productId"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void elreVanPayPaysWithoutDialog() {
        Activity activity = loggedIn();
        PayGate.payNext();
        // elreVanPay opens no dialog; looked up by code alone, diamond_300 is paid at 30.00.
        ElrevanSDK.getInstance().elreVanPay(activity, true, request(null, "diamond_300"), pay);
        ElreVanResult result = pay.await();
        assertEquals(200, result.code);
        assertEquals("30.00", result.data.get("payPrice"));
        assertEquals("paid", result.data.get("status"));
    }

    @Test
    public void cachedListMatchesByCodeOnlyWithoutIdAndCloseCancels() {
        Activity activity = withProductList();

        // With a null id, the cached list is matched by product code, here month_card.
        ElrevanSDK.getInstance().elreVanPayShow(activity, request(null, "month_card"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PayDialog && dialog.isShowing());
        assertEquals("月卡", text(dialog, "ws_pay_product_name"));
        // Closing gives the listener -8 and dismisses the dialog.
        click(dialog, "ws_pay_btn_close");
        assertEquals(-8, pay.await().code);
        assertFalse(dialog.isShowing());

        // An id without a match is not retried by code: PayController asks the server for "p9".
        pay.all.clear();
        ElrevanSDK.getInstance().elreVanPayShow(activity, request("p9", "diamond_60"));
        ElreVanResult result = pay.await();
        assertEquals(-1, result.code);
        assertEquals("商品不存在", result.msg);
        // The -1 answer comes without any PayDialog opening.
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
    }
}
