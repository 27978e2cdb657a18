/*
 * Runs one tangram round on Android. Seven piece images sit on a grid, and each touch either drags
 * a piece to a new grid cell or turns it by 45 degrees. onCreate builds the grid, loads the
 * solution passed in the launching intent, creates the pieces and places them; that order matters
 * because the pieces need the solution's flip flag and the grid's cell size. After every drop,
 * onTouch snaps the piece, rebuilds its vertices and feeds it to the player's assembly, then
 * redraws the contour. updateAssembly scores how well the assembly's edge lengths and angles match
 * the solution, caps that by covered area, and shows the finish button from 95 percent.
 */
package com.teltano.games.games.tangram.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.GameActivity;
import com.teltano.games.games.tangram.models.GridPositioner;
import com.teltano.games.games.tangram.models.TangramDrawView;
import com.teltano.games.games.tangram.models.TangramShape;
import com.teltano.games.games.tangram.models.TangramShapeAssembly;
import com.teltano.games.games.tangram.models.TangramSolution;

import java.util.ArrayList;
import java.util.Collections;

//-------------------------------------------------------------------------------------------------------------------------
//  * Le joueur ajuste ses formes sur la grille pour se rapprocher petit à petit de la forme finale de la solution.
//  * Chaque forme stocke une liste de points correspondant à ses sommets.
//  * L'algorithme de comparaison stocke l'ensemble des points constituant les formes qui seront placées par le joueur dans la grille.
//  * Il fera de même pour les solutions préenregistrées en stockant tous les points de chaque forme,
// * puis comparera les successions de distances entre les points de chaque solution et les points du tangram du joueur
//  * pour voir si les tangrams se correspondent.

public class TangramActivity extends GameActivity implements View.OnTouchListener {


    /**
     * Tag for the debug messages logged by initShapes.
     */
    private static final String TAG = "TangramActivity";


    /**
     * Holds the frame, the draw view and every piece view; pieces are added and removed here.
     */
    protected RelativeLayout exerciseLayout;
    protected int screenHeight;
    protected int screenWidth;
    /**
     * Set equal to screenHeight in onCreate; it drives both the grid bounds and the square frame
     * size.
     */
    protected int heightGame;

    private TangramDrawView tangramDrawView;

    /**
     * Converts between pixel positions and grid row/column pairs; its cell width is also the
     * normalization reference for both the assembly and the solution.
     */
    private GridPositioner gridPositioner;
    private  int marginTop;
    private int marginLeft;


    private ToggleButton solutionButton;
    private ImageView tangramCadre, tangramModel;

    private ProgressBar progressBar;

    private TextView solutionPercentage;


    private Button finishButton;

    /**
     * Replaced in onCreate by Game.currentGame.allPurposeParameter; it picks the tangram_model_N
     * and tangram_solution_N drawables by name and is stored as the score's extra data.
     */
    private int tangramRound = 1;
    private TangramSolution currentSolution;

    /**
     * The piece behind the last touched view, found by getTangramShape; null if the view is not in
     * shapeList.
     */
    private TangramShape currentShape;

    /**
     * Center row and column saved at ACTION_DOWN, restored on ACTION_UP when the drop lands
     * outside the grid.
     */
    private int[] previousPosition;


    private TangramShape square, mediumTriangle, bigTriangle1, bigTriangle2, littleTriangle1, littleTriangle2, parallelogram;

    /**
     * Type codes passed to the TangramShape constructor in initShapes.
     */
    final int LITTLE_TRIANGLE_SHAPE_1= 1;
    final int LITTLE_TRIANGLE_SHAPE_2= 2;
    final int BIG_TRIANGLE_SHAPE_1= 3;
    final int BIG_TRIANGLE_SHAPE_2= 4;
    final int MEDIUM_TRIANGLE_SHAPE= 5;
    final int SQUARE_SHAPE= 6;
    final int PARALLELOGRAM_SHAPE = 7;


    /**
     * The seven pieces, in the order square, medium triangle, two big triangles, two little
     * triangles, parallelogram; touch lookup and assembly reattachment both walk this order.
     */
    private ArrayList<TangramShape> shapeList = new ArrayList<>();
    private ArrayList<PointF> allPoints = new ArrayList<>();
    /**
     * Pixels left free below the grid; subtracted from heightGame for both the grid bounds and the
     * frame side.
     */
    private int marginBottom = 150;


    /**
     * Offset between the finger's raw screen position and the view's left/top, so the piece keeps
     * the point where it was grabbed while dragged.
     */
    private int xDelta, yDelta;

    private TangramShapeAssembly playerAssembly;

    /**
     * True while tangramModel shows the solution drawable instead of the model; flipped by
     * solutionButton.
     */
    private boolean isSolutionShowed = false;

    /**
     * Counts only drops that moved a piece to a grid cell; taps that rotate and drops outside the
     * grid do not count. Saved as score 1.
     */
    private int numberOfMovements = 0;

    /**
     * Total area of all pieces in grid-cell units; the denominator of the area ratio in
     * getCompletionPercentage.
     */
    private float totalShapeArea;

    /**
     * Reset to true on each ACTION_DOWN and cleared once the drag passes the move threshold, so a
     * touch that barely moves the piece rotates it instead of moving it.
     */
    private boolean rotate = true;

    /**
     * Piece center in view pixels when the touch started; compared against shapeCurrentCenterPos
     * during the drag.
     */
    private PointF shapeInitialCenterPos = new PointF();

    private PointF shapeCurrentCenterPos = new PointF();



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Set before super.onCreate runs, and the round number is read from it only afterwards.
        Game.currentGame = Game.TANGRAM;
        super.onCreate(savedInstanceState);

        this.tangramRound = Game.currentGame.allPurposeParameter;


        setContentView(R.layout.game_tangram_activity);
        //Si ok, on utilise l'activité
        if (doFinish) {
            return;
        }

        //récupérer la taille exacte de l'écran
        DisplayMetrics metrics = new DisplayMetrics();
        // The default display's metrics give the screen size in pixels, used for the grid and for
        // drag margins.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;

        this.heightGame = screenHeight;
        // liaison du layout du jeu
        exerciseLayout = (RelativeLayout) findViewById(R.id.root_tangram);
        exerciseLayout.setBackgroundColor(getResources().getColor(R.color.tangram_background_light));

        this.marginTop = (int) getResources().getDimension(R.dimen.dp10);
        this.marginLeft = (int) getResources().getDimension(R.dimen.dp10);

        this.solutionPercentage = findViewById(R.id.solution_percentage);

        // The same bound, heightGame - marginBottom, is passed for both axes, matching the square
        // frame sized below.
        this.gridPositioner = new GridPositioner(80, 80, marginLeft, heightGame-marginBottom, marginTop, heightGame - marginBottom);
        // The assembly measures its edges relative to the grid's cell width, as the solution does
        // in loadSolution.
        this.playerAssembly = new TangramShapeAssembly(gridPositioner.getCaseWidth());

        // Added to the layout before the pieces; redrawLinesAndPoints later calls bringToFront so
        // the contour stays visible above them.
        tangramDrawView = new TangramDrawView(this);
        exerciseLayout.addView(tangramDrawView);

        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        tangramDrawView.setLayoutParams(layoutParams2);

        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);
        // Must run after gridPositioner exists (it reads the cell width) and before initShapes,
        // which reads the solution's parallelogram flip flag.
        loadSolution(tangramRound);

        initShapes(); //initialise l'ensemble des formes constitutives du tangram

        //initialiser l'image du cadre du tangram et du modèle de niveau
        int dimenCadreTangram = heightGame - marginBottom - marginTop;
        RelativeLayout.LayoutParams layoutCadre = new RelativeLayout.LayoutParams(dimenCadreTangram, dimenCadreTangram);
        tangramCadre = (ImageView) findViewById(R.id.cadre_tangram);
        tangramCadre.setLayoutParams(layoutCadre);
        tangramCadre.setX(marginLeft);
        tangramCadre.setY(marginTop);


        tangramModel = findViewById(R.id.tangram_model);
        RelativeLayout.LayoutParams layoutTangramModel = (RelativeLayout.LayoutParams) tangramModel.getLayoutParams();
        layoutTangramModel.height = dimenCadreTangram;
        layoutTangramModel.width = dimenCadreTangram;
        tangramModel.setLayoutParams(layoutTangramModel);
        // Needs tangramModel, progressBar and solutionPercentage assigned first, since it resets
        // all three.
        initTangrams();


        // calcul de l'aire totale en pixel² (deux fois le carré de la hauteur du grand triangle)
        totalShapeArea = (float) Math.pow(bigTriangle1.getHeight(),2)*2;
        totalShapeArea = totalShapeArea / (gridPositioner.getCaseWidth() * gridPositioner.getCaseHeight()); //normalisation de l'aire de la zone de travail du tangram.

        this.solutionButton = findViewById(R.id.solution_button);
        solutionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Each click swaps between the model and solution drawables of the current round
                // and keeps the toggle's checked state in step with isSolutionShowed.
                if(isSolutionShowed) {
                    isSolutionShowed = false;
                    solutionButton.setChecked(isSolutionShowed);
                    tangramModel.setBackgroundResource(getResources().getIdentifier("tangram_model_" + tangramRound, "drawable", getPackageName()));
                }else {
                    isSolutionShowed = true;
                    solutionButton.setChecked(isSolutionShowed);
                    tangramModel.setBackgroundResource(getResources().getIdentifier("tangram_solution_" + tangramRound, "drawable", getPackageName()));
                }

            }
        });
        this.finishButton = findViewById(R.id.finish_tangram_button);
        finishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Score 1 is the number of moves and score 2 is how many pieces the assembly
                // holds; the round number travels as extra data.
                gameScore.setScore1(numberOfMovements);
                gameScore.setScore2(playerAssembly.getTangramShapes().size());
                gameScore.setExtraData("" + tangramRound);
                showDialogsAndSendResult(DIALOG_PLAY_AGAIN);
            }
        });
    }




    @Override
    protected void addQuitButton() {
        // Places the quit button on the right-hand side.
        addQuitButtonOnRight();
    }


    /**
     * Listener installed on every piece view in initTangrams. ACTION_DOWN grabs the piece,
     * ACTION_MOVE drags it and decides between rotating and moving, and ACTION_UP/CANCEL snaps,
     * rotates or restores it, then updates the assembly and the contour.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        final ImageView item = (ImageView) view;

        //convertir les positions des doigts en entiers
        int X = (int) motionEvent.getRawX();
        int Y = (int) motionEvent.getRawY();

        TangramShape currentShapeTouched = getTangramShape(item);
        this.currentShape = currentShapeTouched;


        Bitmap bitmap = ((BitmapDrawable) item.getDrawable()).getBitmap();
        Bitmap newBitmap = Bitmap.createBitmap(bitmap);

        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
        int pixel = 0;
        switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {//outils de vérification pour déplacer les pièces si le pixel sélectionné n'est pas transparent

                try {
                    // Reads the bitmap at the touch point in view coordinates; an out-of-range
                    // point throws, the exception is caught, and pixel stays 0, so such touches
                    // are rejected like transparent ones.
                    pixel = newBitmap.getPixel((int) motionEvent.getX(), (int) motionEvent.getY());

                } catch (Exception e) {
                    e.printStackTrace();
                }

                // A fully transparent pixel returns false without consuming the touch, so a piece
                // lying under the transparent corner of this image can take it instead.
                if (pixel == 0) {
                    return false;
                }

                // Draws the grabbed piece above the others while it is dragged.
                currentShape.getShape().bringToFront();
                this.previousPosition = new int[]{currentShapeTouched.getCenterRow(), currentShapeTouched.getCenterCol()}; //stocke les coordonnées de la position actuelle de la forme prête à être déplacée.

                shapeInitialCenterPos.x = item.getX() + (currentShapeTouched.getWidth() / 2);
                shapeInitialCenterPos.y = item.getY() + (currentShapeTouched.getHeight() / 2);
                rotate = true;

                // Offset from the finger to the view's top-left corner; the move case subtracts it
                // to keep the grab point fixed.
                xDelta = X - view.getLeft();
                yDelta = Y - view.getTop();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                layoutParams.leftMargin = X - xDelta;
                layoutParams.topMargin = Y - yDelta;
                // Right and bottom margins are derived from the screen size so the view keeps its
                // own size when dragged near the edges.
                layoutParams.rightMargin = view.getWidth() - layoutParams.leftMargin - screenWidth;
                layoutParams.bottomMargin = view.getHeight() - layoutParams.topMargin - screenHeight;
                view.setLayoutParams(layoutParams);


                shapeCurrentCenterPos.x = item.getX() + (currentShapeTouched.getWidth() / 2);
                shapeCurrentCenterPos.y = item.getY() + (currentShapeTouched.getHeight() / 2);

                // Pixel distance the piece's center has travelled since ACTION_DOWN.
                float distanceBetweenShapes = playerAssembly.rawDistance(shapeInitialCenterPos, shapeCurrentCenterPos);

                // au-delà d'une case de déplacement, la pièce est déplacée au lieu d'être tournée
                float moveAccuracyAllowed = 1f;
                // The distance is divided by the normalization reference and rounded. For example,
                // with a 10 px reference, 4 px rounds to 0 and still rotates, while 6 px rounds to
                // 1 and counts as a move, so the threshold is effectively half a reference unit.
                if(Math.round(distanceBetweenShapes / (playerAssembly.getNormalizationReference())) >= moveAccuracyAllowed) {
                    rotate = false;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Recomputing the offset from the current position makes X - xDelta equal the
                // view's current left, so the margins below pin the view where it was dropped.
                xDelta = X - view.getLeft();
                yDelta = Y - view.getTop();

                layoutParams.leftMargin = X - xDelta;
                layoutParams.topMargin = Y - yDelta;
                layoutParams.rightMargin = view.getWidth() - layoutParams.leftMargin - screenWidth;
                layoutParams.bottomMargin = view.getHeight() - layoutParams.topMargin - screenHeight;
                view.setLayoutParams(layoutParams);

                // Clears the old contour before the assembly is rebuilt and redrawn.
                tangramDrawView.clear();

                // Grid cell under the piece's center; either index is -1 when the center falls
                // outside the grid.
                final int[] rowCol = gridPositioner.getRowColumn(item.getX() + (currentShapeTouched.getWidth() / 2), item.getY() + (currentShapeTouched.getHeight() / 2)); //stocker la position X et Y de chaque pièce déplacée pour les repositionner dans la grille


                if (rowCol[0] != -1 && rowCol[1] != -1) {
                    if(rotate) {
                        // A rotation keeps the stored center cell, so moveShapeAndPoints snaps any
                        // small drag back to where the piece was.
                        rotate45deg(currentShape);
                    }else {
                        currentShapeTouched.setCenterRow(rowCol[0]);
                        currentShapeTouched.setCenterCol(rowCol[1]);
                        numberOfMovements++;
                    }

                }
                else{
                    // Drops outside the grid put the piece back in the cell saved at ACTION_DOWN.
                    currentShapeTouched.setCenterRow(previousPosition[0]);
                    currentShapeTouched.setCenterCol(previousPosition[1]);
                }


                // Snaps the view onto its center cell and rebuilds the unrotated vertex list.
                moveShapeAndPoints(currentShapeTouched);

                // Must follow moveShapeAndPoints, which rebuilds axis-aligned vertices that this
                // call then turns by the view's current rotation.
                currentShapeTouched.rotatePoints(currentShapeTouched.getShape().getRotation());

                updateAssembly(currentShape);

                redrawLinesAndPoints();
                return false;
            }
            default:
                return false;
        }
    }

    @Override
    protected ViewGroup getGameLayout() {
        return (ViewGroup) findViewById(R.id.root_tangram);
    }

    @Override
    public void calculScore() {
        // Stores the same two scores as the finish button: moves and pieces in the assembly.
        super.calculScore();
        gameScore.setScores(numberOfMovements, playerAssembly.getTangramShapes().size());
    }


    private void loadSolution(int tangramRound) {
        // The solution arrives as a serializable intent extra; its edge lengths are normalized by
        // the same cell width as the player's assembly.
        this.currentSolution = (TangramSolution) getIntent().getSerializableExtra("tangramSolution");
        this.currentSolution.setNormalizationReference(gridPositioner.getCaseWidth());
        this.currentSolution.loadShapesImages(this);

    }


    private void initShapes() {
        // Can be called again: old piece views are taken off the layout and the list emptied
        // first, so pieces are not stacked twice.
        tangramDrawView.clear();

        Log.d(TAG, "initShapes for tangram model number " + tangramRound);

        if(!(shapeList.size() == 0)) { //retirer les ImageView de la vue
            for (int i = 0; i < shapeList.size(); i++) {
                exerciseLayout.removeView(shapeList.get(i).getShape());
            }
            shapeList.clear();
        }
        //la pièce dans la vue sera retournée s'il est nécessaire de renverser le parallélogramme de la solution.
        boolean flipShapes = currentSolution.getFlipParallelogram();


        if (!flipShapes) {
            Log.d(TAG, "initShape if with parallelogram /__/");
            // Sizes are multiples of the cell size: 14 cells for the square and little triangles,
            // 20 for the medium triangle, 28 for the big ones, and 10 by 30 for the parallelogram.
            this.square = new TangramShape(this, SQUARE_SHAPE, gridPositioner.getCaseWidth()*14, gridPositioner.getCaseHeight()*14, 39, 49);
            this.mediumTriangle = new TangramShape(this, MEDIUM_TRIANGLE_SHAPE, gridPositioner.getCaseWidth()*20, gridPositioner.getCaseHeight()*20, 49, 49);
            this.bigTriangle1 = new TangramShape(this, BIG_TRIANGLE_SHAPE_1, gridPositioner.getCaseWidth()*28, gridPositioner.getCaseHeight()*28, 19, 39);
            this.bigTriangle2 = new TangramShape(this, BIG_TRIANGLE_SHAPE_2, gridPositioner.getCaseWidth()*28, gridPositioner.getCaseHeight()*28, 39, 19);
            this.littleTriangle1 = new TangramShape(this, LITTLE_TRIANGLE_SHAPE_1, gridPositioner.getCaseWidth()*14, gridPositioner.getCaseHeight()*14, 29, 59);
            this.littleTriangle2 = new TangramShape(this, LITTLE_TRIANGLE_SHAPE_2, gridPositioner.getCaseWidth()*14, gridPositioner.getCaseHeight()*14, 49, 39);
            this.parallelogram = new TangramShape(this, PARALLELOGRAM_SHAPE, gridPositioner.getCaseWidth()*10, gridPositioner.getCaseHeight()*30, 54, 34);

            // Starting angles in degrees; taps add 45 at a time through rotate45deg.
            bigTriangle1.rotateShape(-45);
            bigTriangle2.rotateShape(-135);
            square.rotateShape(45);
            mediumTriangle.rotateShape(-90);
            littleTriangle1.rotateShape(45);
            littleTriangle2.rotateShape(135);
            parallelogram.rotateShape(90);

        } else {
            Log.d(TAG, "initShape else with parallelogram \\__\\");
            this.square = new TangramShape(this, SQUARE_SHAPE, gridPositioner.getCaseWidth()*14, gridPositioner.getCaseHeight()*14, 49, 39);
            this.mediumTriangle = new TangramShape(this, MEDIUM_TRIANGLE_SHAPE, gridPositioner.getCaseWidth()*20, gridPositioner.getCaseHeight()*20, 49, 49);
            this.bigTriangle1 = new TangramShape(this, BIG_TRIANGLE_SHAPE_1, gridPositioner.getCaseWidth()*28, gridPositioner.getCaseHeight()*28, 19, 39);
            this.bigTriangle2 = new TangramShape(this, BIG_TRIANGLE_SHAPE_2, gridPositioner.getCaseWidth()*28, gridPositioner.getCaseHeight()*28, 39, 19);
            this.littleTriangle1 = new TangramShape(this, LITTLE_TRIANGLE_SHAPE_1, gridPositioner.getCaseWidth()*14, gridPositioner.getCaseHeight()*14, 39, 49);
            this.littleTriangle2 = new TangramShape(this, LITTLE_TRIANGLE_SHAPE_2, gridPositioner.getCaseWidth()*14, gridPositioner.getCaseHeight()*14, 59, 29);
            this.parallelogram = new TangramShape(this, PARALLELOGRAM_SHAPE, gridPositioner.getCaseWidth()*10, gridPositioner.getCaseHeight()*30, 34, 54);

            bigTriangle1.rotateShape(-45);
            bigTriangle2.rotateShape(-135);
            square.rotateShape(45);
            mediumTriangle.rotateShape(-90);
            littleTriangle1.rotateShape(45);
            littleTriangle2.rotateShape(135);
            parallelogram.rotateShape(0);
            // Negating scaleY mirrors the parallelogram vertically; moveShapeAndPoints builds the
            // matching mirrored vertices when the flip flag is set.
            parallelogram.getShape().setScaleY(parallelogram.getShape().getScaleY()*-1);

        }
        // This order is the one in which updateAssembly tries to attach other pieces.
        shapeList.add(square);
        shapeList.add(mediumTriangle);
        shapeList.add(bigTriangle1);
        shapeList.add(bigTriangle2);
        shapeList.add(littleTriangle1);
        shapeList.add(littleTriangle2);
        shapeList.add(parallelogram);
    }


    /**
     * Places a piece so its center sits on the center of its grid cell, then rebuilds its vertices
     * around that spot. For example, a center at (400, 300) with a 140 × 140 piece gives a
     * top-left corner of (330, 230).
     */
    private void moveShapeAndPoints(TangramShape shape) {


        float[] currentPos = gridPositioner.getCoordinates(shape.getCenterRow(), shape.getCenterCol()); //les valeurs X et Y retournées sont le centre de chaque case retrouvée dans la grille
        //calcul des nouvelles coordonnées de chaque sommet de la pièce
        float shapeTopLeftXPos = currentPos[0] - (shape.getWidth() / 2);
        float shapeTopLeftYPos = currentPos[1] - (shape.getHeight() / 2);
        float[] newShapePos = new float[]{shapeTopLeftXPos, shapeTopLeftYPos};


        //calcul des points de la forme en fonction du coin gauche défini par les calculs.
        if (shape.equals(square)) {
            shape.getVertexList().clear();
            shape.addVertex(new PointF(newShapePos[0], newShapePos[1]));
            shape.addVertex(new PointF(newShapePos[0] + shape.getWidth(), newShapePos[1]));
            shape.addVertex(new PointF(newShapePos[0] + shape.getWidth(), newShapePos[1] + shape.getHeight()));
            shape.addVertex(new PointF(newShapePos[0], newShapePos[1] + shape.getHeight()));
        }  else if (shape.equals(parallelogram)) {
            shape.getVertexList().clear();
            // For a 100 × 300 parallelogram at (0, 0), the vertices are (0,0), (100,100),
            // (100,300), (0,200); the flipped branch mirrors these top to bottom.
            if (!currentSolution.getFlipParallelogram()) {
                shape.addVertex(new PointF(newShapePos[0], newShapePos[1]));
                shape.addVertex(new PointF(newShapePos[0] + shape.getWidth(), newShapePos[1] + (shape.getHeight() / 3)));
                shape.addVertex(new PointF(newShapePos[0] + shape.getWidth(), newShapePos[1] + shape.getHeight()));
                shape.addVertex(new PointF(newShapePos[0], newShapePos[1] + ((2 * shape.getHeight()) / 3)));
            } else {
                shape.addVertex(new PointF(newShapePos[0], newShapePos[1] + (shape.getHeight() / 3)));
                shape.addVertex(new PointF(newShapePos[0] + shape.getWidth(), newShapePos[1]));
                shape.addVertex(new PointF(newShapePos[0] + shape.getWidth(), newShapePos[1] + ((2 * shape.getHeight()) / 3)));
                shape.addVertex(new PointF(newShapePos[0], newShapePos[1] + shape.getHeight()));
            }
        } else { //triangles
            // Triangles get a right angle at the bottom-left: top-left, bottom-right, bottom-left.
            shape.getVertexList().clear();
            shape.addVertex(new PointF(newShapePos[0], newShapePos[1]));
            shape.addVertex(new PointF(newShapePos[0] + shape.getWidth(), newShapePos[1] + shape.getHeight()));
            shape.addVertex(new PointF(newShapePos[0], newShapePos[1] + shape.getHeight()));
        }
        //déplacer les coordonnées de la forme à celles précédemment calculées.
        shape.getShape().setX(newShapePos[0]);
        shape.getShape().setY(newShapePos[1]);

    }

    /**
     * Adds each piece view with this activity as its touch listener, sizes it, snaps it to its
     * cell and rotates its vertices. It then resets progress and the assembly, so the starting
     * layout counts for nothing.
     */
    private void initTangrams() {

        for (TangramShape t : shapeList) {
            //intégrer les formes du tangram à la vue
            t.getShape().setOnTouchListener(this); //implémente l'interface onTouchListener à chaque image du tangram
            exerciseLayout.addView(t.getShape());
            // The view's layout size is the piece's width and height, truncated to whole pixels.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) t.getWidth(), (int) t.getHeight());
            t.getShape().setLayoutParams(params);

            moveShapeAndPoints(t);
            t.rotatePoints(t.getShape().getRotation());

        }

        progressBar.setProgress(0);
        solutionPercentage.setText("0%");
        // Emptied after placement, so pieces join the assembly only once the player touches them.
        playerAssembly.clearAll();

        redrawLinesAndPoints();

        tangramModel.setBackgroundResource(getResources().getIdentifier("tangram_model_" + tangramRound, "drawable", getPackageName()));


    }


    /**
     * Matches by reference against each piece's view; returns null when the view belongs to no
     * piece.
     */
    private TangramShape getTangramShape(ImageView x) {
        for (TangramShape t : shapeList) {
            if (t.getShape() == x) {
                return t;
            }

        }
        return null;
    }


    /**
     * Turns the piece by 45 degrees; a null piece is ignored.
     */
    private void rotate45deg(TangramShape shape) {
        if(shape != null){
            shape.rotateShape(45);
        }
    }

    /**
     * Rebuilds allPoints as the vertices of every piece, in shapeList order.
     */
    private void updateAllPoints() {
        this.allPoints.clear();
        if (this.shapeList.size() > 0) {
            for (TangramShape s : shapeList) {
                this.allPoints.addAll(s.getVertexList());
            }
        }
    }


    private void redrawLinesAndPoints() {

        // The contour is drawn with small black circles; the paint is then left red with radius 10
        // for any later draw.
        tangramDrawView.setCircleRadius(5);
        tangramDrawView.setPaintColor(Color.BLACK);
        tangramDrawView.drawContour(playerAssembly.getVerticesList());

        tangramDrawView.setCircleRadius(10);
        tangramDrawView.setPaintColor(Color.RED);
        // Keeps the contour layer above the piece views.
        tangramDrawView.bringToFront();


    }

    /**
     * Keeps the assembly consistent after a drop. A piece new to the assembly is added, and if it
     * is now the only one, the assembly is cleared and rebuilt from it alone. A lone piece that
     * was already there has its vertex data recomputed, then each other piece is offered in
     * shapeList order until one is accepted. Otherwise the moved piece is taken out, the rest are
     * rebuilt, and it is added back with its new position.
     */
    private void updateAssembly(TangramShape shape) {



        if(!playerAssembly.getTangramShapes().contains(shape)) {
            playerAssembly.addShapeToAssembly(shape);

            if(playerAssembly.getTangramShapes().size() == 1) {
                playerAssembly.clearAll();
                playerAssembly.addShapeToAssembly(shape);
            }

        } else {
            if(playerAssembly.getTangramShapes().size() == 1) {
                playerAssembly.clearVerticeData();
                playerAssembly.updateShapeInAssembly(shape);

                ArrayList<TangramShape> tShapeList = new ArrayList<>(shapeList);
                tShapeList.remove(shape);
                for (TangramShape s : tShapeList) {
                    if(playerAssembly.addShapeToAssembly(s)){
                        break;
                    }
                }



            } else {
                playerAssembly.getTangramShapes().remove(shape);

                playerAssembly.clearVerticeData();
                for (TangramShape s : playerAssembly.getTangramShapes()) {
                    playerAssembly.updateShapeInAssembly(s);
                }
                playerAssembly.addShapeToAssembly(shape);
            }
        }

        //modifier le score en fonction de la complétion du tangram.
        progressBar.setProgress((int) getCompletionPercentage());
        solutionPercentage.setText(String.format("%d%%", progressBar.getProgress()));

        if (progressBar.getProgress() >= 95) {
            finishButton.setVisibility(View.VISIBLE);
        } else {
            finishButton.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Allows 15 degrees either way: a reference of 90 accepts 104 but not 106.
     */
    private boolean isAngleCloseEnough(float ref, float value) { //ici ref est l'angle de la forme enregistré dans la solution, et value l'angle de la forme créée par le joueur.
        final int degreeMargin = 15;

        if (Math.abs(ref - value) <= degreeMargin) {
            return true;
        }
        return false;
    }

    /**
     * Allows 2 units either way: a reference of 14 accepts 15.5 but not 16.5.
     */
    private boolean isLengthCloseEnough(float ref, float value) { //similaire à isAngleCloseEnough()

        final float errorMargin = 2f;

        final float dist = Math.abs(ref - value);


        if (dist <= errorMargin) {
            return true;
        }
        return false;
    }


    /**
     * Scores the assembly by the longest run of consecutive edge lengths, then angles, that match
     * the solution in order, trying every starting offset of the player's lists. The result is
     * capped by the share of the total area the assembly covers.
     */
    private float getCompletionPercentage() {

        ArrayList<Float> assemblyLengths = new ArrayList<>(playerAssembly.getEdgeLengths());
        ArrayList<Float> assemblyAngles = new ArrayList<>(playerAssembly.getAngles());

                //dupliquer la solution en ajoutant les valeurs des distances à la fin de la liste. Simule une sorte d'effet "miroir".
        ArrayList<Float> solutionLengths = new ArrayList<>(currentSolution.getEdgeLengths());
        // Doubling the solution list lets a matching run wrap past its end. For example, solution
        // [a, b, c] becomes [a, b, c, a, b, c], so an assembly [c, a] matches at the third and
        // fourth entries for a score of 2.
        ArrayList<Float> sldist = new ArrayList<>(solutionLengths);
        solutionLengths.addAll(sldist);

        ArrayList<Float> solutionAngles = new ArrayList<>(currentSolution.getAngles());
        ArrayList<Float> slang = new ArrayList<>(solutionAngles);
        solutionAngles.addAll(slang);

        int maxLenScore = 0;


        //décale la liste des valeurs comprises dans assemblyLengths d'un rang vers la droite de 0 au total d'éléments, et cela jusqu'à ce la solution ait été trouvée.
        for (int i = 0; i < assemblyLengths.size(); i++) {
            // Collections.rotate works in place, so turning the list by one place each pass tries
            // every offset from the original order once: 1, 2, ..., size (the last is the original).
            Collections.rotate(assemblyLengths, 1);
            int currentLenScore = 0;
            for (int k = 0, j = 0; k < solutionLengths.size(); k++) {
                // j walks the player's list while k walks the solution. A full match of every
                // player value sets the score to the list size and stops; any miss restarts the
                // run at the player's first value.
                if (isLengthCloseEnough(solutionLengths.get(k), assemblyLengths.get(j))) {
                    currentLenScore++;
                    j++;
                    if (j == assemblyLengths.size()) {
                        maxLenScore = currentLenScore;
                        break;
                    }
                } else {
                    j = 0;
                    if (currentLenScore > maxLenScore) {
                        maxLenScore = currentLenScore;
                    }
                    currentLenScore = 0;
                }
            }
        }


        //même procédure pour les angles, le score de départ étant celui obtenu pour les longueurs.
        int maxAngScore = maxLenScore;
        for (int i = 0; i < assemblyAngles.size(); i++) {
            Collections.rotate(assemblyAngles, 1);
            int currentAngScore = 0;
            for (int k = 0, j = 0; k < solutionAngles.size(); k++) {
                if (isAngleCloseEnough(solutionAngles.get(k), assemblyAngles.get(j))) {
                    currentAngScore++;
                    j++;
                    if (j == assemblyAngles.size()) {
                        maxAngScore = currentAngScore;
                        break;
                    }
                } else {
                    j = 0;
                    if (currentAngScore > maxAngScore) {
                        maxAngScore = currentAngScore;
                    }
                    currentAngScore = 0;
                }
            }
        }

        // Averages the angle and length match ratios over the solution's original counts, half of
        // each doubled list. For example, 4 of 8 angles and 6 of 8 lengths give (0.5 + 0.75) / 2 =
        // 0.625.
        float percentage1 = ((maxAngScore / (solutionAngles.size() / 2f)) + (maxLenScore / (solutionLengths.size() / 2f))) / 2;

        // Assembly area in cell units over the full tangram area; for example, 784 of 1568 gives
        // 0.5.
        float percentage2 = playerAssembly.getRawArea() / (gridPositioner.getCaseWidth() * gridPositioner.getCaseHeight());
        percentage2 = percentage2/ totalShapeArea;

        // Taking the smaller ratio keeps a small assembly with well-matched edges from scoring
        // high. With the two examples above, min(0.625, 0.5) × 100 gives 50.
        float percentage = Math.min(percentage1, percentage2) * 100;

        return percentage;
    }

    @Override
    public void initialize() {
    }
}
