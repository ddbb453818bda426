/*
 * Shows a modal loading dialog whose image plays a frame animation. The style, layout and view ids
 * are looked up by name through ResourceUtils. Touches outside the dialog do not close it.
 * showWithAnimation and dismissAndStop pair showing and dismissing the dialog with starting and
 * stopping the animation.
 */
package com.elrevan.init.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;

import com.elrevan.utils.ResourceUtils;

public class LoadingDialog  extends Dialog {
    private AnimationDrawable animationDrawable;
    private Handler handler;

    public LoadingDialog(Context context) {
        super(context, ResourceUtils.getStyleId("ws_pay_showSelfDialog"));

        // A no-argument Handler binds to the current thread's Looper, so the dialog must be built
        // on a thread that has one, such as the main thread; the delayed start later runs on that
        // thread.
        handler = new Handler();
        initView();
    }

    private void initView() {
        int layoutId;
        int imageLoadingId;
        try {
            layoutId = ResourceUtils.getLayoutId("ws_pay_net_loading");
            imageLoadingId = ResourceUtils.getViewId("iv_net_loading_anim");

            this.getWindow().setGravity(Gravity.CENTER);
            setContentView(layoutId);
            setCanceledOnTouchOutside(false);
            ImageView imageView = (ImageView) findViewById(imageLoadingId);
            // The cast needs the image view's drawable to be an AnimationDrawable; if any lookup
            // or cast fails, the error is only logged and animationDrawable stays null.
            animationDrawable = (AnimationDrawable)imageView.getDrawable();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void showWithAnimation() {
        try {
            show();
            // The animation start is posted 100 ms after show() instead of being called at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animationDrawable.start();
                }
            }, 100);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void dismissAndStop() {
        try {
            animationDrawable.stop();
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
