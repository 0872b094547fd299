package com.zenbevia.android.module.location;

import com.zenbevia.android.bean.gson.address.AddressBean;

/**
 * Default handling of AddressCallback events: both are ignored.
 */
public final class AddressCallbacks
{
    /**
     * Both methods ignore their arguments and never call the given callback.
     */
    public static void notifySuccess(LocationHelper.AddressCallback callback, AddressBean address)
    {
    }

    public static void notifyError(LocationHelper.AddressCallback callback, Exception error)
    {
    }
}
