/*
 * Starts the game the way a launcher does, by resolving the manifest's launch intent to a
 * GameActivity subclass. It then follows what the game does on start, pause and destroy: crediting
 * a pending coin bonus, reporting the balance to the server, registering for push with the
 * device's Google account, and keeping the push token per app version. The server from StudioRule
 * records each request, and Waits polls for work that finishes in the background.
 */
package com.fenvono.carbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.fenvono.StudioRule;
import com.fenvono.Waits;
import com.fenvono.api.ObscuredSharedPreferences;
import com.fenvono.carbrands.global.GameActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The game as the host starts it: the launcher activity of the manifest. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Class.forName plus asSubclass fails at once if the launcher activity is not a GameActivity.
     */
    private ActivityController<? extends GameActivity> launch() throws Exception {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends GameActivity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(GameActivity.class);
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Push registration state lives in preferences named after GameActivity, separate from the
     * game preferences.
     */
    private SharedPreferences pushPrefs() {
        return app.getSharedPreferences(GameActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    @Test
    public void gameStartsReportsTheBalanceAndRegistersForPush() throws Exception {
        // A pending bonus of 50 is written, obscured, into the default preferences before launch,
        // and the game picks it up on start.
        new ObscuredSharedPreferences(app, PreferenceManager.getDefaultSharedPreferences(app)).edit().putInt("CoinsBonus", 50).commit();
        AccountManager accounts = AccountManager.get(app);
        org.robolectric.Shadows.shadowOf(accounts).addAccount(new Account("player+cars@example.com", "com.google"));

        ActivityController<? extends GameActivity> controller = launch();
        GameActivity game = controller.get();
        System.out.println("Started " + game.getClass().getName() + " from the manifest's launcher, with the studio's stand-in server at " + studio.server.url());
        // The window must be fullscreen and keep the screen on.
        int flags = game.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(game.getDB().isOpen());
        assertEquals(10, game.getLevelCount(0));
        System.out.println("Opened cars.sqlite3 from the assets: " + game.getLevelCount(0) + " levels");
        // The balance is 200 starting coins plus the 50 bonus, and the bonus key is then zeroed.
        assertEquals(250, game.getMoney());
        assertEquals(0, game.getSharedPrefs().getInt("CoinsBonus", -1));
        System.out.println("Credited the pending bonus of 50 coins: balance " + game.getMoney());

        // Resuming sends the balance, then a push token together with the account name. The token
        // is then stored with app version 1.
        Waits.until("the balance report", () -> "250".equals(studio.server.player("money")));
        Waits.until("the push registration", () -> studio.server.player("push_token") != null);
        String token = studio.server.player("push_token");
        assertEquals("player+cars@example.com", studio.server.player("gmail"));
        Waits.until("the stored token", () -> token.equals(pushPrefs().getString("gcm_reg_id", null)));
        assertEquals(1, pushPrefs().getInt("appVersion", 0));
        System.out.println("Resumed: main.php got money=250, then push_token=" + token + " and gmail=player+cars@example.com");

        // Pausing sends the balance once more, as the third request.
        controller.pause();
        Waits.until("the report on pause", () -> studio.server.hits().size() == 3);
        assertEquals("money=250", studio.server.hits().get(2).body());
        assertEquals("SampleStudio API", studio.server.hits().get(2).agent());
        System.out.println("Paused: main.php got money=250 again");
        // Destroying the activity closes the database.
        controller.stop().destroy();
        assertFalse(game.getDB().isOpen());

        GameActivity again = launch().get();
        // A second launch still shows 250, because the bonus was already cleared.
        assertEquals("the bonus is credited once", 250, again.getMoney());
    }

    @Test
    public void storedPushTokenIsKeptForThisVersionAndRenewedForAnother() throws Exception {
        // A token saved for version 1 is reused, so no registration should follow.
        pushPrefs().edit().putString("gcm_reg_id", "kept").putInt("appVersion", 1).commit();
        launch();
        Waits.until("the balance report", () -> studio.server.player("money") != null);
        // The sleep and the idle wait give background work time to run, so the null check shows
        // that no token was sent.
        Thread.sleep(300);
        Waits.until("idle", () -> true);
        assertNull(studio.server.player("push_token"));

        // A token saved for version 0 is replaced: a new one is registered and stored with version
        // 1.
        pushPrefs().edit().putString("gcm_reg_id", "old").putInt("appVersion", 0).commit();
        launch();
        Waits.until("a new registration", () -> studio.server.player("push_token") != null);
        assertNotEquals("old", studio.server.player("push_token"));
        Waits.until("the new token stored", () -> pushPrefs().getInt("appVersion", 0) == 1);
    }
}
