package com.zenbevia.android.module.location;

import com.zenbevia.android.bean.gson.address.AddressBean;

/**
 * Default handling of GeocodeCallback events: both are ignored.
 */
public final class GeocodeCallbacks
{
    public static void notifySuccess(LocationHelper.GeocodeCallback callback, AddressBean address)
    {
    }

    /**
     * Does nothing.
     */
    public static void notifyError(LocationHelper.GeocodeCallback callback, Exception error)
    {
    }
}
