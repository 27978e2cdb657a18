/*
 * Checks the rules of the pancakes recipe asset. Its written ingredients are matched against
 * CookDataManager's known list to build the verified ingredients. A 20-item grid must hold each
 * verified ingredient once as a right pick, with distinct wrong ones filling the rest. A quantity
 * blank must move through its displayed states from hidden to found.
 */
package com.teltano.games.games.cook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltano.games.games.cook.dao.CookDataManager;
import com.teltano.games.games.cook.models.Ingredient;
import com.teltano.games.games.cook.models.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class CookRulesTest {

    @Test
    public void theGridHoldsTheRecipesIngredientsOnceAsRightPicksAndOthersAsWrongOnes() {
        Context context = RuntimeEnvironment.getApplication();
        Recipe recipe = Recipe.getRecipeFromXml(context, "cook_recipes/pancakes.xml");
        CookDataManager data = new CookDataManager(context, "en");
        // Every known ingredient matching a written one is passed, with that written one, to
        // buildVerifiedIngredients.
        for (Ingredient written : recipe.getIngredientsList())
            for (Ingredient known : data.getIngredients())
                if (Ingredient.compare(known, written))
                    recipe.buildVerifiedIngredients(known, written);

        // flour is written twice: 7 blanks, 6 ingredients to pick
        assertEquals(7, recipe.getIngredientsSize());
        assertEquals(6, recipe.getVerifiedIngredients().size());

        // Asks for 20 picks built around the 6 verified ingredients, then puts them in the
        // recipe's order.
        List<Ingredient> grid = Recipe.order(data.getRandomIngredients(recipe.getVerifiedIngredients(), 20));
        assertEquals(20, grid.size());
        Set<String> names = new HashSet<>();
        int right = 0;
        for (Ingredient pick : grid) {
            // add returns false on a repeated name, failing the test on any duplicate.
            assertTrue(names.add(pick.getName()));
            boolean written = false;
            for (Ingredient ingredient : recipe.getIngredientsList())
                written |= Ingredient.compare(ingredient, pick);
            // An item is marked as in the recipe exactly when some written ingredient matches it;
            // the name is the failure message.
            assertEquals(pick.getName(), written, pick.isInRecipe());
            if (pick.isInRecipe()) right++;
        }
        // The right picks number 6, one per verified ingredient.
        assertEquals(6, right);
    }

    @Test
    public void aBlankIsHiddenThenToFindThenTypedThenShownAsFound() {
        Recipe recipe = Recipe.getRecipeFromXml(RuntimeEnvironment.getApplication(), "cook_recipes/pancakes.xml");
        // Instructions are generated before any quantity blank is looked up.
        recipe.generateInstructions();
        Ingredient quantity = recipe.getQuantityToFind(0);
        // Hidden blank, then the blank to find, then partly typed digits, then the real quantity
        // once shown as found.
        assertEquals("_____", quantity.getDisplayText());
        recipe.nextStringToFind(0, recipe.getQuantities());
        assertEquals("[ ? ]", quantity.getDisplayText());
        recipe.displayNumber(0, "25");
        assertEquals("[25]", quantity.getDisplayText());
        recipe.showQuantity(0, true);
        assertEquals("250", quantity.getDisplayText());
        assertTrue(quantity.isFound());
        // An index equal to the number of quantities, one past the last, returns null.
        assertEquals(null, recipe.getQuantityToFind(recipe.getQuantitySize()));
    }
}
