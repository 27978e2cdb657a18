package com.teltano.games.games.geo.models;

import android.content.res.Resources;

import java.util.ArrayList;

/**
 * A clue on a location: its kind (whose name and cost come from the map's resources
 * geo_clue_names_<map> and geo_clue_costs_<map>) and its values; a kind with several values
 * sells them one at a time.
 */
public class Clue {
    private static String[] names = new String[0];
    private static int[] costs = new int[0];

    private final int type;
    private final ArrayList<String> values;

    public Clue(int type, ArrayList<String> values) {
        this.type = type;
        this.values = values;
    }

    public static void setCluesNamesAndCosts(Resources resources, String gameMap, String packageName) {
        names = resources.getStringArray(resources.getIdentifier("geo_clue_names_" + gameMap, "array", packageName));
        costs = resources.getIntArray(resources.getIdentifier("geo_clue_costs_" + gameMap, "array", packageName));
    }

    public int getCost() {
        return costs[type];
    }

    public String getName() {
        return names[type];
    }

    /** The kind's name and the value on sale, the last one. */
    public String getClue() {
        return names[type] + " : " + values.get(values.size() - 1);
    }

    public boolean hasUniqueValue() {
        return values.size() == 1;
    }

    public void removeLastMultipleValue() {
        values.remove(values.size() - 1);
    }
}
