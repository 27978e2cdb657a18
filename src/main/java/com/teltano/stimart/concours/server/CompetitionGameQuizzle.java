/*
 * Competition version of the Quizzle game that picks its image from the shared current game's
 * parameter.
 */
package com.teltano.stimart.concours.server;

import android.content.Context;
import android.util.Log;

import com.teltano.games.common.models.Game;
import com.teltano.games.games.quizzle.models.GameQuizzle;

public class CompetitionGameQuizzle extends GameQuizzle {
    public CompetitionGameQuizzle(Context context, String catName) {
        super(context, catName);
    }

    @Override
    protected int getGameImageIndex(int numImages) {
        // Integer division then modulo: a parameter of 10 with 4 images gives 10/3 = 3, then 3 % 4
        // = 3.
        int cat = Game.currentGame.allPurposeParameter/3;
        int id = cat % numImages;
        Log.d("CompetitionGameQuizzle", "getGameImageIndex : " + cat + ", " + numImages + ", " + id);
        return id;
    }

}
