package com.teltano.stimart.common.models;

/**
 * App-specific hook of the game navigation: Game.getNextActivity hands it each standard next step,
 * and the app may return another activity in its place (a variant of the same step).
 */
public interface GameHelperInterface {
    Class changeStandardActivitySequence(Class standardNextActivity);
}
