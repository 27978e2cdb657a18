package com.teltano.games.onboarding.utils;

/**
 * Screen orientation in the order of Display.getRotation(): 0 is PORTRAIT, 1 (90 degrees, and
 * 270 which the callers map to 1) is LANDSCAPE, 2 (180 degrees) is REVERSE_PORTRAIT.
 */
public enum ScreenOrientation {
    PORTRAIT,
    LANDSCAPE,
    REVERSE_PORTRAIT
}
