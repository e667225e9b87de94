/*
 * Drives SocAPI.share for the FB, VK and GP networks from a GameActivity whose social plugin is
 * enabled with per-network app ids. It checks the outcome reported through an Events callback, the
 * analytics hit logged for it and the progress dialog. Each share is answered as success with an
 * id or as error with a reason. The tracker then holds a hit whose category names the network,
 * whose action is the outcome and whose label is the message. A last test derives the two key
 * hashes from the package signature.
 */
package com.fenvono.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;

import com.facebook.Session;
import com.fenvono.Events;
import com.fenvono.StudioRule;
import com.fenvono.Waits;
import com.fenvono.api.soc.GP;
import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocType;
import com.fenvono.carbrands.global.GameActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.security.MessageDigest;
import java.util.List;
import java.util.Map;

/** Sharing through the social plugin to FB, VK and GP, over the SDK stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private GameActivity game;
    private final Events callback = new Events();

    @Before
    public void startGame() {
        // Drops any FB session left by an earlier test.
        Session.setActiveSession(null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    /**
     * Each named network gets its lower-cased name plus -app as its id, so FB gets fb-app;
     * networks left out get no id at all.
     */
    private SocAPI enable(String... networks) {
        Bundle ids = new Bundle();
        for (String network : networks)
            ids.putString(network, network.toLowerCase() + "-app");
        game.enablePlugin(Plugins.SOCAPI, ids);
        return game.pluginSoc.getAPI();
    }

    /**
     * Waits for the callback's next event, then checks that the first progress dialog shown is
     * hidden again by that time.
     */
    private String share(SocAPI api, SocType type, SocBuilder builder) {
        api.share(type, callback, builder);
        String result = callback.next();
        assertFalse(((ProgressDialog) ShadowDialog.getShownDialogs().get(0)).isShowing());
        return result;
    }

    /**
     * The most recent analytics hit, which describes the share that just finished.
     */
    private Map<String, String> lastHit() {
        List<Map<String, String>> hits = game.getTracker().getHits();
        return hits.get(hits.size() - 1);
    }

    @Test
    public void facebookPostsToTheFeedOrUploadsTheBitmap() {
        SocAPI api = enable("FB");
        String feed = share(api, SocType.FB, new SocBuilder().setMessage("I know 10 brands").setUrl("http://example.com/game"));
        // FB answers with a numeric id, and a feed post and a photo upload get different ids.
        assertTrue(feed.matches("success \\d+"));
        assertEquals("sharing on FB", lastHit().get("category"));
        assertEquals("success", lastHit().get("action"));
        assertEquals("I know 10 brands", lastHit().get("label"));
        String photo = share(api, SocType.FB, new SocBuilder().setMessage("I know 10 brands").setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        assertTrue(photo.matches("success \\d+"));
        assertNotEquals(feed, photo);
    }

    @Test
    public void signInWithoutAnAppIdIsCanceled() {
        SocAPI api = enable("GP");
        // Only GP has an id, so signing in to FB or VK ends as USER_CANCELED, and the hit label
        // joins the message with that reason.
        assertEquals("error USER_CANCELED", share(api, SocType.FB, new SocBuilder().setMessage("hi")));
        assertEquals("error", lastHit().get("action"));
        assertEquals("hi. Error reason: USER_CANCELED", lastHit().get("label"));
        assertEquals("error USER_CANCELED", share(api, SocType.VK, new SocBuilder().setMessage("hi")));
    }

    @Test
    public void vkUploadsTheBitmapThenPostsOrPostsTextWithALink() {
        SocAPI api = enable("VK");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // VK reports success with an empty id and recycles the bitmap after uploading it.
        assertEquals("success ", share(api, SocType.VK, new SocBuilder().setMessage("My garage").setBitmap(bitmap)));
        assertTrue("the uploaded bitmap is recycled", bitmap.isRecycled());
        assertEquals("success ", share(api, SocType.VK, new SocBuilder().setMessage("Play").setUrl("http://example.com/game")));
        assertEquals("sharing on VK", lastHit().get("category"));
    }

    @Test
    public void googlePlusReportsThroughRequest110() {
        SocAPI api = enable("GP");
        api.share(SocType.GP, callback, new SocBuilder().setMessage("Play").setUrl("http://example.com/game"));
        // GP shares through an ACTION_SEND screen started for result, so the outcome only arrives
        // via onActivityResult.
        Waits.until("the share screen", () -> shadowOf(game).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(GP.GP_REQUEST_CODE, started.requestCode);
        assertEquals(Intent.ACTION_SEND, started.intent.getAction());
        assertEquals("Play", started.intent.getStringExtra(Intent.EXTRA_TEXT));
        // Request code 110 with RESULT_OK reports success with a null id, and RESULT_CANCELED
        // reports OTHER; both reach the callback in that order.
        game.onActivityResult(110, Activity.RESULT_OK, null);
        game.onActivityResult(110, Activity.RESULT_CANCELED, null);
        assertEquals("success null", callback.next());
        assertEquals("error OTHER", callback.next());
    }

    @Test
    public void withoutTheServerTheShareFailsOnTheConnection() {
        SocAPI api = enable("FB");
        int hits = game.getTracker().getHits().size();
        studio.server.stop();
        // With the server down, the share fails on the connection and no analytics hit is added.
        assertEquals("error INTERNET_CONNECTION_FAILED", share(api, SocType.FB, new SocBuilder().setMessage("hi")));
        assertEquals(hits, game.getTracker().getHits().size());
    }

    @Test
    public void keyHashesComeFromTheSignature() throws Exception {
        // A made-up certificate is installed as the package signature so both hashes can be
        // computed here from its SHA-1.
        byte[] certificate = {1, 2, 3, 4};
        PackageInfo info = game.getPackageManager().getPackageInfo(game.getPackageName(), 0);
        info.signatures = new Signature[] {new Signature(certificate)};
        shadowOf(game.getPackageManager()).installPackage(info);
        byte[] sha1 = MessageDigest.getInstance("SHA-1").digest(certificate);
        SocAPI api = enable("FB", "VK");
        // The FB hash is that digest in Base64 with default flags; the VK hash is the same digest
        // as 40 upper-case hex digits.
        assertEquals(Base64.encodeToString(sha1, Base64.DEFAULT), api.getFBKeyHash());
        assertEquals(String.format("%040X", new java.math.BigInteger(1, sha1)), api.getVKKeyHash());
    }
}
