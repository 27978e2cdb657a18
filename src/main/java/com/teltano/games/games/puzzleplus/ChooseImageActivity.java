package com.teltano.games.games.puzzleplus;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.games.games.GameImage;
import com.teltano.stimart.common.models.Person;

/**
 * The choice of the picture to put together, among the pictures of the level and theme. PuzzleActivity
 * takes the chosen one from puzzlesByLevel, at the index given by the int extra "rank".
 */
public class ChooseImageActivity extends Activity {

    /** The pictures of the level and theme (assets/puzzle/puzzle.json). */
    public static GameImage[] puzzlesByLevel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Online, the server gives the picture; a saved game of the level resumes with its own one.
        if (Game.currentGame.onlineMode || (!Game.currentGame.isNewGame
                && GameActivity.getSavedDataForGame(Person.currentPerson, Game.currentGame.level, this) != null)) {
            Game.goToNextActivity(this);
            return;
        }
        setContentView(R.layout.puzzle_choose_image_layout);
        GameImage[] pictures = loadPictures();
        LinearLayout list = findViewById(R.id.puzzle_images);
        int width = getResources().getDisplayMetrics().widthPixels / (pictures.length + 1);
        for (int i = 0; i < pictures.length; i++) {
            ImageView view = new ImageView(this);
            view.setImageBitmap(PictureAssets.readBitmap(this, pictures[i].image));
            view.setScaleType(ImageView.ScaleType.FIT_XY);
            view.setContentDescription(pictures[i].title);
            final int rank = i;
            view.setOnClickListener(v -> startPuzzle(rank));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width * 2 / 3);
            params.setMargins(width / 10, 0, width / 10, 0);
            list.addView(view, params);
        }
    }

    protected GameImage[] loadPictures() {
        puzzlesByLevel = PictureAssets.loadPictures(this, "puzzle/puzzle.json", Game.currentGame.level,
                Game.currentGame.allPurposeDynamicStringParam);
        return puzzlesByLevel;
    }

    protected void startPuzzle(int rank) {
        Game.goToNextActivityWithZoomAnimationAndData(this, false, "rank", rank);
    }
}
