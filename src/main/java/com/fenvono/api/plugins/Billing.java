/*
 * Plugin that owns an IabHelper, creating and setting it up on enable and disposing of it on
 * disable. Setup runs through a listener, and isReady stays false until that listener reports
 * success. A failed setup, or a helper already cleared by disable, turns the plugin off again.
 * Callers should check isReady before using getBillingHelper, which returns null while the plugin
 * is disabled.
 */
package com.fenvono.api.plugins;

import android.content.Context;

import com.fenvono.api.billing.IabHelper;
import com.fenvono.api.billing.IabResult;

public class Billing extends Plugin
{
    private Context context;
    private IabHelper billingHelper;
    private String DEV_KEY;
    private boolean isReady = false;
    
    public Billing(Context context,String DEV_KEY)
    {
        this.context = context;
        this.DEV_KEY = DEV_KEY;
        enable();
    }

    @Override
    public void enable()
    {
        super.enable();
        // The null check keeps a second enable from creating another helper while one already
        // exists.
        if(billingHelper == null)
        {
            billingHelper = new IabHelper(context,DEV_KEY);
            billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener()
            {
                @Override
                public void onIabSetupFinished(IabResult result)
                {
                    if(billingHelper == null)
                        disable();
                    else if (!result.isSuccess())
                        disable();
                    else
                        isReady = true;
                }
            });
        }
    }

    @Override
    public void disable()
    {
        super.disable();
        if(billingHelper != null)
            billingHelper.dispose();
        billingHelper = null;
        isReady = false;
    }

    public IabHelper getBillingHelper()
    {
        return billingHelper;
    }

    public boolean isReady()
    {
        return isReady;
    }


}
