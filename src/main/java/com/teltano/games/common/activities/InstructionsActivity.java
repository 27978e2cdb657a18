/*
 * Shows the current game's instruction strings one page per tap of the next button, with the image
 * of the same rank if there is one, and hands over to Game.goToNextActivity after the last page.
 * The field page indexes both arrays, starting at 0.
 */
package com.teltano.games.common.activities;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;

/**
 * The game's instructions, a page per item of its instruction array with the picture of the same
 * rank. A game without instructions goes straight on to the next step.
 */
public class InstructionsActivity extends Activity {

    private String[] pages;
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Game game = Game.currentGame;
        // An id of 0 means the game has no instruction array, which is read as zero pages instead
        // of being looked up.
        pages = game.arrayInstructionId == 0 ? new String[0] : getResources().getStringArray(game.arrayInstructionId);
        if (pages.length == 0) {
            // Returning before setContentView means the views below are never looked up when there
            // is nothing to show.
            Game.goToNextActivity(this);
            return;
        }
        setContentView(R.layout.step_instructions);
        StepScreens.setBackground(findViewById(R.id.instructions_root), game);
        StepScreens.setMargins(findViewById(R.id.instruction_text), game.instructionMarginTop);
        Button next = findViewById(R.id.instruction_next);
        StepScreens.styleButtons(game, next);
        next.setOnClickListener(v -> {
            // With three pages, taps move page from 0 to 1 to 2, and the tap on page 2 leaves the
            // screen.
            if (page + 1 < pages.length) {
                page++;
                showPage();
            } else {
                Game.goToNextActivity(this);
            }
        });
        showPage();
    }

    private void showPage() {
        ((TextView) findViewById(R.id.instruction_text)).setText(pages[page]);
        ((Button) findViewById(R.id.instruction_next)).setText(page + 1 < pages.length ? R.string.flow_next : R.string.flow_play);
        ImageView image = findViewById(R.id.instruction_image);
        int imageId = 0;
        if (Game.currentGame.arrayInstructionImagesId != 0) {
            TypedArray images = getResources().obtainTypedArray(Game.currentGame.arrayInstructionImagesId);
            // An entry that is not a resource gives 0, which hides the image below.
            imageId = images.getResourceId(page, 0);
            images.recycle();
        }
        image.setVisibility(imageId == 0 ? View.GONE : View.VISIBLE);
        if (imageId != 0)
            image.setImageResource(imageId);
    }
}
