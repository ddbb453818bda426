/*
 * The two ways ShareController.share reports back, both called synchronously.
 */
package com.elrevan.share;

/**
 * The outcome of a share: handed to the destination app, or an error (the app is missing).
 */
public interface ShareListener {
    void onShared(ShareDestination destination);

    void onError(ShareDestination destination, int code, String msg);
}
