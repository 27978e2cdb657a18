package com.teltano.games.games.cook.models;

/**
 * An ingredient: a row of the ingredient table (id, name, category, image, exclusiveLang; the
 * last one only filters the rows), or a
 * blank of a recipe's instructions (an ingredient or a quantity, with the line that holds it).
 * A blank is hidden, to find next, typed, shown, or shown as found by the player.
 */
public class Ingredient {

    static final int HIDDEN = 0;
    static final int TO_FIND = 1;
    static final int TYPED = 2;
    static final int SHOWN = 3;
    static final int FOUND = 4;

    private final String id;
    private final String name;
    private final String category;
    private final String image;

    private boolean inRecipe = false;
    private boolean isChecked = false;
    private boolean isWrong = false;
    private int line = 0;
    private int state = HIDDEN;
    private String typed = "";

    public Ingredient(String id, String name, String category, String image, String exclusiveLang) {
        this.id = id;
        this.name = name;
        this.category = category;
        this.image = image;
    }

    /** A blank of the instructions, on the given line. */
    Ingredient(String name, int line) {
        this(null, name, null, null, null);
        this.line = line;
    }

    /** The same ingredient names the same thing, whatever the case and surrounding spaces. */
    public static boolean compare(Ingredient a, Ingredient b) {
        return a != null && b != null && a.name != null && b.name != null
                && a.name.trim().equalsIgnoreCase(b.name.trim());
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCategory() {
        return category;
    }

    public String getImage() {
        return image;
    }

    public boolean isInRecipe() {
        return inRecipe;
    }

    void setInRecipe() {
        inRecipe = true;
    }

    public boolean getIsChecked() {
        return isChecked;
    }

    public void checked() {
        isChecked = true;
    }

    public boolean getIsWrong() {
        return isWrong;
    }

    public void wrong() {
        isWrong = true;
    }

    public int getLine() {
        return line;
    }

    void setState(int state) {
        this.state = state;
    }

    void type(String digits) {
        typed = digits;
        state = TYPED;
    }

    /** What a blank shows in the instructions. */
    public String getDisplayText() {
        switch (state) {
            case TO_FIND:
                return "[ ? ]";
            case TYPED:
                return "[" + typed + "]";
            case SHOWN:
            case FOUND:
                return name;
            default:
                return "_____";
        }
    }

    public boolean isFound() {
        return state == FOUND;
    }

    public boolean isToFind() {
        return state == TO_FIND || state == TYPED;
    }
}
