/*
 * Feeds a list widget with one row per Ingredient in the list it was given, inflated from the
 * layout that getItemLayout returns, so a subclass can swap the row layout. getView reuses a
 * recycled row when there is one, writes the name, and looks up a drawable whose resource name is
 * the ingredient's image string. The ImageLoader loads a drawable that exists; otherwise the
 * picture is cleared.
 */
package com.teltano.games.games.cook.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.games.cook.models.Ingredient;
import com.brimevel.tools.ImageLoader;

import java.util.List;

/**
 * The recipe's ingredients, one row each: the ingredient's picture (a drawable named by its image
 * column) and its name.
 */
public class IngredientShowListAdapter extends BaseAdapter {

    protected final List<Ingredient> ingredients;
    protected final ImageLoader imageLoader;
    protected final Context context;

    public IngredientShowListAdapter(List<Ingredient> ingredients, ImageLoader imageLoader, Context context) {
        this.ingredients = ingredients;
        this.imageLoader = imageLoader;
        this.context = context;
    }

    @Override
    public int getCount() {
        return ingredients.size();
    }

    @Override
    public Object getItem(int position) {
        return ingredients.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id points at the same ingredient only while the
        // list order stays the same.
        return position;
    }

    protected int getItemLayout() {
        return R.layout.cook_ingredient_row;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the list to attach it.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(getItemLayout(), parent, false);
        Ingredient ingredient = ingredients.get(position);
        ((TextView) view.findViewById(R.id.ingredient_name)).setText(ingredient.getName());
        ImageView picture = view.findViewById(R.id.ingredient_picture);
        // getIdentifier returns 0 when no drawable has that name; a null image skips the lookup
        // and also gives 0.
        int pictureId = ingredient.getImage() == null ? 0
                : context.getResources().getIdentifier(ingredient.getImage(), "drawable", context.getPackageName());
        // Clearing on 0 matters because a recycled row would otherwise keep the previous
        // ingredient's picture.
        if (pictureId != 0)
            imageLoader.loadImageSource(pictureId, picture);
        else
            picture.setImageDrawable(null);
        return view;
    }
}
