/*
 * Tracks one piece's view, size, grid centre and outline points, and keeps the outline in step
 * with turns of the view. rotateShape turns only the ImageView, while rotatePoints turns only the
 * vertices about the centre of the piece's box. Callers must apply both with the same angle for
 * the picture and the outline to agree. Vertices are serialized through TangramShapeAssembly's
 * point helpers, and the list returned by getVertexList is the live list that the assembly may
 * rewrite in place.
 */
package com.teltano.games.games.tangram.models;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.widget.ImageView;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * One piece. type picks the drawable shape_<type>, and vertexList holds the outline in the same
 * coordinate space as the view's position. A serialized shape keeps its vertices but not its view
 * and matrix, which loadImage makes again.
 */
public class TangramShape implements Serializable {
    private int type;
    private float width, height;
    private int centerRow, centerCol;
    /**
     * Transient because PointF is not Serializable. Field initializers do not run on
     * deserialization, so readObject assigns this list itself.
     */
    private transient ArrayList<PointF> vertexList = new ArrayList<>();
    private transient ImageView shape;
    private transient Matrix rotationMatrix;


    /**
     * This constructor makes no view or matrix, and leaves width and height at zero. loadImage
     * must be called before getShape returns a view or any rotation is applied.
     */
    public TangramShape(int type) {
        this.type = type;
    }

    public TangramShape(Context context, int type, float width, float height, int centerRow, int centerCol) {
        this.width = width;
        this.height = height;
        this.centerRow = centerRow;
        this.centerCol = centerCol;
        this.type = type;
        // type is set before this call because the drawable is looked up by name from it. For
        // example, type 3 looks up shape_3.
        loadImage(context);
    }

    public void loadImage(Context context) {
        shape = new ImageView(context);
        shape.setImageResource(
                context.getResources().getIdentifier("shape_" + type, "drawable", context.getPackageName()));
        rotationMatrix = new Matrix();
    }

    public ImageView getShape() {
        return shape;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public int getCenterRow() {
        return centerRow;
    }

    public int getCenterCol() {
        return centerCol;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public void setCenterRow(int centerRow) {
        this.centerRow = centerRow;
    }

    public void setCenterCol(int centerCol) {
        this.centerCol = centerCol;
    }

    public void addVertex(PointF pt) {
        vertexList.add(pt);
    }

    /**
     * Returns the live list, not a copy. TangramShapeAssembly replaces and reorders entries of
     * this list while merging, so the piece's own points can change.
     */
    public ArrayList<PointF> getVertexList() {
        return vertexList;
    }


    public void rotateShape(float degrees) {
        // The angle is added to the current rotation, so repeated calls accumulate.
        shape.setRotation(shape.getRotation()+degrees);
    }

    public void rotatePoints(float degrees) {
        if (vertexList.size() > 0) {
            // The pivot is the view's x and y plus half the stored width and height. For example,
            // x 100, y 50, width 40 and height 20 give the pivot (120, 60). Points are overwritten
            // in place, so successive calls add up.
            rotationMatrix.setRotate(degrees, shape.getX() + getWidth() / 2, shape.getY() + getHeight() / 2);
            // mapPoints takes x and y interleaved, so n vertices need 2n floats, written and read
            // back in the same order.
            float[] floats = new float[2*vertexList.size()];
            int i = 0;
            for (PointF pt : vertexList) {
                floats[i++] = pt.x;
                floats[i++] = pt.y;
            }
            rotationMatrix.mapPoints(floats);
            i = 0;
            for (PointF pt : vertexList) {
                pt.x = floats[i++];
                pt.y = floats[i++];
            }
        }
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // Points are written after the default fields, and readObject reads them back in that same
        // order.
        TangramShapeAssembly.writePoints(out, vertexList);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        vertexList = TangramShapeAssembly.readPoints(in);
    }
}
