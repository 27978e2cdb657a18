package com.teltano.games.games.geo.dao;

import android.content.Context;
import android.database.Cursor;

import com.teltano.games.games.GameDatabase;
import com.teltano.games.games.geo.models.Clue;
import com.teltano.games.games.geo.models.Location;

import java.util.ArrayList;

/**
 * geo.sqlite (assets; geo.sql beside it makes it): the regions of each map with their outline and
 * depth, and the clues on each region per level and language.
 */
public class GeoDatabase extends GameDatabase {

    public GeoDatabase(Context context) {
        super(context, "geo.sqlite", 1);
    }

    public ArrayList<Location> getLocations(String gameMap) {
        ArrayList<Location> locations = new ArrayList<>();
        try (Cursor c = myDataBase.rawQuery("SELECT id, name, polygon FROM location WHERE map = ?", new String[]{gameMap})) {
            while (c.moveToNext()) {
                String[] parts = c.getString(2).split(",");
                float[] polygon = new float[parts.length];
                for (int i = 0; i < parts.length; i++)
                    polygon[i] = Float.parseFloat(parts[i].trim());
                locations.add(new Location(c.getInt(0), c.getString(1), polygon));
            }
        }
        return locations;
    }

    /** The clues on sale up to this level, one per kind, the values of a kind in order. */
    public ArrayList<Clue> getClues(int level, int locationId, String lang) {
        ArrayList<Clue> clues = new ArrayList<>();
        try (Cursor c = myDataBase.rawQuery("SELECT type, value FROM clue WHERE location_id = ? AND lang = ? AND level <= ? ORDER BY type, rank",
                new String[]{String.valueOf(locationId), lang, String.valueOf(level)})) {
            int lastType = -1;
            ArrayList<String> values = null;
            while (c.moveToNext()) {
                if (c.getInt(0) != lastType) {
                    lastType = c.getInt(0);
                    values = new ArrayList<>();
                    clues.add(new Clue(lastType, values));
                }
                values.add(c.getString(1));
            }
        }
        return clues;
    }

    /** n other regions of the map, within the level's depth, drawn at random. */
    public ArrayList<String> generateAlternatives(int n, int depth, String name, String lang, String gameMap) {
        ArrayList<String> names = new ArrayList<>();
        try (Cursor c = myDataBase.rawQuery("SELECT name FROM location WHERE map = ? AND name <> ? AND depth <= ? ORDER BY RANDOM() LIMIT ?",
                new String[]{gameMap, name, String.valueOf(depth), String.valueOf(n)})) {
            while (c.moveToNext())
                names.add(c.getString(0));
        }
        return names;
    }
}
