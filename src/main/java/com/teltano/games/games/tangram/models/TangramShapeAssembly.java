/*
 * Merges piece outlines into one polygon outline of the assembled figure, and derives its corner
 * angles, normalized edge lengths and area. addShapeToAssembly hands a piece's vertex list to
 * applyEdgeRelationsToAssembly. That method copies the first contour as is, and for later ones
 * finds where edges of the new contour and the assembly touch, within a tolerance measured in
 * normalizationReference units, then splices points of the new contour into vertexList. After each
 * splice updateVertices recomputes the angles, drops nearly straight corners and recomputes edge
 * lengths. vertexList is transient and travels through writePoints and readPoints, while the other
 * lists use default serialization.
 */
package com.teltano.games.games.tangram.models;

import android.graphics.PointF;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class TangramShapeAssembly implements Serializable {
    /**
     * Lengths are divided by this value before rounding. The default of 1 leaves them unscaled.
     */
    protected float normalizationReference = 1;
    /**
     * A point counts as aligned with an edge when its distance from the edge's line, in normalized
     * units, rounds to at most this value. With a reference of 10, a distance of 14 rounds to 1
     * and is aligned, but a distance of 15 rounds to 2 and is not.
     */
    final int MAX_DIST_ALIGN_TRUE = 1;

    // normalizationRef: the unit to which all lengths are normalized in order to calculate the difference between purely rounded integers
    // (minimum unit, tangram width divided by number of rows etc.)
    public TangramShapeAssembly() {}
    /**
     * Must be non-zero, because every rounding and edge length divides by it.
     */
    public TangramShapeAssembly(float normalizationRef) {
        normalizationReference = normalizationRef;
    }

    protected ArrayList<TangramShape> tangramShapes = new ArrayList<>();
    /**
     * Ordered outline: each point joins the next, and the last point closes back to the first.
     */
    protected transient ArrayList<PointF> vertexList = new ArrayList<>();
    protected ArrayList<Float> angles = new ArrayList<>();
    protected ArrayList<Float> edgeLengths = new ArrayList<>();

    /**
     * Wraps past the end to index 0; for example, size 4 and index 3 give element 0. An empty list
     * makes the modulo throw ArithmeticException.
     */
    private Object circularGetNext (ArrayList list, int index) {
        return list.get((index+1) % list.size());
    }
    /**
     * Steps back with wrapping, so index 0 in a list of size 4 gives element 3.
     */
    private Object circularGetPrev (ArrayList list, int index) {
        int i = index-1;
        while (i < 0) i+= list.size();
        return list.get(i);
    }

    public float rawDistance(PointF a, PointF b) {
        return (float)  Math.sqrt(Math.pow(a.x - b.x, 2) + Math.pow(a.y - b.y, 2));
    }

    /**
     * Returns the unsigned angle at midPoint between the rays to pt1 and pt2, from 0 to 180
     * degrees, using acos of the dot product divided by the product of the lengths. For example,
     * midPoint (0,0), pt1 (1,0) and pt2 (0,1) give 0/(1*1)=0, which is 90 degrees. Any two
     * coincident points return 0 before any division.
     */
    private double angle3points(PointF midPoint, PointF pt1, PointF pt2) {
        double angle = 0;
        if ( (midPoint.x == pt1.x && midPoint.y == pt1.y) || (midPoint.x == pt2.x && midPoint.y == pt2.y) || (pt1.x == pt2.x && pt1.y == pt2.y) ) {
            return 0;
        }
        PointF pt1M = new PointF(pt1.x - midPoint.x, pt1.y - midPoint.y);
        PointF pt2M = new PointF(pt2.x - midPoint.x, pt2.y - midPoint.y);

        float numerator = pt1M.x * pt2M.x + pt1M.y * pt2M.y;
        float denominator = pt1M.length() * pt2M.length();

        // Float rounding can push the ratio just outside [-1, 1], where acos returns NaN, so the
        // ratio is clamped to ±1.
        if (numerator/denominator > 1) numerator = denominator;
        if (numerator/denominator < -1) numerator = -denominator;

        angle = Math.toDegrees(Math.acos(numerator/denominator));
        return angle;
    }

    /**
     * Measures the perpendicular distance from newPt to the line through the edge, as its distance
     * from edge[0] times the sine of the angle at edge[0]. For example, with edge (0,0) to (10,0)
     * and newPt (5,3), the distance is about 5.83 times 0.514, which is 3. With a reference of 1
     * that rounds to 3 and fails, while with a reference of 5 it is 0.6, rounds to 1 and passes.
     */
    private boolean pointConsideredAligned(PointF newPt, PointF[] edge) {
        PointF commonPoint = edge[0];
        double ang = angle3points(commonPoint, newPt, edge[1]);
        PointF reference = new PointF(newPt.x - commonPoint.x, newPt.y - commonPoint.y);
        float distAligned = reference.length() * (float) Math.sin(Math.toRadians(ang));
        return (Math.round(distAligned/normalizationReference) <= MAX_DIST_ALIGN_TRUE);
    }


    /**
     * Returns null for a point not aligned with the edge. Otherwise it returns the contact point:
     * a when p's distance along the line from a rounds to 0, b when it rounds to the edge's
     * rounded length, and p when its projection falls inside the segment. For example, with a
     * (0,0), b (10,0) and reference 1: p (0.4,0.2) gives a, p (9.6,0) gives b, and p (5,0) gives
     * p. Returning the existing a or b object lets later equals checks match assembly vertices.
     */
    private PointF pointTouchesLineSegment(PointF p, PointF[] edge) {
        if (edge.length < 2) { return null; }
        else if (!pointConsideredAligned(p, edge)) return null;
        PointF a = edge[0];
        PointF b = edge[1];

        PointF ba = new PointF(a.x-b.x, a.y-b.y);
        PointF pa = new PointF(a.x-p.x, a.y-p.y);

        float baDota = ba.x*pa.x + ba.y*pa.y;

        double angleAP = angle3points(a, p, b);
        double angleBP = angle3points(b, p, a);

        float distanceAonPB = pa.length() * (float) Math.cos(Math.toRadians(angleAP));

        // Rounding the normalized distance is what snaps contacts near an end onto that end's
        // vertex.
        float distanceAonPBRound =  Math.round(distanceAonPB/normalizationReference);

        if (distanceAonPBRound == 0) {
            return a; // vertex of A touches the edge
        } else if (distanceAonPBRound == Math.round(ba.length()/normalizationReference)) {
            return b;
        } else if (baDota >= 0 && baDota <= Math.pow(ba.x, 2) + Math.pow(ba.y, 2)) {
            return p;
        }
        return null;
    }

    /**
     * Each angle is unsigned, from 0 to 180, so a reflex corner of 270 degrees is stored as 90.
     */
    private void updateAngles () {
        angles.clear();
        for (int i = 0; i < vertexList.size(); i++) {
            angles.add((float) angle3points(vertexList.get(i), (PointF) circularGetPrev(vertexList, i), (PointF) circularGetNext(vertexList, i)));
        }
    }

    /**
     * Edge i runs from vertex i to vertex i+1, and the last edge wraps to vertex 0. Lengths are in
     * normalized units, so an edge of 25 with a reference of 10 is stored as 2.5.
     */
    private void updateEdges () {
        // update edge lengths
        edgeLengths.clear();
        for (int i = 0; i < vertexList.size(); i++) {
            int iNext = (i == vertexList.size()-1) ? 0 : i+1;
            edgeLengths.add(rawDistance(vertexList.get(i), vertexList.get(iNext)) / normalizationReference);
        }
    }

    /**
     * Removes every vertex whose angle is 172 degrees or more, so nearly collinear points left by
     * splicing do not count as corners. Angles are computed once before the loop, and the two
     * iterators advance together. The values kept for the remaining vertices were measured while
     * the removed points were still present.
     */
    private void updateVertices () {
        updateAngles();
        Iterator<PointF> iterator = vertexList.iterator();
        Iterator<Float> iterator2 = angles.iterator();

        while (iterator.hasNext() && iterator2.hasNext()) {
            iterator.next();
            if (iterator2.next() >= 172) {
                iterator.remove();
                iterator2.remove();
            }
        }
        updateEdges();
    }

    /**
     * An empty contour returns false and changes nothing. The first contour is copied in, reusing
     * the same PointF objects. Otherwise every assembly edge is tested against every added edge in
     * both directions, and indices are recorded for the kinds of contact found. Afterwards only
     * the first branch below whose indices are set changes vertexList. contourToBeAdded is the
     * piece's own list, and its points can be replaced with snapped contact points.
     */
    private boolean applyEdgeRelationsToAssembly(ArrayList<PointF> contourToBeAdded) {
        boolean touchFoundOrInitialRun = false;
        if (contourToBeAdded.size() == 0) return false;
        else if (vertexList.isEmpty()) {
            for (PointF p : contourToBeAdded) {
                vertexList.add(p);
            }
            updateVertices();
            touchFoundOrInitialRun = true;
        } else {

            PointF[] edgePointAdded = new PointF[2];
            PointF[] edgeAssembled = new PointF[2];
            // The indices recorded in the scan also index vertexList, because vertexList is not
            // changed until the scan ends.
            ArrayList<PointF> tempVertexList = new ArrayList<>(vertexList);

            // -1 means no contact of that kind was found. A later match overwrites an earlier one
            // unless a condition below restricts it.
            int added_edge_start_save_piece_AB = -1;
            int added_edge_end_save_piece_AB = -1;
            int assembly_vertex_start_save_piece_AB = -1;
            int assembly_vertex_end_save_piece_AB = -1;

            int added_vertex_start_insert_piece_AB = -1;
            int added_vertex_save_insert_piece_AB = -1;
            int assembly_insert_edge_start = -1;
            int assembly_insert_edge_end = -1;

            int added_vertex_save_piece_AC = -1;
            int assembly_vertex_save_piece_AC = -1;
            boolean added_edge_is_negative_piece_AB = false;

            for (int i = 0; i < tempVertexList.size(); i++) {
                PointF pAssembled = tempVertexList.get(i);
                PointF pAssembledNext = (PointF) circularGetNext(tempVertexList, i);

                for (int j = 0; j < contourToBeAdded.size(); j++) {
                    // Next indices with wrap to 0, matching circularGetNext.
                    int iNext = (i == tempVertexList.size()-1) ? 0 : i+1;
                    int jNext = (j == contourToBeAdded.size()-1) ? 0 : j+1;


                    PointF pAdded = contourToBeAdded.get(j);
                    PointF pAddedNext = (PointF) circularGetNext(contourToBeAdded, j);
                    edgePointAdded[0] = pAdded;
                    edgePointAdded[1] = pAddedNext;
                    edgeAssembled[0] = pAssembled;
                    edgeAssembled[1] = pAssembledNext;

                    // Four tests: each end of the assembly edge against the added edge, then each
                    // end of the added edge against the assembly edge. Each test returns the
                    // contact point or null.
                    PointF vertexAssembledAligned1 = pointTouchesLineSegment(pAssembled, edgePointAdded);
                    PointF vertexAssembledAligned2 = pointTouchesLineSegment(pAssembledNext, edgePointAdded);
                    PointF vertexAdded1 = pointTouchesLineSegment(pAdded, edgeAssembled);
                    PointF vertexAdded2 = pointTouchesLineSegment(pAddedNext, edgeAssembled);

                    if (!touchFoundOrInitialRun && (vertexAssembledAligned1 != null || vertexAssembledAligned2 != null || vertexAdded1 != null || vertexAdded2 != null)) {
                        touchFoundOrInitialRun = true;
                    }

                    // if the two edges touch on two points of the current iteration
                    if (vertexAdded1 != null && vertexAdded2 != null) {
                        // Replacing the added points with the snapped contacts makes the equals
                        // checks later in this method match the assembly's vertex objects.
                        contourToBeAdded.set(j, vertexAdded1);
                        contourToBeAdded.set(jNext, vertexAdded2);
                        // Pairs added index jNext with assembly index i for the start, and added
                        // index j with iNext for the end, so the two contours are matched in
                        // opposite directions along the shared edge.
                        if (added_edge_start_save_piece_AB == -1 || contourToBeAdded.get(added_edge_start_save_piece_AB).equals(pAssembledNext)) {
                            added_edge_start_save_piece_AB = jNext;
                            assembly_vertex_start_save_piece_AB = i;
                        }
                        if (added_edge_end_save_piece_AB == -1 || contourToBeAdded.get(added_edge_end_save_piece_AB).equals(pAssembled)) {
                            added_edge_end_save_piece_AB = j;
                            assembly_vertex_end_save_piece_AB = iNext;
                        }

                        // a + under a -
                        if (vertexAssembledAligned1 == null && vertexAssembledAligned2 == null) {
                            added_edge_start_save_piece_AB = jNext;
                            added_edge_end_save_piece_AB = j;
                            assembly_vertex_start_save_piece_AB = i;
                            assembly_vertex_end_save_piece_AB = iNext;
                        }
                    } else if (vertexAssembledAligned1 != null && vertexAssembledAligned2 != null) {
                        // a - over a +
                        if (vertexAdded1 != null && vertexAdded1.equals(pAssembledNext)) {
                            contourToBeAdded.set(j, vertexAdded1);
                        }
                        if (vertexAdded2 != null && vertexAdded2.equals(pAssembled)) {
                            contourToBeAdded.set(jNext, vertexAdded2);
                        }
                        if (added_edge_start_save_piece_AB == -1 || contourToBeAdded.get(added_edge_start_save_piece_AB).equals(pAssembledNext)) {
                            added_edge_start_save_piece_AB = jNext;
                            assembly_vertex_start_save_piece_AB = i;
                        }
                        if (added_edge_end_save_piece_AB == -1 || contourToBeAdded.get(added_edge_end_save_piece_AB).equals(pAssembled)) {
                            added_edge_end_save_piece_AB = j;
                            assembly_vertex_end_save_piece_AB = iNext;
                        }
                    } else if ((vertexAssembledAligned1 == null && vertexAssembledAligned2 != null && vertexAdded1 == null && vertexAdded2 != null)
                            || (vertexAssembledAligned1 != null && vertexAssembledAligned2 == null && vertexAdded1 != null && vertexAdded2 == null)) {
                        // the two edges partially overlap
                        added_vertex_save_insert_piece_AB = j;
                        added_vertex_start_insert_piece_AB = jNext;
                        assembly_insert_edge_start = i;
                        assembly_insert_edge_end = iNext;
                    // a + edge aligned with a - structure's corner
                    } else if (vertexAssembledAligned1 == null && vertexAssembledAligned2 == null && vertexAdded1 != null && vertexAdded2 == null) {
                        // Only the first end of the added edge lies on the assembly edge.
                        added_vertex_save_piece_AC = j;
                        assembly_vertex_save_piece_AC = i;

                        // a + structure's corner aligned with a - edge
                    } else if (vertexAssembledAligned1 != null && vertexAssembledAligned2 == null && vertexAdded1 == null && vertexAdded2 == null) {
                        // Only the first end of the assembly edge lies on the added edge. The flag
                        // set here selects the last branch below.
                        added_vertex_save_piece_AC = jNext;
                        assembly_vertex_save_piece_AC = i;
                        added_edge_is_negative_piece_AB = true; // used to compute the right part of the contourToBeAdded list in case we have a +2D structure vs a -1D added shape

                    }

                }
            }

            // Both a start and an end contact exist. The added contour is cut circularly from the
            // start index to the end index. The rotation brings the start index to position 0, and
            // the sublist keeps (end - start + size) % size + 1 points. For example, with size 4,
            // start 3 and end 1, rotating by 1 and keeping 3 points yields old indices 3, 0 and 1.
            if (assembly_vertex_start_save_piece_AB != -1 && assembly_vertex_end_save_piece_AB != -1) {
                // the two edges touch on two points

                PointF newPointAssemblyStart = contourToBeAdded.get(added_edge_start_save_piece_AB);
                PointF oldAssembledPointStart = vertexList.get(assembly_vertex_start_save_piece_AB);
                PointF newPointAssemblyEnd = contourToBeAdded.get(added_edge_end_save_piece_AB);
                PointF oldAssembledPointEnd = vertexList.get(assembly_vertex_end_save_piece_AB);

                ArrayList<PointF> saveListPieceAB;
                saveListPieceAB = new ArrayList<>(contourToBeAdded);
                Collections.rotate(saveListPieceAB, (saveListPieceAB.size() - added_edge_start_save_piece_AB) % saveListPieceAB.size());

                saveListPieceAB = new ArrayList<>(saveListPieceAB.subList(0, (added_edge_end_save_piece_AB + (saveListPieceAB.size() - added_edge_start_save_piece_AB)) % saveListPieceAB.size() + 1));

                // Endpoints equal to the assembly vertices they meet are dropped so the outline
                // holds no duplicates. A single point matching either assembly end is dropped
                // entirely.
                if (saveListPieceAB.size() > 0) {
                    // If both elems are the same ...
                    if (saveListPieceAB.size() == 1 && (oldAssembledPointStart.equals(newPointAssemblyStart) || oldAssembledPointEnd.equals(newPointAssemblyStart))) {
                        saveListPieceAB.clear();
                    } else {
                        // ...otherwise if first elem of list is duplicate
                        if (newPointAssemblyStart.equals(oldAssembledPointStart)) {
                            saveListPieceAB = new ArrayList<PointF> (saveListPieceAB.subList(1, saveListPieceAB.size()));
                        }

                        // ...and if last elem is duplicate
                        if (newPointAssemblyEnd.equals(oldAssembledPointEnd)) {
                            saveListPieceAB = new ArrayList<> (saveListPieceAB.subList(0, saveListPieceAB.size() - 1));
                        }
                    }
                }

                // Removes assembly vertices strictly after the start vertex and before the end
                // vertex, wrapping past the end. When the next vertex is at index 0, removing it
                // shifts everything down, so first_idx drops by one. For example, with [P0..P5],
                // start 4 and end 1, this removes P5, then P0, leaves first_idx at P4, and inserts
                // the piece at index 0, before P1.
                int first_idx = assembly_vertex_start_save_piece_AB;

                while (!oldAssembledPointEnd.equals(circularGetNext(vertexList, first_idx))) {
                    if (first_idx+1 == vertexList.size()) {
                        vertexList.remove((first_idx+1) % vertexList.size());
                        first_idx -= 1;
                    } else {
                        vertexList.remove((first_idx+1) % vertexList.size());
                    }
                }
                vertexList.addAll((first_idx +1) % vertexList.size(), saveListPieceAB);
                updateVertices();
            } else if (assembly_vertex_start_save_piece_AB != -1) {
                Collections.rotate(contourToBeAdded, (contourToBeAdded.size()-added_edge_start_save_piece_AB));
                List saveListPieceAB = contourToBeAdded.subList(1, contourToBeAdded.size());
                vertexList.addAll((assembly_vertex_start_save_piece_AB +1)%vertexList.size(), saveListPieceAB);
                updateVertices();
                Collections.rotate(contourToBeAdded, (contourToBeAdded.size()-added_edge_start_save_piece_AB)*-1);
            } else if (assembly_vertex_end_save_piece_AB != -1) {
                // Only an end contact exists. The rotation moves the end index to the last
                // position; for example, with size 4 and end 1, a rotation of 2 moves index 1 to
                // index 3. All points except that last one are inserted before the assembly's end
                // vertex, and the rotation is then undone.
                Collections.rotate(contourToBeAdded, (contourToBeAdded.size()-added_edge_end_save_piece_AB-1));
                List saveListPieceAB = contourToBeAdded.subList(0, contourToBeAdded.size()-1);
                vertexList.addAll(assembly_vertex_end_save_piece_AB%vertexList.size(), saveListPieceAB);
                updateVertices();
                Collections.rotate(contourToBeAdded, (contourToBeAdded.size()-added_edge_end_save_piece_AB-1)*-1);

            } else if (assembly_insert_edge_start != -1 && assembly_insert_edge_end != -1) {
                List saveListPieceAB = new ArrayList(contourToBeAdded);
                // Rotates so jNext comes first. edgeEndPartA is then the position of j, which is
                // always the last index because jNext follows j.
                int edgeStartPartA = (saveListPieceAB.size() - added_vertex_start_insert_piece_AB) % saveListPieceAB.size();
                Collections.rotate(saveListPieceAB, edgeStartPartA);

                int edgeEndPartA = (added_vertex_save_insert_piece_AB + edgeStartPartA) % saveListPieceAB.size();
                if (saveListPieceAB.size() > 0) {
                    // If both elems are the same ...
                    if (saveListPieceAB.size() == 1 && (saveListPieceAB.get(0).equals(vertexList.get(assembly_insert_edge_start)) || saveListPieceAB.get(0).equals(vertexList.get(assembly_insert_edge_end)))) {
                        saveListPieceAB.clear();
                    } else {
                        // ...otherwise if first elem of list is duplicate
                        if (saveListPieceAB.get(0).equals(vertexList.get(assembly_insert_edge_start))) {
                            saveListPieceAB = saveListPieceAB.subList(1, saveListPieceAB.size());
                        }

                        // ...and if last elem is duplicate
                        if (saveListPieceAB.get(edgeEndPartA).equals(vertexList.get(assembly_insert_edge_end))) {
                            saveListPieceAB = saveListPieceAB.subList(0, saveListPieceAB.size() - 1);
                        }
                    }
                }

                // The overlapping piece is spliced in right after the assembly edge's start
                // vertex.
                vertexList.addAll((assembly_insert_edge_start+1) % vertexList.size(), saveListPieceAB);
                updateVertices();
            } else if (!added_edge_is_negative_piece_AB && added_vertex_save_piece_AC != -1) {
                // Rotate list to start at the touching vertex, then close it on that same vertex


                List saveListPieceAB = new ArrayList(contourToBeAdded);
                // For example, with a 3-point contour and a touching vertex at index 2, rotating
                // by 1 gives [v2, v0, v1], and appending gives [v2, v0, v1, v2], which is inserted
                // after the assembly vertex.
                int edgeEndPartA = (saveListPieceAB.size() - added_vertex_save_piece_AC) % saveListPieceAB.size();
                Collections.rotate(saveListPieceAB, edgeEndPartA);

                saveListPieceAB.add(saveListPieceAB.get(0));

                vertexList.addAll((assembly_vertex_save_piece_AC+1) % vertexList.size(), saveListPieceAB);
                updateVertices();
            } else if (added_edge_is_negative_piece_AB && added_vertex_save_piece_AC != -1) {
                // Rotate list to start at the touching vertex, then close it on the assembly's corner
                List saveListPieceAB = new ArrayList(contourToBeAdded);
                int edgeEndPartA = (saveListPieceAB.size() - added_vertex_save_piece_AC) % saveListPieceAB.size();
                Collections.rotate(saveListPieceAB, edgeEndPartA);

                // The list closes on the assembly's own corner object, so after the inserted
                // points the outline returns to that vertex.
                saveListPieceAB.add(vertexList.get(assembly_vertex_save_piece_AC));

                vertexList.addAll((assembly_vertex_save_piece_AC+1) % vertexList.size(), saveListPieceAB);
                updateVertices();
            }
        }

        // True on the first run, or when any of the four tests found a contact during the scan,
        // even if no splice branch ran.
        return touchFoundOrInitialRun;
    }

    /**
     * Shoelace formula. The absolute value makes the result independent of winding order, and it
     * is in raw units, not normalized. For example, the square (0,0), (2,0), (2,2), (0,2) sums to
     * 8, giving an area of 4.
     */
    public float getRawArea() {
        float area = 0;
        for (int i = 0; i < vertexList.size(); i++) {
            PointF pCurr = vertexList.get(i);
            PointF pNext = (PointF) circularGetNext(vertexList, i);
            area += pCurr.x * pNext.y - pCurr.y * pNext.x;
        }
        return Math.abs(area)/2;
    }

    public boolean addShapeToAssembly(TangramShape shapeToAdd) {
        // The shape is recorded only when it touched the assembly or was the first one. In either
        // case its vertex list may already have been rewritten by the merge.
        if (applyEdgeRelationsToAssembly(shapeToAdd.getVertexList())) {
            tangramShapes.add(shapeToAdd);
            return true;
        }
        return false;
    }

    public boolean updateShapeInAssembly(TangramShape shapeToAdd) {
        // Runs the same merge but does not append the shape to tangramShapes.
        if (applyEdgeRelationsToAssembly(shapeToAdd.getVertexList())) {
            return true;
        }
        return false;
    }

    /**
     * Also forgets the pieces, unlike clearVerticeData. normalizationReference is kept in both.
     */
    public void clearAll () {
        vertexList.clear();
        tangramShapes.clear();
        angles.clear();
        edgeLengths.clear();
    }

    public void clearVerticeData () {
        vertexList.clear();
        angles.clear();
        edgeLengths.clear();
    }

    /**
     * The getters return the live lists, so callers' changes affect the assembly.
     */
    public ArrayList<PointF> getVerticesList() {
        return vertexList;
    }
    public ArrayList<TangramShape> getTangramShapes() {
        return tangramShapes;
    }

    public ArrayList<Float> getAngles() {
        return angles;
    }

    public ArrayList<Float> getEdgeLengths() {
        return edgeLengths;
    }

    public float getNormalizationReference() {return normalizationReference; }

    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        // The point count and coordinates follow the default fields, in the order readObject reads
        // them.
        writePoints(out, vertexList);
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        vertexList = readPoints(in);
    }

    /**
     * PointF is not serializable, so points are written as their count, then x and y of each.
     */
    static void writePoints(ObjectOutputStream out, ArrayList<PointF> points) throws IOException {
        // For example, two points are written as the int 2 followed by the floats x0, y0, x1, y1.
        out.writeInt(points.size());
        for (PointF pt : points) {
            out.writeFloat(pt.x);
            out.writeFloat(pt.y);
        }
    }

    static ArrayList<PointF> readPoints(ObjectInputStream in) throws IOException {
        ArrayList<PointF> points = new ArrayList<>();
        for (int n = in.readInt(); n > 0; n--) {
            // Java evaluates arguments left to right, so x is read before y, matching the write
            // order.
            points.add(new PointF(in.readFloat(), in.readFloat()));
        }
        return points;
    }
}
