/* Stand-in for the Tencent IM SDK (com.tencent.imsdk): a result carrying a value, e.g. the sent message. */
package com.tencent.imsdk;

public interface TIMValueCallBack<T> {
    void onError(int code, String desc);

    void onSuccess(T value);
}
