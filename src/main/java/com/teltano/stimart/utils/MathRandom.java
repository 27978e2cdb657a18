package com.teltano.stimart.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * Random draws without repetition.
 */
public class MathRandom {

    private static final Random random = new Random();

    /**
     * count distinct values of [min, max] in random order; count is capped at the size of the
     * range, so asking for the whole range gives a shuffled range.
     */
    public static int[] chooseUniqueRandomArray(int min, int max, int count) {
        List<Integer> values = new ArrayList<>();
        for (int v = min; v <= max; v++) {
            values.add(v);
        }
        Collections.shuffle(values, random);
        int n = Math.max(0, Math.min(count, values.size()));
        int[] result = new int[n];
        for (int i = 0; i < n; i++) {
            result[i] = values.get(i);
        }
        return result;
    }

    /** A random order of count values of [min, max], with no value twice (see chooseUniqueRandomArray). */
    public static int[] randomArray(int min, int max, int count) {
        return chooseUniqueRandomArray(min, max, count);
    }
}
