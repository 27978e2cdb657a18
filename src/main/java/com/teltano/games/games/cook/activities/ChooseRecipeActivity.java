/*
 * Lists the recipes found in the assets folder cook_recipes. Each file is parsed with
 * Recipe.getRecipeFromXml, and only the ones that parse are shown, by name. A tap passes the
 * matching asset path on to the next activity.
 */
package com.teltano.games.games.cook.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.cook.models.Recipe;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The recipes of the assets' folder cook_recipes, by name; the chosen one's file goes to
 * CookActivity as the String extra "resource".
 */
public class ChooseRecipeActivity extends Activity {

    private static final String TAG = "ChooseRecipeActivity";
    static final String RECIPES_DIR = "cook_recipes";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cook_choose_recipe);

        // files and names grow in step, so a list position indexes both; a file that does not
        // parse is left out of both.
        final List<String> files = new ArrayList<>();
        List<String> names = new ArrayList<>();
        try {
            for (String file : getAssets().list(RECIPES_DIR)) {
                Recipe recipe = Recipe.getRecipeFromXml(this, RECIPES_DIR + "/" + file);
                if (recipe != null) {
                    files.add(RECIPES_DIR + "/" + file);
                    names.add(recipe.getName());
                }
            }
        } catch (IOException e) {
            // An IOException stops the scan, and the list shows whatever recipes were collected
            // before it, possibly none.
            Log.e(TAG, "no recipes", e);
        }

        ListView list = findViewById(R.id.cook_recipe_list);
        list.setAdapter(new ArrayAdapter<>(this, R.layout.cook_recipe_name, names));
        list.setOnItemClickListener((parent, view, position, id) ->
                Game.goToNextActivityWithZoomAnimationAndData(this, false, "resource", files.get(position)));
    }
}
