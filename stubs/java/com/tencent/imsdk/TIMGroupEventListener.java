/* Stand-in for the Tencent IM SDK (com.tencent.imsdk): group tips (joins and quits). */
package com.tencent.imsdk;

public interface TIMGroupEventListener {
    void onGroupTipsEvent(TIMGroupTipsElem elem);
}
