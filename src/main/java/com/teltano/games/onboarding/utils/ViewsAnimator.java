package com.teltano.games.onboarding.utils;

import android.content.Context;
import android.view.View;

import com.teltano.games.onboarding.presentation.model.Coord;

import java.util.List;
import java.util.Map;

/**
 * Moves the views of an onboarding page from the centre of their container to the points that
 * CoordinateUtils gives for the page type and the screen orientation: view i goes to point i.
 * Views without a point stay where they are.
 */
public class ViewsAnimator extends CoordinateUtils {

    public enum CoordType {
        SIDE,
        GAMES,
        TRAINING,
        BREAKTIME
    }

    public ViewsAnimator(View container, List<View> views, int durationMs, CoordType coordType,
                         ScreenOrientation orientation, Context context) {
        Map<Integer, Coord> coords = coordsFor(coordType, orientation, context);
        // Started once the container is laid out, so that its centre is known.
        container.post(() -> {
            float centerX = container.getWidth() / 2f;
            float centerY = container.getHeight() / 2f;
            for (int i = 0; i < views.size(); i++) {
                Coord coord = coords.get(i);
                if (coord == null) continue;
                View view = views.get(i);
                view.setX(centerX - view.getWidth() / 2f);
                view.setY(centerY - view.getHeight() / 2f);
                view.setAlpha(0f);
                view.animate().x((float) coord.X).y((float) coord.Y).alpha(1f).setDuration(durationMs).start();
            }
        });
    }

    private Map<Integer, Coord> coordsFor(CoordType coordType, ScreenOrientation orientation, Context context) {
        switch (coordType) {
            case SIDE:
                return sideCoords(orientation, context);
            case TRAINING:
                return trainingCoords(orientation, context);
            case BREAKTIME:
                return breakTimeCoords(orientation, context);
            case GAMES:
            default:
                return gamesCoords(orientation, context);
        }
    }
}
