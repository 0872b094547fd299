/* Stand-in for the Tencent IM SDK (com.tencent.imsdk): the signed-in user's session state. */
package com.tencent.imsdk;

public interface TIMUserStatusListener {
    void onForceOffline();

    void onUserSigExpired();
}
