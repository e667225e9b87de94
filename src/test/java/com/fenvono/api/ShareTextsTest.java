/*
 * Exercises SocAPIHelper, which posts its query to socapi.php and reads one pipe-separated server
 * text per network. In that text the first field is the message, the third is the link and the
 * fourth is a tag; anything missing falls back to the default message and link. Then it exercises
 * FBDialog, which shows that message, posts it and reports through FBLst. Both listeners feed one
 * Events queue, so each assertion takes the next event in order. The helper is rebuilt before
 * every test over a freshly set-up GameActivity, and StudioRule supplies the server the game talks
 * to.
 */
package com.fenvono.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ImageView;

import com.facebook.Session;
import com.fenvono.Events;
import com.fenvono.StudioRule;
import com.fenvono.Waits;
import com.fenvono.api.soc.SocAPIHelper;
import com.fenvono.api.soc.SocType;
import com.fenvono.carbrands.R;
import com.fenvono.carbrands.dialogs.FBDialog;
import com.fenvono.carbrands.global.GameActivity;
import com.google.android.gms.analytics.Tracker;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


/** Share texts from socapi.php, and the FB share dialog that uses them. */
@RunWith(RobolectricTestRunner.class)
public class ShareTextsTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private GameActivity game;
    private SocAPIHelper texts;
    private final Events events = new Events();
    private final SocAPIHelper.SocAPIHelperListener loaded = new SocAPIHelper.SocAPIHelperListener() {
        public void onLoadFinished() {
            events.add("loaded");
        }

        public void onInetConnectionFailed() {
            events.add("no connection");
        }
    };
    private final FBDialog.FBLst posted = new FBDialog.FBLst() {
        public void onSuccess() {
            events.add("posted");
        }

        public void onError() {
            events.add("not posted");
        }
    };

    @Before
    public void startGame() {
        // Clears the static active FB session so that state from an earlier test does not carry
        // over.
        Session.setActiveSession(null);
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // The defaults set here are what every network falls back to when the server names nothing
        // usable.
        texts = new SocAPIHelper(game.getHTTP(), "game=carbrands").setDefaultMessage("Guess the brand").setDefaultLink("http://example.com/game");
    }

    @Test
    public void serverTextsReplaceTheDefaultsTheyNameEachLoad() {
        // The doubled backslash puts a literal backslash-n into the server text, which makeMessage
        // turns into a real newline; the tag is then appended on its own line.
        studio.server.setShareText("FB", "I know\\nall brands|x|http://example.com/fb|#cars");
        // Only two fields, so VK keeps the default message.
        studio.server.setShareText("VK", "too|few");
        // An empty fourth field adds no trailing newline, so the message is just Tweet.
        studio.server.setShareText("TW", "Tweet|x|http://example.com/tw|");
        texts.load(loaded);
        assertEquals("loaded", events.next());
        assertTrue(texts.isLoaded());
        assertEquals("I know\nall brands\n#cars", texts.makeMessage(SocType.FB));
        assertEquals("http://example.com/fb", texts.getSocBuilder(SocType.FB).getUrl());
        assertEquals("Guess the brand", texts.makeMessage(SocType.VK));
        assertEquals("http://example.com/tw", texts.getLink(SocType.TW));
        assertEquals("Tweet", texts.makeMessage(SocType.TW));
        // GP got no text at all, so its link stays the default.
        assertEquals("http://example.com/game", texts.getLink(SocType.GP));
        // On reload, a first field of x leaves the default message in place while the tag #t is
        // still appended. The earlier FB text is gone, so texts are rebuilt on each load.
        studio.server.setShareText("FB", "x|x|x|#t");
        texts.load(loaded);
        assertEquals("loaded", events.next());
        assertEquals("Guess the brand\n#t", texts.makeMessage(SocType.FB));
        // Both loads posted the same body: the helper's query with apiversion=1 appended.
        assertEquals(Arrays.asList("game=carbrands&apiversion=1", "game=carbrands&apiversion=1"),
                studio.server.hits().stream().filter(hit -> hit.script().equals("socapi.php")).map(hit -> hit.body()).collect(Collectors.toList()));
        // Pointing the API at a path the server does not serve still ends in onLoadFinished, but
        // isLoaded turns false and every network drops back to the defaults.
        System.setProperty("api.server", studio.server.url() + "/missing");
        texts.load(loaded);
        assertEquals("loaded", events.next());
        assertFalse(texts.isLoaded());
        assertEquals("Guess the brand", texts.makeMessage(SocType.FB));
        assertEquals("http://example.com/game", texts.getLink(SocType.TW));
    }

    @Test
    public void aLostConnectionKeepsTheTexts() {
        // With the server stopped, the helper reports onInetConnectionFailed instead, and the
        // defaults still answer.
        studio.server.stop();
        texts.load(loaded);
        assertEquals("no connection", events.next());
        assertEquals("Guess the brand", texts.getMessage(SocType.TW));
    }

    /**
     * Enables the social plugin with the given FB app id (null for none) and shows a dialog over a
     * 200 by 100 bitmap.
     */
    private FBDialog showDialog(String fbAppId) {
        Bundle ids = new Bundle();
        ids.putString("FB", fbAppId);
        game.enablePlugin(Plugins.SOCAPI, ids);
        FBDialog dialog = new FBDialog(game, texts, Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888), posted);
        dialog.showDialog();
        return dialog;
    }

    @Test
    public void fbDialogPostsTheMessageAndReportsThePost() {
        FBDialog dialog = showDialog("fb-app");
        // While it is shown, the dialog is the tracker's current screen.
        assertEquals(FBDialog.class.getCanonicalName(), game.getTracker().get(Tracker.SCREEN_NAME));
        ImageView preview = dialog.findViewById(R.id.prePostImg);
        // The preview is scaled to a fifth of the screen width.
        assertEquals(game.SCREEN_WIDTH / 5, ((BitmapDrawable) preview.getDrawable()).getBitmap().getWidth());
        EditText message = dialog.findViewById(R.id.fb_message);
        assertEquals("Guess the brand", message.getText().toString());
        message.setText("My score");
        dialog.findViewById(R.id.fb_post).performClick();
        // After the post click the dialog is busy, and close() while it is busy leaves it showing
        // until the post completes.
        assertTrue(dialog.isWorking());
        dialog.close();
        assertTrue(dialog.isShowing());
        assertEquals("posted", events.next());
        // The post report reaches the server as a bare number. Only after that is the dialog gone,
        // the screen name cleared and the edited message logged as the last hit's label.
        Waits.until("the post report", () -> !studio.server.posts().isEmpty());
        assertTrue(studio.server.posts().get(0).matches("\\d+"));
        assertFalse(dialog.isShowing());
        assertNull(game.getTracker().get(Tracker.SCREEN_NAME));
        assertEquals("My score", game.getTracker().getHits().get(game.getTracker().getHits().size() - 1).get("label"));
    }

    @Test
    public void fbDialogToastsWhyThePostFailed() {
        // A missing app id makes the post fail with the API error toast, and a stopped server with
        // the connection error toast.
        showDialog(null).findViewById(R.id.fb_post).performClick();
        assertEquals("not posted", events.next());
        Waits.until("the toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(game.getString(R.string.snapi_error), ShadowToast.getTextOfLatestToast());
        studio.server.stop();
        showDialog(null).findViewById(R.id.fb_post).performClick();
        assertEquals("not posted", events.next());
        Waits.until("the toast", () -> game.getString(R.string.inet_error).equals(ShadowToast.getTextOfLatestToast()));
    }
}
