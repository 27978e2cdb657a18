/*
 * Tests `TangramShapeAssembly`, which keeps pieces as polygons and sums their areas. The first
 * test adds squares and checks that a touching square joins the assembly and adds its area, while
 * a distant one is refused and leaves it unchanged. The second test writes an assembly holding a
 * view-backed piece through Java serialization and checks that the copy keeps its area and the
 * piece's corners.
 */
package com.teltano.games.games.tangram;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;

import com.teltano.games.games.tangram.models.TangramShape;
import com.teltano.games.games.tangram.models.TangramShapeAssembly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

@RunWith(RobolectricTestRunner.class)
public class TangramShapeAssemblyTest {

    /**
     * A square of the given side with its top-left corner at (x, y), its four vertices taken
     * clockwise in screen coordinates, where y grows downwards.
     */
    private static TangramShape square(float x, float y, float side) {
        TangramShape shape = new TangramShape(1);
        shape.addVertex(new PointF(x, y));
        shape.addVertex(new PointF(x + side, y));
        shape.addVertex(new PointF(x + side, y + side));
        shape.addVertex(new PointF(x, y + side));
        return shape;
    }

    @Test
    public void touchingPiecesMergeIntoOneOutlineAndAFarPieceIsRefused() {
        TangramShapeAssembly assembly = new TangramShapeAssembly(10);
        assertTrue(assembly.addShapeToAssembly(square(0, 0, 20)));
        // One 20 x 20 square: 400.
        assertEquals(400f, assembly.getRawArea(), 0.5f);

        // The second square shares the first one's right edge at x = 20, so it joins and the area
        // doubles to 800.
        assertTrue(assembly.addShapeToAssembly(square(20, 0, 20)));
        assertEquals(800f, assembly.getRawArea(), 0.5f);
        assertEquals(2, assembly.getTangramShapes().size());

        // A square at (200, 200) touches nothing: it is refused, and both the piece count and the
        // area stay as they were.
        assertFalse(assembly.addShapeToAssembly(square(200, 200, 20)));
        assertEquals(2, assembly.getTangramShapes().size());
        assertEquals(800f, assembly.getRawArea(), 0.5f);
    }

    @Test
    public void anAssemblyOfShownPiecesSurvivesSerialization() throws Exception {
        TangramShapeAssembly assembly = new TangramShapeAssembly(10);
        // A piece built with a context, whose corners are copied from a 20 x 20 square.
        TangramShape piece = new TangramShape(RuntimeEnvironment.getApplication(), 6, 20, 20, 0, 0);
        for (PointF corner : square(0, 0, 20).getVertexList()) {
            piece.addVertex(corner);
        }
        assertTrue(assembly.addShapeToAssembly(piece));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Written to bytes and read back into a new object, so the checks below run on the copy,
        // not on the original.
        new ObjectOutputStream(bytes).writeObject(assembly);
        TangramShapeAssembly copy = (TangramShapeAssembly) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(400f, copy.getRawArea(), 0.5f);
        assertEquals(4, copy.getTangramShapes().get(0).getVertexList().size());
    }
}
