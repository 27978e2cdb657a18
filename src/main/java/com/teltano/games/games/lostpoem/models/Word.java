package com.teltano.games.games.lostpoem.models;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A word of a poem: either a word to find (with its place in the text and the words offered for
 * it), or one of the words offered, valid when it is the right one.
 */
public class Word {

    private final String name;
    private final int line;
    private final boolean valid;
    int start = -1;
    boolean found = false;
    private final ArrayList<Word> fakes = new ArrayList<>();
    private boolean checked = false;
    private boolean wrong = false;

    Word(String name, int line, boolean valid) {
        this.name = name;
        this.line = line;
        this.valid = valid;
    }

    /** The words offered by name, whatever their order in the poem's file. */
    public static ArrayList<Word> order(ArrayList<Word> words) {
        ArrayList<Word> ordered = new ArrayList<>(words);
        Collections.sort(ordered, (a, b) -> a.name.compareToIgnoreCase(b.name));
        return ordered;
    }

    /** The words offered for this one: itself (valid) and the wrong ones. */
    public ArrayList<Word> getFakes() {
        return fakes;
    }

    public String getName() {
        return name;
    }

    public int getLine() {
        return line;
    }

    public boolean isValid() {
        return valid;
    }

    public void setChecked() {
        checked = true;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setWrong() {
        wrong = true;
    }

    public boolean isWrong() {
        return wrong;
    }

    public void reset() {
        checked = false;
        wrong = false;
    }
}
