/*
 * Holds one tangram target figure: the outline as lists of angles and edge lengths plus the pieces
 * it uses, all kept in the inherited TangramShapeAssembly lists, along with a display name, file
 * number, mnemonic, release month and a flag for flipping the parallelogram. One constructor sets
 * only name, number and normalization reference. The other fills everything from a JSON object and
 * reads the name in a given language. loadShapesImages then asks each piece to load its image from
 * a Context.
 */
package com.teltano.games.games.tangram.models;

import android.content.Context;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TangramSolution extends TangramShapeAssembly {
    private String name;
    private int fileNumber;
    private String mnemo;
    private Date releaseDate;
    /**
     * Static, so every instance shares it; it parses year-month strings only, so a parsed date
     * always falls on the first day of its month.
     */
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM");
    private boolean flipParallelogram = false;

    /**
     * Type codes handed to TangramShape; 0 marks a shape name that matched none of the known ones.
     */
    final int UNKNOWN_SHAPE = 0;
    final int SMALL_TRIANGLE = 1;
    final int SMALL_TRIANGLE_2 = 2;
    final int LARGE_TRIANGLE = 3;
    final int LARGE_TRIANGLE_2 = 4;
    final int MEDIUM_TRIANGLE = 5;
    final int SQUARE = 6;
    final int PARALLELOGRAM = 7;

    public TangramSolution(String name, int number, float normalizationReference) {
        super(normalizationReference) ;

        this.name = name;
        this.fileNumber = number;
    }

    /**
     * lang picks the localized key, so "fr" reads "name_fr", and a missing key gives an empty
     * string. The "angles", "lengths" and "shapes" arrays must be present, because optJSONArray
     * returns null for a missing key and the loops call length() on it. A release_date that fails
     * to parse leaves releaseDate null.
     */
    public TangramSolution(JSONObject jsonSolution, String lang) {
        super() ;
        mnemo = jsonSolution.optString("mnemo");
        name = jsonSolution.optString("name_" + lang);
        fileNumber = jsonSolution.optInt("file_number");
        flipParallelogram = jsonSolution.optBoolean("flip_parallelogram");
        try {
            releaseDate = formatter.parse(jsonSolution.optString("release_date"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        JSONArray arrayAngles = jsonSolution.optJSONArray("angles");
        for (int i = 0; i < arrayAngles.length(); i++) {
            angles.add((float)arrayAngles.optDouble(i));
        }
        JSONArray arrayEdgeLengths = jsonSolution.optJSONArray("lengths");
        for (int i = 0; i < arrayEdgeLengths.length(); i++) {
            edgeLengths.add((float)arrayEdgeLengths.optDouble(i));
        }
        JSONArray arrayShapes = jsonSolution.optJSONArray("shapes");
        // type of the shape
        for (int i = 0; i < arrayShapes.length(); i++) {
            tangramShapes.add(new TangramShape(getTypeFromShapeName(arrayShapes.optString(i))));
        }
    }

    /**
     * Only exact, case-sensitive names match; any other string maps to UNKNOWN_SHAPE (0).
     */
    private int getTypeFromShapeName(String shapeName) {
        return (shapeName.equals("small_triangle")) ? SMALL_TRIANGLE :
                (shapeName.equals("small_triangle_2")) ? SMALL_TRIANGLE_2 :
                (shapeName.equals("large_triangle")) ? LARGE_TRIANGLE :
                (shapeName.equals("large_triangle_2")) ? LARGE_TRIANGLE_2 :
                (shapeName.equals("medium_triangle")) ? MEDIUM_TRIANGLE :
                (shapeName.equals("square")) ? SQUARE :
                (shapeName.equals("parallelogram")) ? PARALLELOGRAM :
                        UNKNOWN_SHAPE;
    }

    public void loadShapesImages(Context context) {
        for (TangramShape shape: tangramShapes) shape.loadImage(context);
    }

    public String getName() {
        return name;
    }

    public int getFileNumber() {
        return fileNumber;
    }

    public void setNormalizationReference(float ref) {
        normalizationReference = ref ;
    }

    public Date getReleaseDate() { return releaseDate; }
    public boolean getFlipParallelogram() { return flipParallelogram; }
}
