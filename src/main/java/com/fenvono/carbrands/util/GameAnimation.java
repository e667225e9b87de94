package com.fenvono.carbrands.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Plays translate and scale animations on one view; the listener is attached only to the translate
 * animations.
 */
public class GameAnimation
{

    public static final float startScale = 1.0f;
    public static final float endScale = 1.2f;
    public static final int scaleDuration = 100;

    private View view;
    private Animation.AnimationListener listener;

    public GameAnimation(View view)
    {
        this.view = view;
        this.listener = null;
    }

    public GameAnimation(View view, Animation.AnimationListener listener)
    {
        this.view = view;
        this.listener = listener;
    }

    public void setAnimationListener(Animation.AnimationListener listener)
    {
        this.listener = listener;
    }

    public void moveView(float startX, float endX, float startY, float endY, int duration)
    {
        // The offsets are relative to the view's current position: startX 10 and endX 40 move it
        // 30 px right.
        TranslateAnimation anim = new TranslateAnimation(0.0f, endX - startX, 0.0f, endY - startY);
        anim.setDuration(duration);
        // Keeps the view drawn above other content while it moves.
        anim.setZAdjustment(Animation.ZORDER_TOP);
        anim.setAnimationListener(this.listener);
        view.startAnimation(anim);
    }

    public void moveView(float startX, float endX, float startY, float endY, int duration, boolean last)
    {
        TranslateAnimation anim = new TranslateAnimation(0.0f, endX - startX, 0.0f, endY - startY);
        anim.setDuration(duration);
        anim.setZAdjustment(Animation.ZORDER_TOP);
        // Only this overload sets fill enablement, from last.
        anim.setFillEnabled(last);
        anim.setAnimationListener(this.listener);
        view.startAnimation(anim);
    }

    /**
     * Grows the view to 1.2 times its size around its center and shrinks it back, each half taking
     * 100 ms. With halfTime false this pulse repeats once (400 ms in all) before the callback;
     * with true it plays once (200 ms).
     */
    public static void hintScale(final View view, final AnimCallback whatHappenAfterAnim, final boolean halfTime)
    {
        Animation animation = new ScaleAnimation(startScale, endScale, startScale, endScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(scaleDuration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                Animation backAnim = new ScaleAnimation(endScale, startScale, endScale, startScale,
                        Animation.RELATIVE_TO_SELF, 0.5f,
                        Animation.RELATIVE_TO_SELF, 0.5f);
                backAnim.setDuration(scaleDuration);
                backAnim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (!halfTime) {
                            // The repeat passes true, so there are never more than two pulses.
                            GameAnimation.hintScale(view, whatHappenAfterAnim, true);
                        } else {
                            // The callback is optional; null just ends the animation.
                            if (whatHappenAfterAnim != null) {
                                whatHappenAfterAnim.onEnd();
                            }
                        }
                    }
                });
                view.startAnimation(backAnim);
            }
        });
        view.startAnimation(animation);
    }

    public static interface AnimCallback
    {
        public void onEnd();
    }

}
