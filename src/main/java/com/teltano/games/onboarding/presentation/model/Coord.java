/*
 * Mutable holder of two public double values, X and Y.
 */
package com.teltano.games.onboarding.presentation.model;

public class Coord {

    public double X;
    public double Y;

    public Coord(double x, double y) {
        this.X = x;
        this.Y = y;
    }
}
