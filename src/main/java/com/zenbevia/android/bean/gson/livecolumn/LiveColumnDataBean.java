/*
 * Wraps a LiveColumnBean payload with an error string and exposes both through getters only.
 */
package com.zenbevia.android.bean.gson.livecolumn;

public class LiveColumnDataBean
{
    private LiveColumnBean data;
    private String              error;

    public LiveColumnBean getData()
    {
        return data;
    }

    public String getError()
    {
        return error;
    }
}
