package com.teltano.stimart.common.models;

/**
 * Screen metrics, filled once by MainActivity.initializeScreen, and the margin models that the
 * game registry (Game) hands to the splash, level and instructions screens.
 * Every margin model is {left, top, right, bottom} in pixels of the 1280x800 reference layout;
 * a screen scales them by screenSizeW (left, right) and screenSizeH (top, bottom).
 */
public class ScreenSize {

    public static int screenWidth;
    public static int screenHeight;
    /** Ratios of the screen to the 1280x800 reference layout. */
    public static float screenSizeW = 1f;
    public static float screenSizeH = 1f;

    /** Game title on the splash screen: 0 high on the screen, 1 lower down. */
    public static int[][] splashTitleMarginModels = {
            {0, 80, 0, 0},
            {0, 240, 0, 0}
    };

    /** Level buttons: 0 near the top, 1 centred, 2 lower down. */
    public static int[][] levelButtonsMarginModels = {
            {0, 200, 0, 0},
            {0, 300, 0, 0},
            {0, 380, 0, 0}
    };

    /** Level screen title: 0 at the top, 1 a little lower, 2 lower again. */
    public static int[][] levelTitleMarginModels = {
            {0, 40, 0, 0},
            {0, 100, 0, 0},
            {0, 160, 0, 0}
    };

    /** Instructions text block. */
    public static int[] instructionMarginTop1 = {40, 60, 40, 0};
    public static int[] instructionMarginTop2 = {40, 120, 40, 0};
}
