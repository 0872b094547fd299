/* Stand-in for the QQ connect SDK (com.tencent.tauth): the listener of a sign-in or a user-info request. */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();

    void onWarning(int code);
}
