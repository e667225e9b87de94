package com.fenvono.carbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.fenvono.Waits;
import com.fenvono.api.ObscuredSharedPreferences;
import com.fenvono.carbrands.global.GameActivity;
import com.fenvono.stubs.StudioServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private StudioServer server;

    @Before
    public void startServer() throws Exception {
        server = new StudioServer();
        System.setProperty("api.server", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.server");
    }

    @Test
    public void gameStartsFromTheManifest() throws Exception {
        android.content.Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends GameActivity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(GameActivity.class);
        System.out.println("launcher: " + launcher.getName());
        ActivityController<? extends GameActivity> controller = Robolectric.buildActivity(launcher, launch).setup();
        GameActivity game = controller.get();
        System.out.println("levels in the bundled database: " + game.getLevelCount(0));
        Waits.until("money report", () -> "200".equals(server.player("money")));
        Waits.until("push token", () -> server.player("push_token") != null);
        System.out.println("server: " + server.hits());
        controller.pause();
        Waits.until("pause report", () -> server.hits().size() >= 3);
        System.out.println("server: " + server.hits());
    }
}
