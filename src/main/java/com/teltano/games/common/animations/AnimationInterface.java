/*
 * A callback that is told when a whole group of animations has finished.
 */
package com.teltano.games.common.animations;

public interface AnimationInterface {

    public void onGroupOfAnimationsEnd();
}
