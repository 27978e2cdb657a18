package com.teltano.games.games.puzzleplus;

import android.content.Intent;

import com.teltano.games.games.GameImage;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The choice of the picture among the pictures of every level. PuzzleActivity takes the chosen
 * one from puzzlesArray, at the index given by the int extra "rankV" (with "rank" absent).
 */
public class AllImagesActivity extends ChooseImageActivity {

    public static GameImage[] puzzlesArray;

    @Override
    protected GameImage[] loadPictures() {
        ArrayList<GameImage> pictures = new ArrayList<>();
        for (int level = 1; level <= 3; level++) {
            pictures.addAll(Arrays.asList(PictureAssets.loadPictures(this, "puzzle/puzzle.json", level, null)));
        }
        puzzlesArray = pictures.toArray(new GameImage[0]);
        return puzzlesArray;
    }

    @Override
    protected void startPuzzle(int rank) {
        startActivity(new Intent(this, PuzzleActivity.class).putExtra("rankV", rank));
        finish();
    }
}
