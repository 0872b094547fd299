/* Stand-in for the Tencent IM SDK (com.tencent.imsdk): a group system notice, e.g. the group was dismissed. */
package com.tencent.imsdk;

public class TIMGroupSystemElem extends TIMElem {
    private final TIMGroupSystemElemType subtype;
    private final String groupId;
    private final String opUser;

    TIMGroupSystemElem(TIMGroupSystemElemType subtype, String groupId, String opUser) {
        this.subtype = subtype;
        this.groupId = groupId;
        this.opUser = opUser;
    }

    public TIMGroupSystemElemType getSubtype() {
        return subtype;
    }

    public String getGroupId() {
        return groupId;
    }

    @Override
    public TIMElemType getType() {
        return TIMElemType.GroupSystem;
    }
}
