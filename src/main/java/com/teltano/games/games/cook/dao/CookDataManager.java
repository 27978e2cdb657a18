package com.teltano.games.games.cook.dao;

import android.content.Context;

import com.teltano.games.R;
import com.teltano.games.games.cook.models.Ingredient;

import java.util.List;

/**
 * CookActivity's data source: the ingredient table of the app's collection (cook-&lt;collection&gt;.sqlite,
 * collection named by R.string.cook_collection), filtered by the language given once here.
 */
public class CookDataManager {

    private final CookDatabase database;
    private final String lang;

    public CookDataManager(Context context, String lang) {
        this.database = new CookDatabase(context, context.getString(R.string.cook_collection));
        this.lang = lang;
    }

    public List<Ingredient> getIngredients() {
        return database.getIngredients(lang);
    }

    /** The given ingredients first, then random others up to nb in all. */
    public List<Ingredient> getRandomIngredients(List<Ingredient> ingredientToExclude, int nb) {
        return database.getRandomIngredients(ingredientToExclude, nb, lang);
    }
}
