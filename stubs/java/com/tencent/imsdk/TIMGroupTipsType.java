/* Stand-in for the Tencent IM SDK (com.tencent.imsdk): kinds of group tip. */
package com.tencent.imsdk;

public enum TIMGroupTipsType {
    Join,
    Quit
}
