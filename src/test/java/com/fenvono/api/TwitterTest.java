/*
 * Covers sharing on TW: SocAPI starts SnApiDialog on the OAuth authorize page, following that
 * page's link signs in, and the tweet is then posted with or without media. A TwitterServer
 * started once for the class records the tweets. twitter4j is pointed at that server through
 * system properties before any test runs. Each test builds a new GameActivity with the consumer
 * key and secret in the plugin ids.
 */
package com.fenvono.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenvono.Events;
import com.fenvono.StudioRule;
import com.fenvono.Waits;
import com.fenvono.api.soc.SnApiDialog;
import com.fenvono.api.soc.SocAPI;
import com.fenvono.api.soc.SocBuilder;
import com.fenvono.api.soc.SocType;
import com.fenvono.carbrands.global.GameActivity;
import com.fenvono.stubs.TwitterServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Sharing to Twitter: sign-in in SnApiDialog, then posting, against the Twitter stand-in. */
@RunWith(RobolectricTestRunner.class)
public class TwitterTest {
    /**
     * Static, so one server serves every test and its tweet list grows across tests.
     */
    private static TwitterServer twitter;

    @Rule
    public StudioRule studio = new StudioRule();

    private GameActivity game;
    private SocAPI api;
    private final Events callback = new Events();

    @BeforeClass
    public static void startTwitter() throws Exception {
        twitter = new TwitterServer();
        // twitter4j reads these system properties as its endpoints, so setting them before any
        // client is built sends the REST and OAuth calls to the local server.
        System.setProperty("twitter4j.restBaseURL", twitter.url() + "/1.1/");
        System.setProperty("twitter4j.oauth.requestTokenURL", twitter.url() + "/oauth/request_token");
        System.setProperty("twitter4j.oauth.authorizationURL", twitter.url() + "/oauth/authorize");
        System.setProperty("twitter4j.oauth.accessTokenURL", twitter.url() + "/oauth/access_token");
    }

    @AfterClass
    public static void stopTwitter() {
        twitter.stop();
    }

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
        Bundle ids = new Bundle();
        ids.putString("TW", "consumer-key");
        ids.putString("TW_SECRET", "consumer-secret");
        game.enablePlugin(Plugins.SOCAPI, ids);
        api = game.pluginSoc.getAPI();
    }

    /**
     * Takes the activity the share started and checks that its mUrl extra is the authorize page
     * with a request token. It then builds SnApiDialog from that same intent.
     */
    private SnApiDialog signInPage() {
        Waits.until("the sign-in page", () -> shadowOf(game).peekNextStartedActivity() != null);
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertTrue(intent.getStringExtra("mUrl").startsWith(twitter.url() + "/oauth/authorize?oauth_token="));
        return Robolectric.buildActivity(SnApiDialog.class, intent).setup().get();
    }

    @Test
    public void signInThenPostWithAndWithoutABitmap() throws Exception {
        api.share(SocType.TW, callback, new SocBuilder().setMessage("I know 10 brands"));
        SnApiDialog dialog = signInPage();
        WebView page = dialog.findViewById(android.R.id.copyUrl);
        String html;
        // Fetches the sign-in page itself and follows its first link, as a user would by tapping
        // it.
        try (InputStream in = new URL(shadowOf(page).getLastLoadedUrl()).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(html);
        assertTrue(link.find());
        // The WebViewClient claims the callback URL, finishes the dialog and completes the share.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link.group(1)));
        assertTrue(dialog.isFinishing());
        String first = callback.next();
        // The callback's id is the one the server gave the tweet, and a text-only share carries no
        // media bytes.
        assertEquals("success " + twitter.tweets().get(0).id(), first);
        assertEquals("I know 10 brands", twitter.tweets().get(0).text());
        assertEquals(0, twitter.tweets().get(0).mediaBytes());

        api.share(SocType.TW, callback, new SocBuilder().setMessage("My garage").setBitmap(Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)));
        String second = callback.next();
        assertEquals("success " + twitter.tweets().get(1).id(), second);
        // The second share reuses the stored sign-in, so no new activity is started.
        assertNull("no second sign-in", shadowOf(game).getNextStartedActivity());
        assertEquals("My garage", twitter.tweets().get(1).text());
        assertTrue(twitter.tweets().get(1).mediaBytes() > 0);
    }

    @Test
    public void backOnTheSignInPageCancels() {
        // Counted first, because earlier tests in the class may already have posted tweets.
        int tweets = twitter.tweets().size();
        api.share(SocType.TW, callback, new SocBuilder().setMessage("hi"));
        // Pressing back on the sign-in page cancels the share and posts nothing.
        signInPage().onBackPressed();
        assertEquals("error USER_CANCELED", callback.next());
        assertEquals(tweets, twitter.tweets().size());
    }
}
