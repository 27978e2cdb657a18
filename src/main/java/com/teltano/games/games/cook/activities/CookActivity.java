/*
 * A cooking game screen that loads a recipe from an XML resource named in the launching intent,
 * keeps only the ingredients that match the ingredient database, and lists them. A later play tap
 * starts one of three rounds: picking the recipe's ingredients from a grid of offered ones,
 * filling ingredient blanks in the recipe text (in order at level 2, in any order at level 1), or
 * typing quantities on a number pad at level 3. The rounds share progress state: missingWordIndex
 * counts answered blanks, enabledLine marks the active instruction line, and
 * currentRecipeIngredient and nextRecipeIngredient hold the current and following blank.
 * correctAnswer and wrongAnswer update the counters and the tapped cell's icon. The finish methods
 * swap the play area for a full view of the recipe. Calls must run in this order: onCreate, then
 * initialize (which needs the database), then play (which needs its load method to have set the
 * layout).
 */
package com.teltano.games.games.cook.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.games.games.cook.adapters.IngredientPlayListAdapter;
import com.teltano.games.games.cook.adapters.IngredientShowListAdapter;
import com.teltano.games.games.cook.adapters.RecipeShowAdapter;
import com.teltano.games.games.cook.dao.CookDataManager;
import com.teltano.games.games.cook.models.Ingredient;
import com.teltano.games.games.cook.models.Line;
import com.teltano.games.games.cook.models.Recipe;
import com.teltano.stimart.utils.SoundsManager;
import com.brimevel.platform.AppManager;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;
import com.brimevel.tools.ui.Colorize;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CookActivity extends GameActivity {
    private static final String TAG = "CookActivity";

    /**
     * Loaded in onCreate and then changed by each round, which reveals or hides blanks and
     * activates instruction lines on it.
     */
    Recipe currentRecipe;
    /**
     * Blank being answered now; in the quantity round it holds a quantity entry, so its name is
     * the expected number.
     */
    Ingredient currentRecipeIngredient;
    /**
     * Following blank; its line is compared with the current one to decide whether another
     * instruction line becomes active.
     */
    Ingredient nextRecipeIngredient;

    CookDataManager database;
    /**
     * Number of blanks answered so far, and the index of the next blank to find; correctAnswer and
     * nextNumber raise it by one.
     */
    int missingWordIndex = 0;
    /**
     * Index of the last instruction line made active; it moves up by one when the next blank lies
     * on a later line.
     */
    int enabledLine = 0;

    List<Ingredient> gameIngredients;//ingredients offered to the player during the game
    /**
     * Set in initialize to 20, 30 or 40 and passed to getRandomIngredients as the size of the
     * offered set.
     */
    private int NB_INGREDIENTS ;// number of ingredients offered, depending on the selected game's level
    /**
     * Starts at 100 and is replaced in loadIngredientGame by the progress step for each right
     * answer.
     */
    int progress = 100;

    /**
     * Check icon of the last tapped cell; correctAnswer and wrongAnswer draw on it, so it must be
     * assigned before either is called.
     */
    ImageView clickedImageCheck;
    GridView gridRecipe, recipeResult, ingredientList;
    /**
     * True from level 2 upward: the blanks must then be filled in recipe order.
     */
    boolean order;
    /**
     * Raised once for each hint dialog shown, and reported as clues with the score.
     */
    int hintCount = 0;
    LinearLayout cookParentLinear;
    /**
     * Hides the superclass field of the same name; initialize sets it to "recipe" or "ingredient".
     */
    String gameMode;//also sent with the score
    TextView response, recipeResultName;
    /**
     * Instruction row that the recipe grid scrolls to after it is redrawn.
     */
    int scrollPosition;
    LinearLayout numberGrid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns early when the superclass has set doFinish, so none of the recipe loading runs.
        if (doFinish) {
            return;
        }

        // The game's dynamic string parameter picks the variant; initialize treats "recipe" as the
        // recipe view and any other value as the ingredient view.
        super.gameMode = Game.currentGame.allPurposeDynamicStringParam;

        Bundle recipe = this.getIntent().getExtras();
        // The recipe is named by the "resource" extra of the intent.
        String ressourceRecipe = recipe.getString("resource");
        currentRecipe = Recipe.getRecipeFromXml(this, ressourceRecipe);

        String bilingualLang;
        // With a bilingual manager, its resource prefix chooses the database language; otherwise
        // the app language is used.
        if (Game.getBilingualManager() != null) {
            bilingualLang = Game.getBilingualManager().getBilingualResourceFilePrefix(this);
        } else {
            bilingualLang = AppManager.getAppManager().getLang();
        }

        database = new CookDataManager(this, bilingualLang);

        // Must come after the database is created, because initialize checks the recipe's
        // ingredients against it.
        initialize();

        Log.d("Ingredients", "" + currentRecipe.getIngredients().size());
        Log.d("Quantities", "" + currentRecipe.getQuantities().size());

        TextView nameTv = findViewById(R.id.r_name);
        nameTv.setText(currentRecipe.getName());

        ImageView imageView = findViewById(R.id.recipe_image);
        File imgFile = new  File(currentRecipe.getResource());
        // The image is set only when the recipe's resource path names an existing file; otherwise
        // the layout's default stays.
        if(imgFile.exists()){
            Uri imageUri = Uri.fromFile(imgFile);
            imageView.setImageURI(imageUri);
        }
    }

    /**
     * Builds a larger bitmap filled with the light cook background colour and draws the source
     * inside it at an offset equal to the border. For example, a 100x80 bitmap with a 5 px border
     * gives 110x90 with the image at (5,5).
     */
    private Bitmap addWhiteBorder(Bitmap bmp, int borderSizePx) {
        Bitmap bmpWithBorder = Bitmap.createBitmap(bmp.getWidth() + borderSizePx * 2, bmp.getHeight() + borderSizePx * 2, bmp.getConfig());
        Canvas canvas = new Canvas(bmpWithBorder);
        canvas.drawColor(getResources().getColor(R.color.cook_background_light));
        canvas.drawBitmap(bmp, borderSizePx, borderSizePx, null);
        return bmpWithBorder;
    }

    @Override
    public void initialize() {

        // Both branches run dataBaseVerification before the adapter is built, so
        // getVerifiedIngredients is filled by the time it is read; gameMode is set first because
        // the check reads it.
        if (Game.currentGame.allPurposeDynamicStringParam.equals("recipe")) {
            setContentView(R.layout.game_cook_recipe_view);
            ListView ingredients = findViewById(R.id.Ingredients);
            gameMode = "recipe";

            dataBaseVerification(currentRecipe.getIngredientsList());

            IngredientShowListAdapter adapter = new IngredientShowListAdapter(this.currentRecipe.getVerifiedIngredients(), imageLoader, this);
            ingredients.setAdapter(adapter);

        } else {
            setContentView(R.layout.game_cook_ingredients_recipe_view);
            GridView ingredientsPairs = findViewById(R.id.ingredients);
            gameMode = "ingredient";

            dataBaseVerification(currentRecipe.getIngredientsList());

            IngredientPlayListAdapter adapter = new IngredientPlayListAdapter(this.currentRecipe.getVerifiedIngredients(), imageLoader, this);
            ingredientsPairs.setAdapter(adapter);
        }

        // Level 1 lets blanks be found in any order among 20 offered ingredients; level 2 needs
        // order with 30; any other level needs order with 40.
        switch (Game.currentGame.level) {
            case 1:
                order = false;
                NB_INGREDIENTS = 20;
                break;
            case 2:
                order = true;
                NB_INGREDIENTS = 30;
                break;
            default:
                order = true;
                NB_INGREDIENTS = 40;
                break;
        }
    }

    /**
     * Called from a layout button. In recipe mode level 3 plays quantities, and other levels fill
     * ingredient blanks.
     */
    public void play(View view) {

        if (gameMode == "ingredient") {
            loadIngredientGame();

        } else {
            if (Game.currentGame.level == 3){
                loadRecipeQuantity();
            } else {
                loadRecipeGame();
            }
        }
        // These views are looked up only after the load method has replaced the layout, because
        // the finish methods use them to show the result.
        cookParentLinear = findViewById(R.id.cook_parent_linear);
        recipeResult = findViewById(R.id.recipe_result);
        continueButton = findViewById(R.id.buttonContinue);
        recipeResultName = findViewById(R.id.recipe_result_name);
    }

    public void loadIngredientGame() {
        setContentView(R.layout.game_cook_ingredients_play);
        addQuitButton();

        currentRecipe.generateInstructions();
        currentRecipe.forceEndOfGame();

        TextView title = findViewById(R.id.recipeName);
        title.setText(currentRecipe.getName());

        TextView length = findViewById(R.id.recipeNumber);
        final GridView gridView = findViewById(R.id.ingredients);
        final ProgressBar recipeProgress = findViewById(R.id.recipe_progress);

        // The offered set comes from the database, seeded with the verified ingredients and sized
        // by NB_INGREDIENTS, then reordered by Recipe.order.
        gameIngredients = database.getRandomIngredients(currentRecipe.getVerifiedIngredients(), NB_INGREDIENTS);
        gameIngredients = Recipe.order(gameIngredients);

        // The counter starts at zero found out of the number of verified ingredients.
        length.setText("0 / " + currentRecipe.getVerifiedIngredients().size());

        // This is the progress step per right answer, using integer division. For example 100 / 7
        // gives 14, so six answers reach 84; the last one sets 100.
        progress = progress/currentRecipe.getVerifiedIngredients().size();

        IngredientPlayListAdapter adapter = new IngredientPlayListAdapter(gameIngredients, imageLoader, this);

        gridView.setAdapter(adapter);

        // A tap on an unchecked ingredient that belongs to the recipe counts as right, and the
        // round ends when the right answers equal the number of verified ingredients.
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {

                final Ingredient clickedIngredient = (Ingredient) gridView.getItemAtPosition(position);
                clickedImageCheck = view.findViewById(R.id.image_check);
                if (clickedIngredient.isInRecipe()) {

                    if (!clickedIngredient.getIsChecked()) {

                        if (correctAnswer(currentRecipe.getVerifiedIngredients().size())) {
                            finishGameIngredient(recipeProgress);
                        }

                        // Shows full progress when every ingredient is found, otherwise the step
                        // times the count; with a step of 25, for example, two answers show 50.
                        recipeProgress.setProgress(missingWordIndex == currentRecipe.getVerifiedIngredients().size() ? 100 : progress * missingWordIndex);
                        length.setText(missingWordIndex + " / " + currentRecipe.getVerifiedIngredients().size());

                        // Marked after counting, so later taps on the same cell are ignored.
                        clickedIngredient.checked();
                    }

                } else {
                    // if it not a right answer, check if it already has been clicked to not count wrong answer twice
                    if (!clickedIngredient.getIsWrong()) {
                        wrongAnswer();
                        clickedIngredient.wrong();
                    }
                }
            }
        });
    }

    public void loadRecipeGame() {

        loadDisplay();

        // In ordered mode only the blank at missingWordIndex is accepted; in unordered mode any
        // blank matching the tapped ingredient is.
        ingredientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {// Detect short click
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Ingredient clickedIngredient = (Ingredient) ingredientList.getItemAtPosition(position);

                if (order) {
                    // Cells already checked or marked wrong are ignored.
                    if (!clickedIngredient.getIsChecked() && !clickedIngredient.getIsWrong()) {
                        clickedImageCheck = view.findViewById(R.id.image_check);
                        currentRecipeIngredient = currentRecipe.getIngredientToFind(missingWordIndex);

                        // Check that the clicked ingredient is the next one expected in the recipe
                        if (clickedIngredient.isInRecipe() && Ingredient.compare(currentRecipeIngredient, clickedIngredient)) {

                            // Reveals the blank just answered in the recipe text.
                            currentRecipe.show(missingWordIndex, true);

                            // correctAnswer has already moved missingWordIndex on, so the next
                            // lookup returns the following blank.
                            if (correctAnswer(currentRecipe.getIngredientsSize())) {
                                finishGameRecipe();

                            } else {

                                scrollPosition = currentRecipeIngredient.getLine();

                                nextRecipeIngredient = currentRecipe.getIngredientToFind(missingWordIndex);

                                // Only one more line is activated, even when the next blank lies
                                // several lines further on.
                                if (nextRecipeIngredient.getLine() > currentRecipeIngredient.getLine()) {
                                    enabledLine = enabledLine + 1;
                                    currentRecipe.getInstructions().get(enabledLine).setActive();
                                }

                                currentRecipe.nextStringToFind(missingWordIndex, currentRecipe.getIngredients());

                                // A new adapter is set so the grid redraws the updated
                                // instructions, then it scrolls back to the answered line.
                                gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), CookActivity.this));

                                gridRecipe.setSelection(scrollPosition);
                            }

                        } else {
                            wrongAnswer();
                        }

                        // Searches the blanks from missingWordIndex onward for another one that
                        // needs the same ingredient. If the ingredient is needed again, the cell
                        // stays open and its icon is cleared after a second; if not, the cell is
                        // checked. For example, salt needed at blanks 1 and 4 and tapped at blank
                        // 1 leaves the cell usable for blank 4.
                        int index = missingWordIndex;
                        boolean isWaitedIngredient = false;

                        if (clickedIngredient.isInRecipe()) {
                            //parcours des ingrédients de la recette pour en retrouver un identique à l'ingrédient cliqué
                            while (index < currentRecipe.getIngredientsSize() && !isWaitedIngredient) {
                                if (Ingredient.compare(currentRecipe.getIngredientToFind(index), clickedIngredient)) {
                                    isWaitedIngredient = true;
                                }
                                index++;
                            }
                            if (!isWaitedIngredient) {
                                clickedIngredient.checked();
                            }

                        } else {
                            // An ingredient outside the recipe is marked wrong, so later taps on
                            // it are ignored.
                            clickedIngredient.wrong();
                        }

                        if (isWaitedIngredient) {
                            editCheck(clickedImageCheck);
                        }
                    }
                } else {
                    clickedImageCheck = view.findViewById(R.id.image_check);
                    if (clickedIngredient.isInRecipe()) {
                        // Starts from the current scroll position in case no blank matches.
                        scrollPosition = gridRecipe.getFirstVisiblePosition();
                        int ruleIsRespected = 0;
                        boolean oneOraccuranceFound = false;
                        // Each blank that matches an unchecked tapped ingredient is revealed and
                        // counted as its own right answer, so an ingredient used twice scores
                        // twice. The grid scrolls to the line of the first match.
                        for (int i = 0; i < currentRecipe.getIngredientsSize(); i++) {
                            currentRecipeIngredient = currentRecipe.getIngredientToFind(i);
                            if(Ingredient.compare(currentRecipeIngredient, clickedIngredient) && !clickedIngredient.getIsChecked()) {
                                if (correctAnswer(currentRecipe.getIngredientsSize())) {
                                    finishGameRecipe();
                                }

                                currentRecipe.show(i,true);

                                if(!oneOraccuranceFound){
                                    scrollPosition = currentRecipeIngredient.getLine();
                                    ruleIsRespected = 1;
                                    oneOraccuranceFound = true;
                                }
                            }

                            currentRecipeIngredient = currentRecipe.getIngredientToFind(i);

                        }

                        // An unchecked recipe ingredient that matched no blank counts as wrong; in
                        // every other case the cell is marked checked.
                        if (!(ruleIsRespected == 1) && !clickedIngredient.getIsChecked()) {
                            wrongAnswer();
                            clickedIngredient.wrong();

                        } else {
                            clickedIngredient.checked();
                        }
                        gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), CookActivity.this));
                        gridRecipe.setSelection(scrollPosition);
                    } else {
                        // A tap on a non-recipe ingredient counts as wrong only the first time.
                        if (!clickedIngredient.getIsWrong()) {
                            wrongAnswer();
                            clickedIngredient.wrong();
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds the fill-in-the-blanks screen shared by levels 1 and 2: a recipe grid with the first
     * instruction line active and a grid of offered ingredients.
     */
    public void loadDisplay() {

        setContentView(R.layout.game_cook_recipe_play);
        addQuitButton();

        TextView title = findViewById(R.id.recipeName);
        title.setText(currentRecipe.getName());

        gameIngredients = database.getRandomIngredients(currentRecipe.getVerifiedIngredients(), NB_INGREDIENTS);
        gridRecipe = findViewById(R.id.myRecipe);

        currentRecipe.generateInstructions();

        for (int i = 0; i < currentRecipe.getQuantitySize(); i++) {
            currentRecipe.showQuantity(i, false);
        }

        // Prepares blank 0, the first to find in ordered play.
        currentRecipe.nextStringToFind(0, currentRecipe.getIngredients());

        currentRecipe.getInstructions().get(0).setActive();

        gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), this));

        gameIngredients = Recipe.order(gameIngredients);

        // At the start both references point to the blank at missingWordIndex; the click handler
        // updates them.
        currentRecipeIngredient = currentRecipe.getIngredientToFind(missingWordIndex);
        nextRecipeIngredient = currentRecipe.getIngredientToFind(missingWordIndex);

        ingredientList = findViewById(R.id.ingredients);

        IngredientPlayListAdapter adapter = new IngredientPlayListAdapter(gameIngredients, imageLoader, this);

        ingredientList.setAdapter(adapter);

        // In unordered mode every blank is prepared, and instruction lines are activated up to the
        // number of blanks or of lines, whichever is smaller.
        if (!order) {
            for (int i = 0; i < currentRecipe.getIngredientsSize(); i++) {
                currentRecipe.nextStringToFind(i, currentRecipe.getIngredients());
                if (i < currentRecipe.getInstructions().size()) {
                    currentRecipe.getInstructions().get(i).setActive();
                }
            }
        }
    }

    /**
     * Builds the level 3 round, in which the player types each quantity in order on a ten-key pad.
     */
    public void loadRecipeQuantity() {

        setContentView(R.layout.game_cook_quantity_play);
        addQuitButton();

        ColorizableButton colorizableButton = findViewById(R.id.next);
        colorizableButton.configureNextButton();
        // Next skips to the following quantity through nextNumber without adding a right answer.
        findViewById(R.id.next).setOnClickListener(this::nextNumber);

        TextView title = findViewById(R.id.recipeName);
        title.setText(currentRecipe.getName());

        gameIngredients = database.getRandomIngredients(currentRecipe.getVerifiedIngredients(), NB_INGREDIENTS);
        gameIngredients = Recipe.order(gameIngredients);

        currentRecipe.generateInstructions();

        // Passes false to show for each ingredient blank, unlike the true passed when a blank is
        // answered, before the quantity blanks are prepared.
        for (int i = 0; i < currentRecipe.getIngredientsSize(); i++) {
            currentRecipe.show(i, false);
        }

        currentRecipe.nextStringToFind(0, currentRecipe.getQuantities());

        currentRecipe.getInstructions().get(0).setActive();

        gridRecipe = findViewById(R.id.myRecipe);
        gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), this));

        // The expected quantity for blank 0; the grid scrolls to its line.
        currentRecipeIngredient = currentRecipe.getQuantityToFind(missingWordIndex);

        gridRecipe.setSelection(currentRecipeIngredient.getLine());

        nextRecipeIngredient = currentRecipe.getIngredientToFind(missingWordIndex);

        numberGrid = findViewById(R.id.number_grid);
        response = numberGrid.findViewById(R.id.response);

        TextView ok = findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // An empty answer shows a toast, plays the wrong sound and resets the blank; the
                // wrong-answer counter is not changed.
                if (response.getText().toString().isEmpty()) {
                    Tools.showToastBackgroundWhite(CookActivity.this, getResources().getString(R.string.no_response));
                    SoundsManager.getInstance().playSoundForWrongAnswer();
                    currentRecipe.nextStringToFind(missingWordIndex, currentRecipe.getQuantities());

                } else {
                    // Whitespace is removed from the expected quantity before comparison, so for
                    // example "1 000" matches a typed "1000".
                    String answerCompared = currentRecipeIngredient.getName().replaceAll("\\s+", "");
                    if (response.getText().toString().equals(answerCompared)) {
                        nextRecipeIngredient = currentRecipe.getQuantityToFind(missingWordIndex);

                        SoundsManager.getInstance().playSoundForCorrectAnswer();
                        nbRightAnswers++;
                        nextNumber(null);

                    } else {
                        // A mismatch plays the wrong sound, resets the blank, redraws and clears
                        // the input; nbWrongAnswers is not raised here.
                        SoundsManager.getInstance().playSoundForWrongAnswer();
                        currentRecipe.nextStringToFind(missingWordIndex, currentRecipe.getQuantities());
                        gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), CookActivity.this));

                        gridRecipe.setSelection(currentRecipeIngredient.getLine());

                        response.setText("");
                    }
                }
            }
        });

        TextView erase = findViewById(R.id.erase);

        erase.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String sb = response.getText().toString();

                if (!sb.isEmpty()) {

                    // Removing the only digit resets the blank. Otherwise the shortened number is
                    // shown in the blank, and the grid is redrawn in both cases.
                    if (sb.length() == 1) {
                        currentRecipe.nextStringToFind(missingWordIndex, currentRecipe.getQuantities());
                        response.setText("");

                    } else {
                        sb = sb.substring(0, sb.length() - 1);
                        response.setText(sb);

                        currentRecipe.displayNumber(missingWordIndex, sb);
                    }

                    gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), CookActivity.this));
                    gridRecipe.setSelection(currentRecipeIngredient.getLine());
                }
            }
        });

        // The ten pad keys are listed in order; each appends its own label text, so the digit
        // typed is whatever the key shows.
        int[] buttons = {R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six, R.id.seven, R.id.eight, R.id.nine, R.id.zero};
        TextView[] number = new TextView[10];

        for (int i = 0; i < 10; i++) {
            final TextView textView = findViewById(buttons[i]);
            number[i] = textView;

            number[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Keys do nothing once every quantity is done, and input is capped at nine
                    // characters, though the display still refreshes.
                    if (missingWordIndex < currentRecipe.getQuantitySize()) {

                        if (response.getText().length() < 9) {
                            response.setText(response.getText().toString() + textView.getText());
                        }

                        currentRecipe.displayNumber(missingWordIndex, response.getText().toString());
                        gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), CookActivity.this));

                        gridRecipe.setSelection(currentRecipeIngredient.getLine());
                    }

                }
            });
        }
    }

    /**
     * Reached after a right quantity or from Next. It reveals the quantity just left and either
     * moves to the next blank, activating another line when that blank is on a later line, or
     * finishes the round after the last one.
     */
    public void nextNumber(View v) {

        missingWordIndex = missingWordIndex + 1;

        if (missingWordIndex < currentRecipe.getQuantitySize()) {

            currentRecipe.showQuantity(missingWordIndex - 1, true);

            nextRecipeIngredient = currentRecipe.getQuantityToFind(missingWordIndex);

            if (nextRecipeIngredient.getLine() > currentRecipeIngredient.getLine()) {
                enabledLine = enabledLine + 1;
                currentRecipe.getInstructions().get(enabledLine).setActive();
            }

            currentRecipe.nextStringToFind(missingWordIndex, currentRecipe.getQuantities());

            // The next blank becomes current only after the line comparison above, which needs
            // both.
            currentRecipeIngredient = nextRecipeIngredient;

            scrollPosition = currentRecipeIngredient.getLine();

            gridRecipe.invalidateViews();
            gridRecipe.setSelection(nextRecipeIngredient.getLine());
            gridRecipe.setSelection(scrollPosition);

            response.setText("");

        } else {
            currentRecipe.showQuantity(missingWordIndex - 1, true);

            showDialogsAndSendResult(2);
            // The last visible row is kept so the redrawn grid does not jump back to the top.
            int pos = gridRecipe.getLastVisiblePosition();
            gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), this));
            gridRecipe.setSelection(pos);
            finishGame();
        }
    }

    /**
     * Plays the wrong sound, shows the wrong icon on the tapped cell and counts one wrong answer.
     */
    public void wrongAnswer() {
        SoundsManager.getInstance().playSoundForWrongAnswer();
        clickedImageCheck.setImageResource(R.drawable.wrong_answer);
        nbWrongAnswers = nbWrongAnswers + 1;
    }

    /**
     * Plays the right sound, shows the right icon, counts the answer and advances
     * missingWordIndex. Returns true only when the right answers reach max; with max 5, the fifth
     * right answer returns true.
     */
    public boolean correctAnswer(int max) {
        SoundsManager.getInstance().playSoundForCorrectAnswer();
        clickedImageCheck.setImageResource(R.drawable.right_answer);
        nbRightAnswers = nbRightAnswers + 1;
        missingWordIndex = missingWordIndex + 1;
        if (nbRightAnswers == max) {
            return true;

        } else {
            return false;
        }
    }

    private void finishGameRecipe() {
        Log.d(TAG, "finishGameRecipe");
        showDialogsAndSendResult(2);

        int pos = gridRecipe.getLastVisiblePosition();//to keep the scroll position of the scrollview and not put on item number 0
        gridRecipe.setAdapter(new RecipeShowAdapter(currentRecipe.getInstructions(), this));

        gridRecipe.setSelection(pos);
        finishGame();
    }
    /**
     * The progress bar is set to full because the click handler sets it only after this call.
     */
    private void finishGameIngredient(ProgressBar recipeProgress) {

        recipeProgress.setProgress(100);
        showDialogsAndSendResult(2);
        finishGame();
    }

    /**
     * Hides the play area and shows the continue button and a result grid with every instruction
     * line active. It relies on the views looked up in play.
     */
    private void finishGame() {
        Log.d(TAG, "finishGame");
        cookParentLinear.setVisibility(View.GONE);
        continueButton.setVisibility(View.VISIBLE);
        recipeResult.setVisibility(View.VISIBLE);
        recipeResultName.setVisibility(View.VISIBLE);

        Colorize.colorizeBackground(continueButton, getResources().getColor(Game.currentGame.colorGameBackgroundDarkId));

        ArrayList<Line> recipe = currentRecipe.getInstructions();

        for (Line instruction : recipe) {
            instruction.setActive();
        }

        recipeResult.setAdapter(new RecipeShowAdapter(recipe, this));
        recipeResultName.setText(currentRecipe.getName());

    }

    /**
     * In ingredient mode or at level 1 the hint targets the first verified ingredient not yet
     * checked; otherwise it targets the verified ingredient equal to the blank at
     * missingWordIndex. The dialog shows the target's category name and picture.
     */
    public void getHint(View view) {
        Ingredient target = null;
        String category = "";
        int i = 0;


        if (gameMode == "ingredient" || Game.currentGame.level == 1) {

            while ((i < currentRecipe.getVerifiedIngredients().size()) &&
                    ((currentRecipe.getVerifiedIngredients().get(i).getIsChecked()))
            ) {
                i++;
            }

        } else {

            while ((i < currentRecipe.getVerifiedIngredients().size()) &&
                    (!Ingredient.compare(currentRecipe.getIngredientToFind(missingWordIndex), currentRecipe.getVerifiedIngredients().get(i)))) {
                i++;
            }
        }

        if (i < currentRecipe.getVerifiedIngredients().size()) {
            target = currentRecipe.getVerifiedIngredients().get(i);
            category = target.getCategory();

            final Dialog dialog = new Dialog(this, R.style.DialogFullscreen);
            dialog.setContentView(R.layout.dialog_cook_clues);
            dialog.setCanceledOnTouchOutside(false);

            Button back = dialog.findViewById(R.id.back);
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });


            RelativeLayout layout = dialog.findViewById(R.id.dialogprincipal);
            if(Tools.isResourceTrue(this, R.string.colorize_game_dialogs_backgrounds)) {
                com.teltano.games.common.utils.Tools.setLayoutBackgroundColor(this, layout, Game.currentGame.colorGameBackgroundId);
            }

            TextView title = dialog.findViewById(R.id.title_dialog_cook_game);
            TextView name = dialog.findViewById(R.id.category_name);
            ImageView image = dialog.findViewById(R.id.category);

            title.setText(getResources().getString(R.string.missingIngredient));
            // The category names both a string resource and, with the "ingredient_cat_" prefix, a
            // drawable; a category "fruit" would use the string fruit and the drawable
            // ingredient_cat_fruit.
            int idStr = getResources().getIdentifier(category, "string", this.getPackageName());
            String str = "";

            // getIdentifier returns 0 when no such string exists, and the name is then left empty.
            if (idStr != 0) {
                str = (String) getResources().getText(idStr);
            }
            name.setText(str);
            image.setImageResource(this.getResources().getIdentifier("ingredient_cat_" + category, "drawable", this.getPackageName()));

            dialog.show();
            // Only hints actually shown are counted.
            hintCount = hintCount + 1;

        } else {
            // No ingredient left to hint at, so only a log entry is written.
            Log.e(TAG, "" + getResources().getString(R.string.missingIngredient));
        }
    }

    /**
     * Clears the given icon one second later. The sleep runs on a new thread, and the clearing is
     * posted back through a Handler made on the calling thread, so the view is changed there.
     */
    private void editCheck(final ImageView clickedCheck) {
        final Handler handler = new Handler();

        Runnable changeCheck = new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException ex) {
                    ex.printStackTrace();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        clickedCheck.setImageResource(0);
                    }
                });
            }
        };
        new Thread(changeCheck).start();
    }

    /**
     * Adds right and wrong answers and hint count to the score, fills the remaining slots with -1,
     * and reports this class's game mode rather than the superclass's.
     */
    @Override
    public void calculScore() {
        super.calculScore();
        gameScore.setScores(nbRightAnswers, nbWrongAnswers, hintCount, -1, -1, -1);
        gameScore.setGameMode(this.gameMode);
        Log.d(TAG, "calculScore : " + gameScore.toString());
        gameParams.setClues(this.hintCount);
    }

    public void dataBaseVerification(List<Ingredient> recipeIngredients) {
        /* Verify if the ingredient in a recipe XML file corresponds to an existing resource */
        boolean recipeVerification = false;
        // For each recipe ingredient, the first matching database ingredient is paired with it in
        // buildVerifiedIngredients; the break stops at that first match.
        List<Ingredient> databaseIngredients = database.getIngredients();

        for (Ingredient recipeIngredient : recipeIngredients) {
            // for each Ingredient in the XML...
            for (Ingredient databaseIngredient : databaseIngredients) {
                //... check all ingredients from the database
                if (Ingredient.compare(databaseIngredient, recipeIngredient)) {
                    this.currentRecipe.buildVerifiedIngredients(databaseIngredient, recipeIngredient);
                    recipeVerification = true;
                    break;
                }
            }

            // In recipe mode each unmatched ingredient opens an alert whose button leaves through
            // onBackPressed; in ingredient mode it is dropped silently.
            if (gameMode == "recipe" && !recipeVerification) {
                new AlertDialog.Builder(this)
                        .setTitle(getResources().getString(R.string.ingredient) + " : " + recipeIngredient.getName() + " " + getResources().getString(R.string.doesntExist))
                        .setMessage(R.string.backToMenu)
                        .setPositiveButton(android.R.string.yes,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        onBackPressed();
                                    }
                                }
                        )
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .show();
            }
            // Reset so that each recipe ingredient is judged on its own.
            recipeVerification = false;
        }
    }
    /**
     * Gives the superclass the cook screen's root view.
     */
    @Override
    protected ViewGroup getGameLayout(){
        return findViewById(R.id.root_cook);
    }
}
