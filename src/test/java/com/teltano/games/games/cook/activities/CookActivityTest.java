/*
 * Plays the cook game through its screens under Robolectric. start sets the current game, level
 * and player count, gives the account a visit mode with a subscription ending far ahead, makes a
 * current person, and clicks a mode button. It then picks Pancakes in the recipe chooser, builds
 * CookActivity from the chooser's intent and presses play. Each test clicks grid items or the
 * keypad, checks the score counters, and checks the end dialog after its pause, or its absence if
 * the activity is destroyed during the pause.
 */
package com.teltano.games.games.cook.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.teltano.games.R;
import com.teltano.games.common.activities.LevelActivity;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.cook.models.Ingredient;
import com.teltano.stimart.common.models.Person;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class CookActivityTest {

    /**
     * Indexed by digit value, so digit − '0' finds the key for a typed character.
     */
    private static final int[] DIGITS = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four,
            R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine};

    /** From the mode screen through the recipe chooser to the pancakes' game, play pressed. */
    private static CookActivity start(int modeButton, int level) {
        Game.currentGame = Game.COOK;
        Game.currentGame.level = level;
        Game.nbPlayer = 1;
        // The sequence manager is given a function that returns its argument unchanged.
        Game.setSequenceManager(next -> next);
        // a trial (visit) account still in its time, as the sign-up gives
        Account account = Account.loadAccount(AppManager.getAppManager(RuntimeEnvironment.getApplication()).getSharedPreferences());
        account.setMode(Account.MODE_VISIT);
        account.setEndSubscription("2099-12-31");
        Person.currentPerson = new Person("Anne", "Martin", null, Person.sexf);
        RecipeOrIngredientModeActivity mode = Robolectric.setupActivity(RecipeOrIngredientModeActivity.class);
        mode.findViewById(modeButton).performClick();
        // The mode screen must start LevelActivity. The test checks only that and builds the
        // chooser itself.
        assertEquals(LevelActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());

        ChooseRecipeActivity chooser = Robolectric.setupActivity(ChooseRecipeActivity.class);
        ListView recipes = chooser.findViewById(R.id.cook_recipe_list);
        // Clicks the list entry labelled Pancakes, found by its text rather than a fixed position.
        for (int i = 0; i < recipes.getCount(); i++)
            if (recipes.getItemAtPosition(i).equals("Pancakes"))
                recipes.performItemClick(null, i, i);
        Intent next = shadowOf(chooser).getNextStartedActivity();
        // Built from the chooser's next intent, so the game gets whatever the chooser put in it.
        CookActivity cook = Robolectric.buildActivity(CookActivity.class, next).setup().get();
        cook.findViewById(R.id.cook_play_button).performClick();
        return cook;
    }

    /**
     * Clicks each grid position whose ingredient matches the wanted one, passing a view built by
     * the adapter as the clicked view.
     */
    private static void pick(GridView grid, Ingredient wanted) {
        for (int i = 0; i < grid.getCount(); i++)
            if (Ingredient.compare(wanted, (Ingredient) grid.getItemAtPosition(i)))
                grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    /** The end dialog shows after a pause that runs on a thread of its own. */
    private static void showEndDialog() throws InterruptedException {
        // A real sleep longer than the pause lets the other thread finish. Idling the main looper
        // then runs what it posted.
        Thread.sleep(1600);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ingredientModeRightWrongAndHintsAreCountedThenTheScoreDialogShows() throws Exception {
        CookActivity cook = start(R.id.cook_mode_ingredient, 1);
        GridView grid = cook.findViewById(R.id.ingredients);
        // The ingredient mode shows a grid of 20.
        assertEquals(20, grid.getCount());

        // The hint opens a dialog, dismissed before the ingredients are clicked.
        cook.findViewById(R.id.cook_hint_button).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Ingredient other = (Ingredient) grid.getItemAtPosition(0);
        // Walks the grid to an item not in the recipe.
        for (int i = 0; other.isInRecipe(); i++)
            other = (Ingredient) grid.getItemAtPosition(i);
        pick(grid, other);
        // The same wrong ingredient is picked twice; score2 is still expected at 1.
        pick(grid, other);
        for (Ingredient ingredient : cook.currentRecipe.getVerifiedIngredients())
            pick(grid, ingredient);

        // Expected counts: 6 right picks, 1 wrong, and 1 in score3 after the one hint.
        assertEquals(6, cook.getGameScore().getScore1());
        assertEquals(1, cook.getGameScore().getScore2());
        assertEquals(1, cook.getGameScore().getScore3());
        showEndDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void recipeModeInOrderCountsAnIngredientPickedTooEarlyAsWrong() throws Exception {
        CookActivity cook = start(R.id.cook_mode_recipe, 2);
        GridView grid = cook.findViewById(R.id.ingredients);

        // Picking the ingredient of blank 1 while an earlier blank is still missing counts as one
        // wrong pick.
        pick(grid, cook.currentRecipe.getIngredientToFind(1));
        // Each round picks the ingredient of the blank currently missing, once per blank, 7 in
        // all.
        for (int i = 0; i < cook.currentRecipe.getIngredientsSize(); i++)
            pick(grid, cook.currentRecipe.getIngredientToFind(cook.missingWordIndex));

        assertEquals(7, cook.getGameScore().getScore1());
        assertEquals(1, cook.getGameScore().getScore2());
        showEndDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A game destroyed during that pause (left, then reclaimed) shows no end dialog afterwards. */
    @Test
    public void endDialogIsDroppedWhenTheGameIsDestroyedDuringItsPause() throws Exception {
        CookActivity cook = start(R.id.cook_mode_recipe, 2);
        GridView grid = cook.findViewById(R.id.ingredients);
        for (int i = 0; i < cook.currentRecipe.getIngredientsSize(); i++)
            pick(grid, cook.currentRecipe.getIngredientToFind(cook.missingWordIndex));
        // Destroys the activity before the pause ends; after the wait, no dialog is expected at
        // all.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(cook);
        showEndDialog();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void quantityModeAtLevel3CountsTypedQuantities() throws Exception {
        CookActivity cook = start(R.id.cook_mode_recipe, 3);

        // A first answer of 9 is entered and confirmed.
        cook.findViewById(R.id.nine).performClick();
        cook.findViewById(R.id.ok).performClick();
        for (Ingredient quantity : cook.currentRecipe.getQuantities()) {
            // Each quantity's name is typed digit by digit, then confirmed with ok.
            for (char digit : quantity.getName().toCharArray())
                cook.findViewById(DIGITS[digit - '0']).performClick();
            cook.findViewById(R.id.ok).performClick();
        }

        // only the right answers are counted in this mode
        assertEquals(5, cook.getGameScore().getScore1());
        // The wrong first answer leaves score2 at 0, as the comment above says.
        assertEquals(0, cook.getGameScore().getScore2());
        showEndDialog();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
