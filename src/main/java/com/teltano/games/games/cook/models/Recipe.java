package com.teltano.games.games.cook.models;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A recipe read from its XML file (a path, else an asset):
 * <pre>
 * &lt;recipe name="Pancakes" image="/path/to/picture.png"&gt;
 *     &lt;line&gt;Pour &lt;quantity&gt;250&lt;/quantity&gt; g of &lt;ingredient&gt;flour&lt;/ingredient&gt; in a bowl.&lt;/line&gt;
 * &lt;/recipe&gt;
 * </pre>
 * Each ingredient and quantity of the instructions is a blank for the player; the recipe's
 * ingredients are the distinct ingredients of its instructions.
 */
public class Recipe {

    private static final String TAG = "Recipe";

    private String name;
    private String resource = "";
    private final ArrayList<Line> instructions = new ArrayList<>();
    private final List<Ingredient> ingredients = new ArrayList<>();
    private final List<Ingredient> quantities = new ArrayList<>();
    private final List<Ingredient> ingredientsList = new ArrayList<>();
    private final List<Ingredient> verifiedIngredients = new ArrayList<>();

    public static Recipe getRecipeFromXml(Context context, String resource) {
        File file = new File(resource);
        try (InputStream in = file.exists() ? new FileInputStream(file) : context.getAssets().open(resource)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            return parse(parser);
        } catch (IOException | XmlPullParserException e) {
            Log.e(TAG, "cannot read the recipe " + resource, e);
            return null;
        }
    }

    static Recipe parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        Recipe recipe = new Recipe();
        Line line = null;
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                switch (parser.getName()) {
                    case "recipe":
                        recipe.name = parser.getAttributeValue(null, "name");
                        String image = parser.getAttributeValue(null, "image");
                        if (image != null) recipe.resource = image;
                        break;
                    case "line":
                        line = new Line();
                        recipe.instructions.add(line);
                        break;
                    case "ingredient":
                        Ingredient ingredient = new Ingredient(parser.nextText().trim(), recipe.instructions.size() - 1);
                        line.add(ingredient);
                        recipe.ingredients.add(ingredient);
                        if (!contains(recipe.ingredientsList, ingredient))
                            recipe.ingredientsList.add(ingredient);
                        break;
                    case "quantity":
                        Ingredient quantity = new Ingredient(parser.nextText().trim(), recipe.instructions.size() - 1);
                        line.add(quantity);
                        recipe.quantities.add(quantity);
                        break;
                }
            } else if (event == XmlPullParser.TEXT && line != null) {
                line.add(parser.getText());
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("line")) {
                line = null;
            }
        }
        return recipe;
    }

    private static boolean contains(List<Ingredient> list, Ingredient ingredient) {
        for (Ingredient other : list) {
            if (Ingredient.compare(other, ingredient)) return true;
        }
        return false;
    }

    /** The ingredients sorted by name, so that the recipe's own ones do not come first. */
    public static List<Ingredient> order(List<Ingredient> list) {
        List<Ingredient> ordered = new ArrayList<>(list);
        Collections.sort(ordered, (a, b) -> a.getName().compareToIgnoreCase(b.getName()));
        return ordered;
    }

    public String getName() {
        return name;
    }

    /** The recipe's picture file. */
    public String getResource() {
        return resource;
    }

    /** The ingredient blanks, in reading order. */
    public List<Ingredient> getIngredients() {
        return ingredients;
    }

    public List<Ingredient> getQuantities() {
        return quantities;
    }

    public List<Ingredient> getIngredientsList() {
        return ingredientsList;
    }

    public List<Ingredient> getVerifiedIngredients() {
        return verifiedIngredients;
    }

    /** The database's ingredient stands for the recipe's one and becomes one to pick in the game. */
    public void buildVerifiedIngredients(Ingredient databaseIngredient, Ingredient recipeIngredient) {
        if (!contains(verifiedIngredients, recipeIngredient)) {
            databaseIngredient.setInRecipe();
            verifiedIngredients.add(databaseIngredient);
        }
    }

    /** Every line inactive and every blank hidden, as a game starts. */
    public void generateInstructions() {
        for (Line line : instructions) line.setInactive();
        for (Ingredient ingredient : ingredients) ingredient.setState(Ingredient.HIDDEN);
        for (Ingredient quantity : quantities) quantity.setState(Ingredient.HIDDEN);
    }

    /** Every blank shown, for a game that does not fill them. */
    public void forceEndOfGame() {
        for (int i = 0; i < ingredients.size(); i++) show(i, false);
        for (int i = 0; i < quantities.size(); i++) showQuantity(i, false);
    }

    public ArrayList<Line> getInstructions() {
        return instructions;
    }

    /** The ingredient blank at index, null past the last one. */
    public Ingredient getIngredientToFind(int index) {
        return index < ingredients.size() ? ingredients.get(index) : null;
    }

    public Ingredient getQuantityToFind(int index) {
        return index < quantities.size() ? quantities.get(index) : null;
    }

    public int getIngredientsSize() {
        return ingredients.size();
    }

    public int getQuantitySize() {
        return quantities.size();
    }

    /** Shows the ingredient blank at index, marked as found by the player or not. */
    public void show(int index, boolean found) {
        ingredients.get(index).setState(found ? Ingredient.FOUND : Ingredient.SHOWN);
    }

    public void showQuantity(int index, boolean found) {
        quantities.get(index).setState(found ? Ingredient.FOUND : Ingredient.SHOWN);
    }

    /** Marks the blank at index of the given list (ingredients or quantities) as the one to find. */
    public void nextStringToFind(int index, List<Ingredient> blanks) {
        blanks.get(index).setState(Ingredient.TO_FIND);
    }

    /** Shows the digits typed so far in the quantity blank at index. */
    public void displayNumber(int index, String digits) {
        quantities.get(index).type(digits);
    }
}
