package com.teltano.games.games.cook.models;

import java.util.ArrayList;
import java.util.List;

/**
 * One line of a recipe's instructions: plain text and blanks (Ingredient), in reading order. A line
 * is shown in full once the player has reached it (active).
 */
public class Line {

    private final List<Object> parts = new ArrayList<>();
    private boolean active = false;

    void add(Object part) {
        parts.add(part);
    }

    public List<Object> getParts() {
        return parts;
    }

    public void setActive() {
        active = true;
    }

    void setInactive() {
        active = false;
    }

    public boolean isActive() {
        return active;
    }
}
