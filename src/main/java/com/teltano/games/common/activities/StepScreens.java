package com.teltano.games.common.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.teltano.games.common.models.Game;
import com.teltano.stimart.common.models.ScreenSize;

/**
 * What the steps before a game share: the game's colours on the screen and on its buttons, and
 * the margins the game registry gives in the 1280x800 reference layout.
 */
final class StepScreens {

    private StepScreens() {
    }

    /** The game's light background colour, when it has one. */
    static void setBackground(View root, Game game) {
        if (game.colorGameBackgroundLightId != 0)
            root.setBackgroundColor(root.getResources().getColor(game.colorGameBackgroundLightId));
    }

    /** The game's button drawable, else its normal and pressed colours, on each button. */
    static void styleButtons(Game game, Button... buttons) {
        for (Button button : buttons) {
            if (game.buttonDrawableId != 0) {
                button.setBackgroundResource(game.buttonDrawableId);
            } else if (game.colorGameButtonNormalId != 0) {
                StateListDrawable states = new StateListDrawable();
                states.addState(new int[]{android.R.attr.state_pressed},
                        new ColorDrawable(button.getResources().getColor(game.colorGameButtonPressedId)));
                states.addState(new int[0], new ColorDrawable(button.getResources().getColor(game.colorGameButtonNormalId)));
                button.setBackground(states);
                button.setTextColor(Color.WHITE);
            }
        }
    }

    /** Margins {left, top, right, bottom} of the reference layout, scaled to the screen; none when null. */
    static void setMargins(View view, int[] margins) {
        if (margins == null)
            return;
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins((int) (margins[0] * ScreenSize.screenSizeW), (int) (margins[1] * ScreenSize.screenSizeH),
                (int) (margins[2] * ScreenSize.screenSizeW), (int) (margins[3] * ScreenSize.screenSizeH));
        view.setLayoutParams(params);
    }
}
