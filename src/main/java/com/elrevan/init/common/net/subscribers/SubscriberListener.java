/*
 * Base class for one request's callback: subclasses must implement onNext, while onError by
 * default only logs, so overrides call super first to keep that log.
 */
package com.elrevan.init.common.net.subscribers;

import com.elrevan.utils.Logger;

/**
 * Receives one request's answer, or its error, on the main thread.
 */
public abstract class SubscriberListener<T> {

    public abstract void onNext(T t);

    public void onError(Throwable e) {
        Logger.error("elreVanSdk", "request failed: " + e);
    }
}
