/*
 * Reads ingredient rows from a per-collection SQLite file named "cook-" + coll + ".sqlite", using
 * the connection held by GameDatabase. Both queries build each Ingredient from the first five
 * columns of SELECT *, so the table's column order must match the constructor's arguments. A
 * non-null lang keeps only rows with no exclusiveLang, or whose exclusiveLang contains that code.
 * getRandomIngredients returns the given ingredients followed by random others, so that the list
 * holds nb in total.
 */
package com.teltano.games.games.cook.dao;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.teltano.games.games.GameDatabase;
import com.teltano.games.games.cook.models.Ingredient;

import java.util.ArrayList;
import java.util.List;

public class CookDatabase extends GameDatabase {

    public static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "ingredient" ;

    public CookDatabase(Context context, String coll) {
        super(context, "cook-" + coll + ".sqlite", DB_VERSION);
    }

    public List<Ingredient> getIngredients(String lang) {
        List<Ingredient> ingredients = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE_NAME;
        String[] args = null;
        if (lang != null) {
            sql = "SELECT * FROM " + TABLE_NAME + " where exclusiveLang is null or exclusiveLang like ?";
            // The wildcards make this a substring match, so "fr" also matches a stored value such
            // as "fr,en".
            args = new String[]{"%" + lang + "%"};
        }

        Log.d("getIngredients", sql);
        Cursor c = myDataBase.rawQuery(sql, args);
        while (c.moveToNext()) {
            // The columns are mapped by position, not by name.
            ingredients.add(new Ingredient(c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getString(4)));
        }
        if (c != null) c.close();

        return ingredients;
    }

    public List<Ingredient> getRandomIngredients(List<Ingredient> ingredientToExclude, int nb, String lang) {
        // The result starts with the excluded ingredients themselves, and the random picks are
        // appended after them.
        List<Ingredient> ingredients = new ArrayList<>(ingredientToExclude);
        String sql = "SELECT * FROM " + TABLE_NAME;
        String excludeSql = "";
        String[] args = null;

        for (Ingredient ingredient: ingredientToExclude) {
            if (!excludeSql.equals("")) excludeSql += " AND";
            // The ids are written straight into the SQL. Ids 3 and 7 give " id != 3 AND id != 7".
            excludeSql += " id != " + ingredient.getId();
        }

        if (lang != null) {
            if (!excludeSql.equals("")) excludeSql += " AND";
            excludeSql += " (exclusiveLang is null or exclusiveLang like ?)";
            args = new String[]{"%" + lang + "%"};
        }

        // the where clause is only added when there is something to filter on
        if (!excludeSql.equals("")) sql += " where" + excludeSql;
        // The limit only tops the list up to nb. With nb 6 and 2 excluded, LIMIT 4 yields 6
        // ingredients in all.
        sql += " ORDER BY RANDOM() LIMIT " + (nb - ingredientToExclude.size());
        Log.d("getRandomIngredients", sql);

        Cursor c = myDataBase.rawQuery(sql, args);
        while (c.moveToNext()) {
            ingredients.add(new Ingredient(c.getString(0),
                    c.getString(1),
                    c.getString(2),
                    c.getString(3),
                    c.getString(4)));
        }
        if (c != null) c.close();

        return ingredients;
    }
}
