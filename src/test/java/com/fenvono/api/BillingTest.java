package com.fenvono.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.fenvono.StudioRule;
import com.fenvono.api.billing.IabHelper;
import com.fenvono.carbrands.global.GameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The billing plugin over the Play billing stand-in, which sells nothing. */
@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private ActivityController<GameActivity> controller;
    private GameActivity game;
    private final Bundle params = new Bundle();

    @Before
    public void startGame() {
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        game = controller.get();
        params.putString("DEV_KEY", "the studio's key");
    }

    @Test
    public void enabledBillingBecomesReadyAndGetsActivityResults() {
        game.enablePlugin(Plugins.BILLINGAPI, params);
        assertTrue(game.isPluginEnabled(Plugins.BILLINGAPI));
        assertFalse(game.pluginBilling.isReady());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(game.pluginBilling.isReady());
        game.onActivityResult(10001, Activity.RESULT_OK, null);
        assertEquals(10001, game.pluginBilling.getBillingHelper().getLastRequestCode());
    }

    @Test
    public void disablingOrDestroyingDisposesTheHelper() {
        game.enablePlugin(Plugins.BILLINGAPI, params);
        IabHelper first = game.pluginBilling.getBillingHelper();
        game.disablePlugin(Plugins.BILLINGAPI);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(game.pluginBilling);
        assertFalse(game.isPluginEnabled(Plugins.BILLINGAPI));
        assertThrows(IllegalStateException.class, () -> first.handleActivityResult(1, 0, null));
        game.onActivityResult(10001, Activity.RESULT_OK, null);

        game.enablePlugin(Plugins.BILLINGAPI, params);
        shadowOf(Looper.getMainLooper()).idle();
        IabHelper second = game.pluginBilling.getBillingHelper();
        controller.pause().stop().destroy();
        assertNull(game.pluginBilling);
        assertThrows(IllegalStateException.class, () -> second.handleActivityResult(1, 0, null));
    }
}
