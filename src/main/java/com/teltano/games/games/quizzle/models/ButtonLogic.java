package com.teltano.games.games.quizzle.models;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;

/**
 * How the boxes of the Quizzle board show the answers: a box answered right flickers and then
 * uncovers its part of the picture; a box answered wrong stays closed.
 */
public class ButtonLogic {

    /** Number of times a box answered right blinks before it uncovers the picture. */
    private static final int NB_FLICKERS = 3;
    private static final int FLICKER_DURATION = 250;

    /**
     * @param flickering true for a right answer: the box blinks, then becomes invisible; false for
     *                   a wrong answer: the box stops any blinking and is shown closed (disabled).
     */
    public static void setButtonFlickering(final Button button, boolean flickering, Context context) {
        button.clearAnimation();
        button.setClickable(false);
        if (flickering) {
            Animation blink = new AlphaAnimation(1f, 0f);
            blink.setDuration(FLICKER_DURATION);
            blink.setRepeatMode(Animation.REVERSE);
            blink.setRepeatCount(NB_FLICKERS * 2 - 1);
            blink.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    button.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) { }
            });
            button.startAnimation(blink);
        } else {
            button.setEnabled(false);
            button.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows ("visible") or hides ("invisible") every box of the board at once.
     */
    public static void changeAllButtonsTo(String state, Button[][] buttons) throws InterruptedException {
        int visibility = "invisible".equals(state) ? View.INVISIBLE : View.VISIBLE;
        for (Button[] row : buttons) {
            for (Button button : row) {
                button.clearAnimation();
                button.setVisibility(visibility);
            }
        }
    }
}
