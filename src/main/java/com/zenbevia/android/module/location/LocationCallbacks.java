package com.zenbevia.android.module.location;

import android.location.Location;

/**
 * Default handling of LocationCallback events: both are ignored.
 */
public final class LocationCallbacks
{
    public static void notifyLocation(LocationHelper.LocationCallback callback, Location location)
    {
    }

    /**
     * Does nothing.
     */
    public static void notifyError(LocationHelper.LocationCallback callback, Exception error)
    {
    }
}
