/*
 * Builds a DialogManager for the score screen from the current game's button drawable and
 * background colour plus the given score title and message. Game.currentGame must be set before
 * the call.
 */
package com.teltano.games.common.utils;

import android.app.Activity;

import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;

public class ScoreDialogFactory {

    public DialogManager createDialog(Activity activity, boolean displayPlayAgain, GameActivity.ScoreInformation scoreInformation) {
        return new DialogManager(activity,
                Game.currentGame.buttonDrawableId,
                displayPlayAgain,
                Game.currentGame.colorGameBackgroundId,
                scoreInformation.scoreTitle,
                scoreInformation.scoreMessage);
    }
}
