package com.fenvono.api.curl;

import android.content.Context;

import com.fenvono.api.ApiHelper;

/**
 * Sends requests to the studio's server. Without a link the request goes to the main endpoint
 * (link 0) with its agent name; without the flag the connectivity check runs first.
 */
public class HTTPHelper
{
    private final ApiHelper api = new ApiHelper();

    public HTTPHelper(Context context)
    {
    }

    public String getL(int val)
    {
        return api.getLink(val);
    }

    public String getU(int val)
    {
        return api.getUa(val);
    }

    public void helperFunc(String post)
    {
        helperFunc(null, getL(0), post, getU(0));
    }

    public void helperFunc(HTTPListener callback, String post, boolean withInetCheck)
    {
        helperFunc(callback, getL(0), post, getU(0), withInetCheck);
    }

    public void helperFunc(HTTPListener callback, String url, String post, String UA)
    {
        helperFunc(callback, url, post, UA, true);
    }

    public void helperFunc(HTTPListener callback, String url, String post, String UA, boolean withInetCheck)
    {
        new HTTP(callback, url, post, UA).execute(withInetCheck);
    }
}
