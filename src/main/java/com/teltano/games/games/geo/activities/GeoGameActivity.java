package com.teltano.games.games.geo.activities;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brimevel.tools.Tools;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.games.games.geo.dao.GeoDatabase;
import com.teltano.games.games.geo.models.Location;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Base of the three geo games: the chosen map (ChooseMapActivity) with its regions as polygons
 * drawn on a plain view, NB_QUESTIONS locations drawn from it, the tries per level, and the move
 * from one question to the next. A tap on the map is answered by the subclass's compareNames;
 * the base counts the questions that end wrong, which no subclass does.
 */
public abstract class GeoGameActivity extends GameActivity {

    /** Colours of a region: untouched, right, wrongly tapped. */
    public static final int COLOR_DEFAULT = -395571;
    public static final int COLOR_RIGHT = -5382499;
    public static final int COLOR_WRONG = -158093;

    protected int currentLocationNum;
    protected Location[] locationList;
    protected Location currentLocation;
    protected int nbTries;
    protected int NB_TRIES_BY_LEVEL;
    protected int NB_QUESTIONS;
    protected boolean isMapTouchEnabled;
    protected String gameMap;
    protected CustomPolygon[] wrongPolygons;
    protected HashMap<String, CustomPolygon> polygonHash;
    protected int nbShownResult;
    protected GeoMapView map;
    protected Toast toast;
    protected QuestionViewProvider questionViewProvider;
    private int nbWrongPolygons;

    protected abstract void prepareNextQuestion();

    protected abstract boolean compareNames(String pointedLocation);

    protected abstract void setLayout();

    protected abstract void setParametersByLevel(int level);

    protected abstract void setLayoutTitle();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (doFinish)
            return;
        setParametersByLevel(Game.currentGame.level);
        setLayout();
        gameMap = Game.currentGame.allPurposeDynamicStringParam != null
                ? Game.currentGame.allPurposeDynamicStringParam : ChooseMapActivity.MAP_FRANCE;
        setLayoutTitle();
        initialize();
    }

    /**
     * Loads the map's regions into polygonHash and the map view, draws the locations to ask and
     * asks the first. Subclasses bind their views, then call this.
     */
    @Override
    protected void initialize() {
        questionViewProvider = new QuestionViewProvider(this);
        if (polygonHash == null)
            polygonHash = new HashMap<>();
        GeoDatabase geoDatabase = new GeoDatabase(this);
        ArrayList<Location> locations = geoDatabase.getLocations(gameMap);
        geoDatabase.close();

        map = new GeoMapView(this);
        ((ViewGroup) findViewById(R.id.geo_map)).addView(map);
        for (Location location : locations) {
            CustomPolygon polygon = new CustomPolygon(location.getName(), location.getPolygon());
            polygonHash.put(location.getName(), polygon);
            map.getOverlays().add(polygon);
        }

        Collections.shuffle(locations);
        locationList = locations.subList(0, Math.min(NB_QUESTIONS, locations.size())).toArray(new Location[0]);
        currentLocationNum = 0;
        nbShownResult = 0;
        prepareNextQuestion();
    }

    /** "n / total": the question being asked, in geo_remaining. */
    protected void setRemaining() {
        TextView remaining = findViewById(R.id.geo_remaining);
        if (remaining != null)
            remaining.setText((currentLocationNum + 1) + " / " + locationList.length);
    }

    /** The regions wrongly tapped for this question go back to their colour. */
    protected void refreshWrongPolygonsColor() {
        if (wrongPolygons != null) {
            for (int i = 0; i < wrongPolygons.length; i++) {
                if (wrongPolygons[i] != null)
                    wrongPolygons[i].setColor(COLOR_DEFAULT);
                wrongPolygons[i] = null;
            }
        }
        nbWrongPolygons = 0;
        if (map != null)
            map.invalidate();
    }

    /** The answer's message; a question that ends wrong is counted; the next question after a pause. */
    protected void showToastAndGoToNextQuestion(String toastMessage, boolean goodAnswer) {
        if (!goodAnswer)
            nbWrongAnswers++;
        if (toast != null)
            toast.cancel();
        toast = Tools.showToastBackgroundWhite(this, toastMessage);
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            if (!isFinishing())
                goToNextQuestion(goodAnswer);
        }, getResources().getInteger(R.integer.duration_geo_next_location));
    }

    protected void goToNextQuestion(boolean goodAnswer) {
        currentLocationNum++;
        prepareNextQuestion();
    }

    /** A tap on a region: the subclass judges it; a wrong region is shown red until the next question. */
    void onPolygonTapped(CustomPolygon polygon) {
        if (!isMapTouchEnabled)
            return;
        if (!compareNames(polygon.getTitle()) && wrongPolygons != null && nbWrongPolygons < wrongPolygons.length
                && !polygon.getTitle().equalsIgnoreCase(currentLocation.getName())) {
            polygon.setColor(COLOR_WRONG);
            wrongPolygons[nbWrongPolygons++] = polygon;
            map.invalidate();
        }
    }

    /** A region of the map: its name and its outline, in hundredths of the map's width and height. */
    public static class CustomPolygon {
        private final String title;
        private final float[] points;
        private int color = COLOR_DEFAULT;

        public CustomPolygon(String title, float[] points) {
            this.title = title;
            this.points = points;
        }

        public String getTitle() {
            return title;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public int getColor() {
            return color;
        }

        /** The right answer's colour. */
        public void showResultColor() {
            color = COLOR_RIGHT;
        }

        Path path(float width, float height) {
            Path path = new Path();
            for (int i = 0; i < points.length; i += 2) {
                float x = points[i] * width / 100, y = points[i + 1] * height / 100;
                if (i == 0)
                    path.moveTo(x, y);
                else
                    path.lineTo(x, y);
            }
            path.close();
            return path;
        }

        /** Even-odd ray casting, x and y in hundredths of the map. */
        public boolean contains(float x, float y) {
            boolean inside = false;
            for (int i = 0, j = points.length - 2; i < points.length; j = i, i += 2) {
                float xi = points[i], yi = points[i + 1], xj = points[j], yj = points[j + 1];
                if ((yi > y) != (yj > y) && x < (xj - xi) * (y - yi) / (yj - yi) + xi)
                    inside = !inside;
            }
            return inside;
        }
    }

    /** The map: draws its overlays, the regions, and hands a tap to the region under it. */
    public class GeoMapView extends FrameLayout {
        private final List<CustomPolygon> overlays = new ArrayList<>();
        private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);

        public GeoMapView(Context context) {
            super(context);
            setWillNotDraw(false);
            border.setStyle(Paint.Style.STROKE);
            border.setColor(Color.DKGRAY);
            border.setStrokeWidth(2);
        }

        public List<CustomPolygon> getOverlays() {
            return overlays;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (CustomPolygon polygon : overlays) {
                Path path = polygon.path(getWidth(), getHeight());
                fill.setColor(polygon.getColor());
                canvas.drawPath(path, fill);
                canvas.drawPath(path, border);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
                float x = event.getX() * 100 / getWidth(), y = event.getY() * 100 / getHeight();
                for (int i = overlays.size() - 1; i >= 0; i--) {
                    if (overlays.get(i).contains(x, y)) {
                        onPolygonTapped(overlays.get(i));
                        break;
                    }
                }
            }
            return true;
        }
    }

    /** What is asked: the location's name, larger at the easy level. */
    public static class QuestionViewProvider {
        private final Context context;

        QuestionViewProvider(Context context) {
            this.context = context;
        }

        public View getQuestionLayout(Location location, int level) {
            TextView question = new TextView(context);
            question.setText(location.getName());
            question.setGravity(Gravity.CENTER);
            question.setTextColor(Color.BLACK);
            question.setTextSize(TypedValue.COMPLEX_UNIT_SP, level == 1 ? 32 : 26);
            return question;
        }
    }
}
