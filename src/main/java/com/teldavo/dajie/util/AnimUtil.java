/*
 * Plays a show or hide animation on a view, either loaded from an anim resource or built from a
 * numeric type with a 300 ms duration. Both public paths clear any running animation, ask the
 * private builder for the in or out variant, and start it. Only hideView changes visibility after
 * the animation ends.
 */
package com.teldavo.dajie.util;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

/**
 * Shows and hides views with an animation. animRes is an anim resource, or 0 for the built-in
 * animation of type: 1 fades, 2 and 3 slide from or to the top, 4 and 5 from or to the bottom.
 */
public class AnimUtil {

    private static final long DURATION = 300;

    public static void showView(View view, int type, Animation.AnimationListener listener) {
        showView(view, type, 0, listener);
    }

    /** Makes the view visible, then plays the animation in. */
    public static void showView(View view, int type, int animRes, Animation.AnimationListener listener) {
        view.clearAnimation();
        view.setVisibility(View.VISIBLE);
        Animation anim = animation(view, type, animRes, true);
        anim.setAnimationListener(listener);
        view.startAnimation(anim);
    }

    public static void hideView(View view, int type, boolean gone, Animation.AnimationListener listener) {
        hideView(view, type, 0, gone, listener);
    }

    /** Plays the animation out, then makes the view GONE (gone) or INVISIBLE. */
    public static void hideView(final View view, int type, int animRes, final boolean gone,
                                final Animation.AnimationListener listener) {
        view.clearAnimation();
        Animation anim = animation(view, type, animRes, false);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) listener.onAnimationStart(animation);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only after the last frame, so the view stays drawn while it
                // leaves. The caller's listener runs afterwards and sees the final visibility.
                view.setVisibility(gone ? View.GONE : View.INVISIBLE);
                if (listener != null) listener.onAnimationEnd(animation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) listener.onAnimationRepeat(animation);
            }
        });
        view.startAnimation(anim);
    }

    private static Animation animation(View view, int type, int animRes, boolean in) {
        // A resource animation overrides type and keeps its own duration, because DURATION is
        // applied only to the built-in animations.
        if (animRes != 0) {
            return AnimationUtils.loadAnimation(view.getContext(), animRes);
        }
        Animation anim;
        // In runs from 1 to 0 and out runs from 0 to 1. With type 2 in, the Y offset goes from -1
        // to 0 view heights, so the view slides down into place. With type 4 out, it goes from 0
        // to 1 and the view slides down out of sight.
        float from = in ? 1 : 0;
        float to = in ? 0 : 1;
        switch (type) {
            case 2:
            case 3:
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, -from, Animation.RELATIVE_TO_SELF, -to);
                break;
            case 4:
            case 5:
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                        Animation.RELATIVE_TO_SELF, from, Animation.RELATIVE_TO_SELF, to);
                break;
            default:
                // Any other type, 1 included, fades: in goes from alpha 0 to 1, and out goes from
                // 1 to 0.
                anim = new AlphaAnimation(1 - from, 1 - to);
                break;
        }
        anim.setDuration(DURATION);
        return anim;
    }
}
