package com.tencent.tauth;

/**
 * Stand-in for the QQ connect SDK's listener of a QQ sign-in (QQ's SDK is not served by Maven
 * Central): the sign-in's answer, its error or its cancellation.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
