/*
 * Builds a centered exit dialog from a layout looked up by name. Both the close icon and the quit
 * button only cancel the dialog, so anything that should follow depends on a cancel listener set
 * by whoever shows it.
 */
package com.elrevan.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrevan.utils.ResourceUtils;

public class ExitDialog extends Dialog {

    public ExitDialog(Context context) {
        super(context, ResourceUtils.getStyleId("ws_pay_showSelfDialog"));
        initView();
    }

    void initView() {
        try {
            // Ids are resolved by name, and any exception here, such as from a view that is not
            // found, is only logged.
            int dialogId = ResourceUtils.getLayoutId("ws_sdk_do_quit_dilog");
            int imgId = ResourceUtils.getViewId("ws_sdk_quit_img");
            int btCloseId = ResourceUtils.getViewId("ws_sdk_bt_close");
            int btQuitId = ResourceUtils.getViewId("ws_sdk_bt_quit");
            this.getWindow().setGravity(Gravity.CENTER);
            this.setContentView(dialogId);
            // Outside touches do not cancel the dialog.
            this.setCanceledOnTouchOutside(false);
            ImageView btClose = (ImageView) findViewById(btCloseId);
            ImageView img = (ImageView) findViewById(imgId);
            btClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExitDialog.this.cancel();
                }
            });
            TextView btQuit = (TextView) findViewById(btQuitId);
            btQuit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The quit button performs the same cancel as the close icon.
                    ExitDialog.this.cancel();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
