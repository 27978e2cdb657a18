package com.teltano.games.games.tangram;

import static org.junit.Assert.assertEquals;

import android.graphics.PointF;

import com.teltano.games.games.tangram.models.TangramShape;
import com.teltano.games.games.tangram.models.TangramShapeAssembly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class TangramOutlineTest {

    private static TangramShape square(float x, float y) {
        TangramShape shape = new TangramShape(6);
        shape.addVertex(new PointF(x, y));
        shape.addVertex(new PointF(x + 20, y));
        shape.addVertex(new PointF(x + 20, y + 20));
        shape.addVertex(new PointF(x, y + 20));
        return shape;
    }

    /** Two squares side by side leave a rectangle: the straight vertices where they meet are dropped. */
    @Test
    public void mergedOutlineKeepsOnlyCornersWithNormalizedEdges() {
        TangramShapeAssembly assembly = new TangramShapeAssembly(10);
        assembly.addShapeToAssembly(square(0, 0));
        assembly.addShapeToAssembly(square(20, 0));

        assertEquals(4, assembly.getVerticesList().size());
        for (float angle : assembly.getAngles()) assertEquals(90f, angle, 1f);
        ArrayList<Float> edges = new ArrayList<>(assembly.getEdgeLengths());
        Collections.sort(edges);
        assertEquals(2f, edges.get(0), 0.01f);
        assertEquals(2f, edges.get(1), 0.01f);
        assertEquals(4f, edges.get(2), 0.01f);
        assertEquals(4f, edges.get(3), 0.01f);
    }
}
