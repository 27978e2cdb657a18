/*
 * Checks that game points are scaled from a 1920x1080 reference to the screen set by the test
 * qualifiers. At mdpi one dp is one pixel, so the screen is 1280x720 and both axes scale by two
 * thirds, with results truncated.
 */
package com.teltano.games.onboarding.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.teltano.games.onboarding.presentation.model.Coord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class CoordinateUtilsTest {

    /** Points are given for a 1920x1080 screen and scaled on each axis to the real one, truncated. */
    @Test
    public void gamePointsScaleToTheScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The test expects five entries for the landscape orientation, and checks the X and Y of
        // the entry keyed 1 against 324 and 113.
        Map<Integer, Coord> coords = new CoordinateUtils() { }.gamesCoords(ScreenOrientation.LANDSCAPE, context);
        assertEquals(5, coords.size());
        assertEquals(324, coords.get(1).X, 0);
        assertEquals(113, coords.get(1).Y, 0);
    }
}
