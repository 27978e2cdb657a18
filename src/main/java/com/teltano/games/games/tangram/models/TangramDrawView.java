package com.teltano.games.games.tangram.models;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.view.View;

import java.util.ArrayList;

/**
 * Transparent view laid over the grid that draws the outline of the player's assembly: its edges
 * as lines and its vertices as points, in the current paint colour and circle radius.
 */
public class TangramDrawView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ArrayList<PointF> contour = new ArrayList<>();
    private int circleRadius = 5;

    public TangramDrawView(Context context) {
        super(context);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(3);
    }

    public void clear() {
        contour.clear();
        invalidate();
    }

    public void setCircleRadius(int radius) {
        circleRadius = radius;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    /**
     * Keeps a copy of the points, so later changes to the assembly show only on the next call.
     */
    public void drawContour(ArrayList<PointF> points) {
        contour.clear();
        for (PointF p : points) {
            contour.add(new PointF(p.x, p.y));
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < contour.size(); i++) {
            PointF p = contour.get(i);
            PointF next = contour.get((i + 1) % contour.size());
            canvas.drawLine(p.x, p.y, next.x, next.y, paint);
            canvas.drawCircle(p.x, p.y, circleRadius, paint);
        }
    }
}
