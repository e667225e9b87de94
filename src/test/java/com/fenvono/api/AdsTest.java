package com.fenvono.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.fenvono.StudioRule;
import com.fenvono.Waits;
import com.fenvono.carbrands.global.GameActivity;
import com.fenvono.stubs.StudioServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Ads from the studio's server: the stand-in's ads may show 3 times, with 1 call skipped after each. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private GameActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    private int hints() {
        return studio.server.adReports("7", "hint") + studio.server.adReports("8", "hint");
    }

    private long adRequests(String orientation) {
        return studio.server.hits().stream().filter(hit -> hit.body().startsWith("action=getAdID&ort=" + orientation)).count();
    }

    @Test
    public void adShowsItsImageAndReportsHintClickAndAccept() {
        new Ads(game).show();
        Waits.until("the ad", () -> hints() == 1);
        AdsDialog dialog = (AdsDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.adView);
        assertEquals(160, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
        assertTrue(studio.server.hits().contains(new StudioServer.Hit("ads.php", "SampleStudio AdsAPI", "adID=7&action=hint")));

        image.performClick();
        dialog.findViewById(R.id.accept).performClick();
        Waits.until("the reports", () -> studio.server.adReports("7", "click") == 1 && studio.server.adReports("7", "accept") == 1);
        Intent store = shadowOf(game).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.fenvono.carbrands", store.getDataString());
        dialog.findViewById(R.id.cancel).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void showSkipsAsToldAndStopsAtTheMaximum() throws Exception {
        Ads ads = new Ads(game);
        int[] hintsAfterCall = {1, 1, 2, 2, 3, 3, 3};
        for (int expected : hintsAfterCall) {
            ads.show();
            Waits.until(expected + " ads shown", () -> hints() == expected);
        }
        Thread.sleep(300);
        Waits.until("idle", () -> true);
        assertEquals(3, hints());
        assertEquals(3, adRequests(""));
    }

    @Test
    public void orientationChangeShowsTheAdAgainForTheNewOrientation() throws Exception {
        Ads ads = new Ads(game);
        ads.show();
        Waits.until("the ad", () -> hints() == 1);
        Dialog first = ShadowDialog.getLatestDialog();
        Waits.until("the next ad's image", () -> studio.server.hits().stream().anyMatch(hit -> hit.script().equals("ad8.png")));
        Thread.sleep(500);
        Waits.until("idle", () -> true);
        RuntimeEnvironment.setQualifiers("+land");
        ads.onChangeOrientation();
        assertFalse(first.isShowing());
        Waits.until("the ad again", () -> hints() == 2 && adRequests("1") > 0);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void afterAnEmptyAnswerTheNextShowAsksAgain() throws Exception {
        studio.server.setAdsAvailable(false);
        Ads ads = new Ads(game);
        Thread.sleep(300);
        Waits.until("the empty answer", () -> adRequests("") == 1);
        studio.server.setAdsAvailable(true);
        ads.show();
        Waits.until("the ad", () -> hints() == 1);
    }

    @Test
    public void aRequestThatRotationReplacesIsDropped() {
        Ads ads = new Ads(game);
        RuntimeEnvironment.setQualifiers("+land");
        ads.onChangeOrientation();
        ads.show();
        Waits.until("the ad", () -> hints() == 1);
        ImageView image = ShadowDialog.getLatestDialog().findViewById(R.id.adView);
        assertEquals(studio.server.adReports("7", "hint") == 1 ? 160 : 120, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void noAdShowsWithoutTheServer() throws Exception {
        studio.server.stop();
        new Ads(game).show();
        Thread.sleep(300);
        Waits.until("idle", () -> true);
        assertNull(ShadowDialog.getLatestDialog());
    }
}
