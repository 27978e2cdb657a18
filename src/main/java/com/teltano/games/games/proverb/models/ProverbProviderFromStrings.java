/*
 * Loads a string array of proverbs chosen by level and the app's alternate language. It keeps
 * those with at least as many space-separated words as the level's container size and hands them
 * to randomizeString with 10.
 */
package com.teltano.games.games.proverb.models;

import android.content.Context;

import com.brimevel.platform.AppManager;

import java.util.ArrayList;
import java.util.List;

public class ProverbProviderFromStrings extends ProverbProvider {

    @Override
    public String[] getProverbs(Context context,  int level) {

        String lang = "";

        String lang_level = "";

        lang = AppManager.getAppManager().getLangAlter();

        // Only levels 1 to 3 name a difficulty, and level must be at least 1 for the containerSize
        // lookup below.
        switch (level) {

            case 1:
                lang_level = "facile";
                break;
            case 2:
                lang_level = "moyen";
                break;
            case 3:
                lang_level = "difficile";
                break;

        }

        // E.g. level 2 with a language value en looks up proverbe_moyen_en.
        String arrayName = "proverbe_" + lang_level + "_" + lang;

        // getIdentifier returns 0 when no such array resource exists, and getStringArray then
        // throws Resources.NotFoundException.
        int id = context.getResources().getIdentifier(arrayName, "array", context.getPackageName());

        String[] proverbs = context.getResources().getStringArray(id);


        String[] filteredProverbs;

        // Filter the proverbs based on the level

        // The proverb cannot be shorter than the word container size.
        int minimumSize = containerSize[level-1];

        List<String> filteredList = new ArrayList();

        for (String proverb : proverbs) {

            // Splitting on single spaces means doubled spaces add empty words to the count.
            String[] splitProverb = proverb.split(" ");

            int wordCount = splitProverb.length;

            if (wordCount >= minimumSize) {
                filteredList.add(proverb);
            }

        }

        filteredProverbs = filteredList.toArray(new String[filteredList.size()]);


        return randomizeString(filteredProverbs, 10);

    }
}
