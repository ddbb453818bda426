/*
 * An abstract rx Subscriber with one factory method.
 */
package com.elrevan.init.common.net.subscribers;

import android.content.Context;

import rx.Subscriber;

/**
 * The rx subscriber a request is given; a registered one makes a fresh subscriber for each call.
 */
public abstract class BaseProgressSubscriber<T> extends Subscriber<T> {

    /**
     * Returns a new subscriber for each request, since an rx Subscriber is not reused once
     * unsubscribed.
     */
    public abstract BaseProgressSubscriber<T> initProgressSubscriber(Context context, boolean cancelable, SubscriberListener listener);
}
