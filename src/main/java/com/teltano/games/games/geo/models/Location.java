package com.teltano.games.games.geo.models;

/** A region of a geo map: its id (the clues' key), its name and its outline. */
public class Location {
    private final int id;
    private final String name;
    private final float[] polygon;

    public Location(int id, String name, float[] polygon) {
        this.id = id;
        this.name = name;
        this.polygon = polygon;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public float[] getPolygon() {
        return polygon;
    }
}
