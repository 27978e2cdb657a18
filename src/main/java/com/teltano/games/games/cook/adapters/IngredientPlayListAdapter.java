/*
 * Reuses the ingredient list adapter for the play grid. It swaps in a cell layout that has a check
 * mark and draws that mark on each view returned by the parent's getView.
 */
package com.teltano.games.games.cook.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.teltano.games.R;
import com.teltano.games.games.cook.models.Ingredient;
import com.brimevel.tools.ImageLoader;

import java.util.List;

/**
 * The ingredients offered in a grid; each cell's mark (image_check) shows whether the ingredient
 * was picked right or wrong.
 */
public class IngredientPlayListAdapter extends IngredientShowListAdapter {

    public IngredientPlayListAdapter(List<Ingredient> ingredients, ImageLoader imageLoader, Context context) {
        super(ingredients, imageLoader, context);
    }

    @Override
    protected int getItemLayout() {
        return R.layout.cook_ingredient_cell;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds or recycles the cell first; only the mark is set here.
        View view = super.getView(position, convertView, parent);
        Ingredient ingredient = ingredients.get(position);
        ImageView check = view.findViewById(R.id.image_check);
        // Checked takes priority over wrong. Neither gives resource 0, which clears the mark so a
        // recycled cell does not keep an old one.
        check.setImageResource(ingredient.getIsChecked() ? R.drawable.right_answer
                : ingredient.getIsWrong() ? R.drawable.wrong_answer : 0);
        return view;
    }
}
