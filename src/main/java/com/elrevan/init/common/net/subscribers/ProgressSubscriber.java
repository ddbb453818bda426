/*
 * Doubles as a factory: initProgressSubscriber builds a configured instance. That instance's
 * onStart shows the dialog, and each terminal event removes the dialog before the listener runs.
 */
package com.elrevan.init.common.net.subscribers;

import android.content.Context;

import com.elrevan.init.common.utils.LoadingDialog;

/**
 * Shows LoadingDialog while its request runs, unless the caller asked to hide it, and hands the
 * answer or the error to the listener.
 */
public class ProgressSubscriber<T> extends BaseProgressSubscriber<T> {
    private SubscriberListener mListener;
    private Context mContext;
    private boolean hideLoading;
    private LoadingDialog loadingDialog;

    /**
     * Built this way it has no context and no listener, so it shows nothing and drops every event;
     * it serves only as the object to call initProgressSubscriber on.
     */
    public ProgressSubscriber() {
    }

    public ProgressSubscriber(Context context, boolean hideLoading, SubscriberListener listener) {
        this.mContext = context;
        this.hideLoading = hideLoading;
        this.mListener = listener;
    }

    @Override
    public BaseProgressSubscriber<T> initProgressSubscriber(Context context, boolean cancelable, SubscriberListener listener) {
        // The boolean passed in as cancelable becomes hideLoading.
        return new ProgressSubscriber<T>(context, cancelable, listener);
    }

    private void showProgressDialog() {
        // The null check keeps a second onStart from opening a second dialog.
        if (!hideLoading && mContext != null && loadingDialog == null) {
            try {
                loadingDialog = new LoadingDialog(mContext);
                loadingDialog.showWithAnimation();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissProgressDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismissAndStop();
            // Cleared so that onCompleted after onNext, or any repeat call, finds nothing to
            // dismiss.
            loadingDialog = null;
        }
    }

    @Override
    public void onStart() {
        showProgressDialog();
    }

    @Override
    public void onCompleted() {
        dismissProgressDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissProgressDialog();
        if (mListener != null) {
            mListener.onError(e);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onNext(T t) {
        dismissProgressDialog();
        if (mListener != null) {
            mListener.onNext(t);
        }
    }
}
