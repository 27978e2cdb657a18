/*
 * Turns fixed points, given for a reference screen size, into pixel positions on the current
 * display. Four protected methods each build a fresh HashMap from a small integer index to a
 * Coord, choosing a reference size and a point table from the orientation argument. Each point is
 * scaled per axis by current pixels over reference pixels and truncated to an int before being
 * stored in a Coord as a double. The class keeps no fields, so calls share no state; being
 * abstract, it is used through subclasses or from its own package.
 */
package com.teltano.games.onboarding.utils;

import android.content.Context;

import com.teltano.games.onboarding.presentation.model.Coord;

import java.util.HashMap;
import java.util.Map;

// Coordonnées définies pour une résolution de référence, mises à l'échelle de l'écran courant
public abstract class CoordinateUtils {

    /**
     * Returns keys 0 to 3. Landscape uses a 1440 by 810 reference, and any other orientation
     * value, including null (the == test is simply false), falls to the portrait table with an 810
     * by 1440 reference.
     */
    protected Map<Integer, Coord> sideCoords(ScreenOrientation orientation, Context context) {
        Map<Integer, Coord> coords = new HashMap<>();

        // Reused for each point; every value goes through an (int) cast, which drops the fraction
        // toward zero, so a scaled position is never rounded up.
        int newX, newY;

        // Read from the display at call time, so the ratios follow the screen's real width and
        // height while the reference size follows the orientation argument; nothing here compares
        // the two.
        float currentWidth = context.getResources().getDisplayMetrics().widthPixels;
        float currentHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Declared as float but cast to double in each division, so every ratio is computed in
        // double precision.
        float originalScreenWidth, originalScreenHeight;
        if (orientation == ScreenOrientation.LANDSCAPE) {
            originalScreenWidth = 1440;
            originalScreenHeight = 810;
            // Example: on a 2880 by 1620 screen, 116 * (2880 / 1440) = 232 and 116 * (1620 / 810)
            // = 232; on a 1080 by 608 screen X is 116 * 0.75 = 87 and Y is 116 * 0.7506 = 87.07,
            // truncated to 87.
            newX = (int) (116.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (116.0 * (currentHeight / (double) originalScreenHeight));

            // Coord widens the truncated ints back to double, so every stored X and Y is a whole
            // number.
            coords.put(0, new Coord(newX, newY));
            newX = (int) (687.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (49.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (301.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (50.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (858.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (146.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
        } else {
            // The portrait reference swaps the landscape width and height, so the same screen
            // gives the same ratios only when the orientation argument matches how it is held.
            originalScreenWidth = 810;
            originalScreenHeight = 1440;
            newX = (int) (27.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (16.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(0, new Coord(newX, newY));
            newX = (int) (76.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (422.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (444.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (429.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (444.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (4.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
        }

        // A new map is built on every call, so a caller changing it does not affect later calls.
        return coords;
    }

    /**
     * Returns keys 0 to 4 in both orientations, scaled from a 1920 by 1080 landscape or 1080 by
     * 1920 portrait reference; non-LANDSCAPE values, null included, take the portrait branch.
     */
    protected Map<Integer, Coord> gamesCoords(ScreenOrientation orientation, Context context) {
        Map<Integer, Coord> coords = new HashMap<>();

        int newX, newY;

        float currentWidth = context.getResources().getDisplayMetrics().widthPixels;
        float currentHeight = context.getResources().getDisplayMetrics().heightPixels;

        System.out.println("gamesCoords : " + currentWidth + " - " + currentHeight);

        float originalScreenWidth, originalScreenHeight;
        if (orientation == ScreenOrientation.LANDSCAPE) {
            originalScreenWidth = 1920;
            originalScreenHeight = 1080;
            newX = (int) (197.0 * (currentWidth / (double) originalScreenWidth));
            // A reference Y of 0 stays 0 on every screen, since the multiplier is zero.
            newY = (int) (0.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(0, new Coord(newX, newY));
            newX = (int) (486.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (170.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (792.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (5.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (1068.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (173.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
            newX = (int) (1341.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (6.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(4, new Coord(newX, newY));
        } else {
            originalScreenWidth = 1080;
            originalScreenHeight = 1920;
            // Example: on a 720 by 1280 portrait screen both ratios are 2/3, so 134 becomes 89
            // (89.33 truncated) and 41 becomes 27 (27.33 truncated).
            newX = (int) (134.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (41.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(0, new Coord(newX, newY));
            newX = (int) (152.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (533.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (373.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (267.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (567.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (513.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
            newX = (int) (545.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (26.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(4, new Coord(newX, newY));
        }

        return coords;
    }

    /**
     * Same keys 0 to 4 and the same reference sizes as gamesCoords, with its own point table for
     * each orientation.
     */
    protected Map<Integer, Coord> trainingCoords(ScreenOrientation orientation, Context context) {
        Map<Integer, Coord> coords = new HashMap<>();

        int newX, newY;

        float currentWidth = context.getResources().getDisplayMetrics().widthPixels;
        float currentHeight = context.getResources().getDisplayMetrics().heightPixels;

        System.out.println("trainingCoords : " + currentWidth + " - " + currentHeight);

        float originalScreenWidth, originalScreenHeight;
        if (orientation == ScreenOrientation.LANDSCAPE) {
            originalScreenWidth = 1920;
            originalScreenHeight = 1080;
            // Example: on a 1920 by 1080 screen both ratios are exactly 1, so every point comes
            // back unchanged, here 89 and 69.
            newX = (int) (89.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (69.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(0, new Coord(newX, newY));
            newX = (int) (229.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (328.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (423.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (74.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (658.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (343.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
            newX = (int) (741.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (68.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(4, new Coord(newX, newY));
        } else {
            System.out.println("PORTRAIT");
            originalScreenWidth = 1080;
            originalScreenHeight = 1920;
            newX = (int) (80.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (578.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(0, new Coord(newX, newY));
            newX = (int) (87.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (53.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (291.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (303.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (481.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (597.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
            newX = (int) (472.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (118.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(4, new Coord(newX, newY));
        }

        return coords;
    }

    /**
     * Keys 0 to 3 like sideCoords, with the same 1440 by 810 and 810 by 1440 references but
     * different points.
     */
    protected Map<Integer, Coord> breakTimeCoords(ScreenOrientation orientation, Context context) {
        Map<Integer, Coord> coords = new HashMap<>();

        int newX, newY;

        float currentWidth = context.getResources().getDisplayMetrics().widthPixels;
        float currentHeight = context.getResources().getDisplayMetrics().heightPixels;

        float originalScreenWidth, originalScreenHeight;
        if (orientation == ScreenOrientation.LANDSCAPE) {
            originalScreenWidth = 1440;
            originalScreenHeight = 810;
            newX = (int) (68.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (101.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(0, new Coord(newX, newY));
            newX = (int) (246.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (15.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (697.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (7.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (797.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (98.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
        } else {
            originalScreenWidth = 810;
            originalScreenHeight = 1440;
            newX = (int) (61.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (410.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(0, new Coord(newX, newY));
            newX = (int) (59.0 * (currentWidth / (double) originalScreenWidth));
            // Y of 0 maps to 0 on any screen.
            newY = (int) (0.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(1, new Coord(newX, newY));
            newX = (int) (357.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (407.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(2, new Coord(newX, newY));
            newX = (int) (366.0 * (currentWidth / (double) originalScreenWidth));
            newY = (int) (45.0 * (currentHeight / (double) originalScreenHeight));

            coords.put(3, new Coord(newX, newY));
        }

        // Each method repeats the same scale-and-truncate step, so a point added to a branch must
        // be given in that branch's own reference size to land where intended.
        return coords;
    }
}
