/*
 * Plugin that builds a SocAPI from the activity and the app ids in params, and registers the
 * activity with VKUIHelper. The context must be an Activity that is also a BaseActivity, because
 * enable casts it to both. setDebug and setTracker reach the API only while the plugin is enabled,
 * because disable sets the API to null.
 */
package com.fenvono.api.plugins;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.fenvono.api.BaseActivity;
import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocType;
import com.google.android.gms.analytics.Tracker;
import com.vk.sdk.VKUIHelper;

public class Soc extends Plugin
{
    private Context context;
    private Bundle params;
    private SocAPI API;

    public Soc(Context context, Bundle params)
    {
        this.context = context;
        this.params = params;
        enable();
    }

    @Override
    public void enable()
    {
        super.enable();
        API = new SocAPI((BaseActivity)context);
        // Bundle.getString returns null for keys missing from params, and that null is passed on
        // as the app id.
        API.setAppId(SocType.FB,params.getString("FB"));
        API.setAppId(SocType.VK,params.getString("VK"));
        API.setAppId(SocType.TW,params.getString("TW"));
        API.setAppId(SocType.GP,params.getString("GP"));
        API.setSecretKey(SocType.TW,params.getString("TW_SECRET"));

        VKUIHelper.onCreate((Activity)context);
    }

    @Override
    public void disable()
    {
        super.disable();
        API = null;
        VKUIHelper.onDestroy((Activity) context);
    }

    public void setDebug(boolean debug)
    {
        if(isEnabled())
            API.setDebug(debug);
    }

    public void setTracker(Tracker tracker)
    {
        if(isEnabled())
            API.setTracker(tracker);
    }

    public SocAPI getAPI()
    {
        return API;
    }
}
