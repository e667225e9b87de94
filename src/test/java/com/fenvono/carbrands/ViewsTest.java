/*
 * Covers layout helpers and shared UI of the game. S scales sizes from the screen metrics,
 * GameDialog reports its screen to the tracker and closes through its DialogCallback, and
 * GameAnimation pulses or moves a view and signals the end. Animations run on the Robolectric main
 * looper, so tests idle it before checking what ended.
 */
package com.fenvono.carbrands;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fenvono.StudioRule;
import com.fenvono.carbrands.dialogs.GameDialog;
import com.fenvono.carbrands.global.GameActivity;
import com.fenvono.carbrands.util.GameAnimation;
import com.google.android.gms.analytics.Tracker;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Screen scaling, the in-game dialog with its screen names, and the animations. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    @Rule
    public StudioRule studio = new StudioRule();

    private GameActivity game;

    @Before
    public void startGame() {
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void sizesScaleFromTheReferenceScreen() {
        S s = new S(game);
        assertEquals(150, s.hScale(100));
        assertEquals(160, s.vScale(100));
        assertEquals(734, s.dScale(622));
        assertEquals(20, s.pxFromDp(10));
    }

    @Test
    public void dialogReportsItsScreenAndClosesThroughTheCallback() {
        final List<String> calls = new ArrayList<String>();
        GameDialog dialog = new GameDialog(game, "Garage", android.R.drawable.star_on);
        dialog.setCallback(new GameDialog.DialogCallback() {
            public void onClose() {
                calls.add("close");
            }

            public void onRefreshMain() {
                calls.add("refresh");
            }
        });
        // Attaching the dialog sets the tracker's screen name and logs it as the first hit.
        game.setContentView(dialog);
        Tracker tracker = game.getTracker();
        assertEquals(GameDialog.class.getCanonicalName(), tracker.get(Tracker.SCREEN_NAME));
        assertEquals(GameDialog.class.getCanonicalName(), tracker.getHits().get(0).get(Tracker.SCREEN_NAME));
        assertEquals("Garage", ((TextView) dialog.findViewById(R.id.dl_title)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.icon).getVisibility());
        TextView line = new TextView(game);
        // addToContent puts views into the content container, not the dialog root.
        dialog.addToContent(line);
        assertEquals(line, ((ViewGroup) dialog.findViewById(R.id.content)).getChildAt(0));

        // refreshMain reaches onRefreshMain. The close button and close() each reach onClose,
        // after which the screen name is cleared.
        dialog.refreshMain();
        ((ImageButton) dialog.findViewById(R.id.close)).performClick();
        dialog.close();
        assertEquals(List.of("refresh", "close", "close"), calls);
        assertNull(tracker.get(Tracker.SCREEN_NAME));

        // A null title and icon 0 hide both views.
        GameDialog plain = new GameDialog(game, null, 0);
        assertEquals(View.GONE, plain.findViewById(R.id.dl_title).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.icon).getVisibility());
    }

    @Test
    public void hintScaleCallsBackAfterTwoPulsesOrOne() {
        final List<Animation> started = new ArrayList<Animation>();
        // Records every animation started on the view, so that pulses can be counted.
        View view = new View(game) {
            @Override
            public void startAnimation(Animation animation) {
                started.add(animation);
                super.startAnimation(animation);
            }
        };
        game.setContentView(view);
        final List<String> ends = new ArrayList<String>();
        // With false, the hint runs two pulses of two animations each and calls back once, only
        // after the looper runs.
        GameAnimation.hintScale(view, () -> ends.add("twice"), false);
        assertTrue(ends.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("twice"), ends);
        assertEquals(4, started.size());
        // With true, it runs one pulse of two more animations, the last of which lasts
        // scaleDuration.
        GameAnimation.hintScale(view, () -> ends.add("once"), true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("twice", "once"), ends);
        assertEquals(6, started.size());
        assertEquals(GameAnimation.scaleDuration, started.get(5).getDuration());
    }

    @Test
    public void moveViewTranslatesByTheDistanceAndReportsTheEnd() {
        View view = new View(game);
        game.setContentView(view);
        final List<Animation> ended = new ArrayList<Animation>();
        GameAnimation animation = new GameAnimation(view, new Animation.AnimationListener() {
            public void onAnimationStart(Animation a) {
            }

            public void onAnimationRepeat(Animation a) {
            }

            public void onAnimationEnd(Animation a) {
                ended.add(a);
            }
        });
        // Idling 150 ms lets the move end. Without the extra flag fill is not enabled on the
        // animation; with true it is.
        animation.moveView(10, 40, 0, 20, 100);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(1, ended.size());
        assertFalse(ended.get(0).isFillEnabled());
        animation.moveView(10, 40, 0, 20, 100, true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertEquals(2, ended.size());
        assertTrue(ended.get(1).isFillEnabled());
    }
}
