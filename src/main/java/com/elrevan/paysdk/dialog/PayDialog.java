/*
 * The pay dialog works as a small state machine. pay() turns the button off and either uses the
 * order from startPay or asks PayController for a new one; toBilling sets waiting; and every
 * outcome goes through resultCallBack, which the finished flag lets through only once. The host
 * activity must call onActivityStop and onActivityRestart from its own stop and restart, and
 * onConfigurationChanged on a size change. After a stop while waiting, the restart asks the server
 * about the order early. Cancelling and resultCallBack share finished, so whichever comes first is
 * the only result the pay callback sees.
 */
package com.elrevan.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.paysdk.controller.PayController;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.Map;

/**
 * The pay screen of the SDK's own channel: the product's name and price, the pay phone stored by
 * setConfigure, a pay button and a close button. Paying makes the order on the server (unless
 * PayController.startPay made it already) and hands it to billing; the outcome closes the dialog
 * and reaches the pay callback. Closing (button or back key) gives PayCannle.
 */
public class PayDialog extends Dialog {
    /**
     * Set by the constructor and replaced by initPay; building the views, formatting text and
     * fitting the window use whichever activity is current.
     */
    Activity activity;
    boolean hideLoading;
    /**
     * Used only when no order was set. Without initPay it is null, and createOrder then reports
     * the default error through resultCallBack, which closes the dialog.
     */
    WSPayBeanRequest payRequest;
    /**
     * Set by initPay or setPayCallBack; resultCallBack skips it while it is null.
     */
    ElreVanCallBack payCallBack;
    /** Made by startPay, or by the pay button. */
    WSThirdPayRequset order;
    /** The order is with billing, the outside pay step, and no answer has come yet. */
    boolean waiting = false;
    /** The activity stopped while waiting: the player went to the pay step. */
    boolean leftForPay = false;
    /** A result has been reported; nothing more is. */
    boolean finished = false;
    TextView nameView, priceView, phoneView, payButton, closeButton;

    public PayDialog(Activity activity) {
        super(activity, ResourceUtils.getStyleId("ws_pay_showSelfDialog"));
        this.activity = activity;
        initView();
    }

    public PayDialog(Activity activity, Map<String, Object> product) {
        this(activity);
        // Each value is shown as its String.valueOf text, so a Long price 6 shows as 6.
        showProduct(String.valueOf(product.get("product_name")), String.valueOf(product.get("product_price")));
    }

    void initView() {
        try {
            int dialogId = ResourceUtils.getLayoutId("ws_pay_dialog");
            int nameId = ResourceUtils.getViewId("ws_pay_product_name");
            int priceId = ResourceUtils.getViewId("ws_pay_product_price");
            int phoneId = ResourceUtils.getViewId("ws_pay_phone");
            int payId = ResourceUtils.getViewId("ws_pay_btn_pay");
            int closeId = ResourceUtils.getViewId("ws_pay_btn_close");
            // Only gravity is set here; the width is set by fitWindow when the dialog is shown.
            this.getWindow().setGravity(Gravity.CENTER);
            this.setContentView(dialogId);
            // Touching outside does not cancel, so only the close button and the back key reach
            // the cancel listener.
            this.setCanceledOnTouchOutside(false);
            nameView = (TextView) findViewById(nameId);
            priceView = (TextView) findViewById(priceId);
            phoneView = (TextView) findViewById(phoneId);
            payButton = (TextView) findViewById(payId);
            closeButton = (TextView) findViewById(closeId);

            // The pay phone is read once, when the dialog is built, so a later change to the
            // stored value shows only in a dialog built afterwards.
            String payPhone = WSSharedPreferencesHelper.getInstance(activity, "configure", Context.MODE_PRIVATE).get("payPhone", "");
            if (TextUtils.isEmpty(payPhone)) {
                phoneView.setVisibility(View.GONE);
            } else {
                phoneView.setText(activity.getString(ResourceUtils.getStringId("ws_pay_phone_format"), payPhone));
            }

            payButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pay();
                }
            });
            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel, not dismiss, so that the cancel listener runs and reports PayCannle.
                    PayDialog.this.cancel();
                }
            });
            this.setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // finished keeps a cancel that comes after an outcome, or a second cancel,
                    // from reporting again.
                    if (!finished) {
                        finished = true;
                        ResultDispatcher.dispatchResult(payCallBack, ResultCode.PayCannle);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void showProduct(String name, String price) {
        nameView.setText(name);
        priceView.setText(activity.getString(ResourceUtils.getStringId("ws_pay_price_format"), price));
    }

    public void initPay(Activity activity, boolean hideLoading, WSPayBeanRequest request, ElreVanCallBack callBack) {
        // The activity given here replaces the constructor's, and every later PayController call
        // and window fit uses it.
        this.activity = activity;
        this.hideLoading = hideLoading;
        this.payRequest = request;
        this.payCallBack = callBack;
    }

    public void setPayCallBack(ElreVanCallBack callBack) {
        this.payCallBack = callBack;
    }

    /** The order startPay made: its name and price are shown, and paying hands it on as it is. */
    public void setOrder(WSThirdPayRequset order) {
        this.order = order;
        showProduct(order.getProductName(), order.getPayPrice());
    }

    /** The pay button is off from the click until the outcome. */
    void pay() {
        // Every outcome dismisses the dialog, so nothing turns the button back on.
        payButton.setEnabled(false);
        final PayController controller = new PayController(activity);
        if (order != null) {
            toBilling(controller);
        } else {
            // Refusals and network errors from createOrder also go to resultCallBack, so they
            // close the dialog as well.
            controller.createOrder(activity, hideLoading, payRequest, resultCallBack, new PayController.OrderListener() {
                @Override
                public void onOrder(WSThirdPayRequset newOrder) {
                    // The new order is kept so that onActivityRestart can query it while billing
                    // runs.
                    order = newOrder;
                    toBilling(controller);
                }
            });
        }
    }

    void toBilling(PayController controller) {
        // Set before billing, so a stop while PayGate has the player away counts as leaving to
        // pay.
        waiting = true;
        controller.billing(activity, hideLoading, order, resultCallBack);
    }

    /** Every outcome of paying: the dialog closes and the pay callback gets it, once. */
    final ElreVanCallBack resultCallBack = new ElreVanCallBack() {
        @Override
        public void onFinshed(ElreVanResult result) {
            // Also blocks a late billing answer after onActivityRestart has already reported
            // SUCCESS, or after a cancel.
            if (finished) {
                return;
            }
            finished = true;
            waiting = false;
            // dismiss, not cancel, so the cancel listener does not also report PayCannle.
            dismiss();
            if (payCallBack != null) {
                payCallBack.onFinshed(result);
            }
        }
    };

    public void onActivityStop(Activity activity) {
        // A stop while not waiting, for example before the pay button is pressed, is ignored.
        if (waiting) {
            leftForPay = true;
        }
    }

    /**
     * Back from the pay step: the server is asked whether the order is paid; a paid order is
     * reported now, otherwise billing's own answer still decides.
     */
    public void onActivityRestart(Activity activity) {
        // Both flags must be set: a restart with no stop before it, or a second restart, sends no
        // query, because leftForPay is cleared and one query is sent per stop.
        if (waiting && leftForPay) {
            leftForPay = false;
            new PayController(activity).checkOrder(activity, true, order, new ElreVanCallBack() {
                @Override
                public void onFinshed(ElreVanResult result) {
                    // Only SUCCESS ends the dialog here; PayFail, refusals and -3 from this query
                    // are dropped, and billing's own answer later still reaches resultCallBack.
                    if (result.code == ResultCode.SUCCESS.getCode()) {
                        resultCallBack.onFinshed(result);
                    }
                }
            });
        }
    }

    /** The screen changed size: the showing dialog is fitted to it again. */
    public void onConfigurationChanged() {
        if (isShowing()) {
            fitWindow();
        }
    }

    @Override
    public void show() {
        super.show();
        // The window is fitted after super.show, once the dialog's window is showing.
        fitWindow();
    }

    void fitWindow() {
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.CENTER;
        // The width is the screen width less 40 dp, capped at 320 dp: a 360 dp screen gives 320
        // dp, and a 300 dp screen gives 260 dp.
        params.width = Math.min(WSUtils.getScreenWidth(activity) - WSUtils.dip2px(activity, 40), WSUtils.dip2px(activity, 320));
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().setAttributes(params);
    }
}
