/*
 * Runs a picture puzzle: the image is cut into a grid of tiles, and the player drags one tile onto
 * another cell to swap the two until every cell holds its own tile. initialize either reads a
 * saved game or makes a new shuffled order; online games fetch the order and image from the
 * server. The loading runs on a worker thread that is joined before initViews loads the bitmap.
 * resizeAndShuffleImages then slices the bitmap, lays out the tiles and wires touch handling. The
 * tile order array is the shared state that swaps, saving and the completion check all use.
 */
package com.teltano.games.games.puzzleplus;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.GlideApp;
import com.teltano.games.common.utils.StimartConnectionConstants;
import com.teltano.games.games.GameActivity;
import com.teltano.games.games.GameImage;
import com.teltano.games.games.GameImageActivity;
import com.teltano.stimart.common.models.AppResourcesManager;
import com.teltano.stimart.common.models.GamePersonInfo;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.MathRandom;
import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.platform.server.Http;
import com.brimevel.tools.BitmapUtils;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The same object listens to its tiles' touches, to the play button's clicks and to the completion
 * delay animation.
 */
public class PuzzleActivity extends GameImageActivity implements View.OnTouchListener, View.OnClickListener, Animation.AnimationListener {

    private static final String TAG = "PuzzleActivity";
    ViewGroup _root;
    /**
     * Grid size, cell size in pixels, the finger-to-tile offset kept while dragging, the start
     * cell (j0, i0), the hovered or drop cell (j1, i1), the touch start point, and the display
     * size used for both slicing and hit testing.
     */
    private int NB_ROWS, NB_COLS, caseHeight, caseWidth, _xDelta, _yDelta, j0, j1, i0, i1, X0, Y0, width, height;
    /**
     * Cell edges for hit testing: positionJ holds left edges with width as its last entry, and
     * positionI holds row bottom edges counted from the bottom row, falling to 0 at the top.
     */
    private int[] positionJ, positionI;
    /**
     * Tiles indexed [column][row], with row 0 at the bottom of the screen; swaps rearrange this
     * grid so each entry is the view now shown in that cell.
     */
    private ImageView[][] imageViews;
    /**
     * Cell k = column * NB_ROWS + row shows tile currentImageOrder[k].
     */
    private int[] currentImageOrder;
    /**
     * Tiles in the order they were cut, so index t is the piece that belongs in cell t.
     */
    private ArrayList<ImageView> puzzleTiles = new ArrayList<>();
    boolean isGameStarted = false;
    boolean isGameResumed = false;
    /**
     * Highlight drawn over the cell under a dragged tile.
     */
    ImageView allumage ;
    private Animation.AnimationListener listenerAnimation;
    private int durationAnim, durationWait, btnMargin, btnDimensionX, btnDimensionY;
    ColorizableButton play;
    ImageView peinture;
    /**
     * True while the puzzle grid is shown, false while the full picture is shown.
     */
    private boolean puzzleActif;
    /**
     * Set once the puzzle is solved; after that every drag is ignored.
     */
    boolean verrou;
    TranslateAnimation anim_2;
    private TranslateAnimation anim1;
    Bitmap loadedBitmap;
    Animation animTranslate, wait;
    RelativeLayout puzzleLayout, buttons;
    /**
     * Number of times the player switched from the puzzle back to the full picture.
     */
    int nbReviewPuzzle;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // doFinish is read right after the parent's onCreate; when it is set, no layout or game
        // state is built.
        if(doFinish)
            return;
        Tools.hideButtonBar(getWindow());
        Log.d(TAG, "onCreate()");
        setContentView(R.layout.game_puzzle_layout);
        RelativeLayout root = findViewById(R.id.root);
        imageLoader.loadImageBackground(R.drawable.puzzle_background, root);
        this.initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate, so initialize has already read any saved data for this game before
        // removeSavedGame is called.
        removeSavedGame();
    }

    @Override
    public void initialize() {
        final Intent intent = getIntent();

        // Grid and screen sizes must be known before the worker thread sizes currentImageOrder
        // from them.
        initDimensions();

        final GamePersonInfo savedPuzzleInfo = GameActivity.getSavedDataForGame(Person.currentPerson, Game.currentGame.level, this);
        Context myActivity = this;
        Thread thread = new Thread( new Runnable() {
            public void run()
            {
                // On resume, info1 holds '#'-separated fields: the tile order, the image as JSON,
                // the result id and, when a fourth field exists, the online game id; info2 holds
                // the elapsed time.
                if (!Game.currentGame.isNewGame && savedPuzzleInfo != null) {
                    Log.d(TAG, savedPuzzleInfo.getInfo1());
                    String[] splittedInfos = savedPuzzleInfo.getInfo1().split("#");
                    //images ids
                    final int nb_images_ids = NB_COLS * NB_ROWS;
                    // The array is sized from the current level's grid, and only as many entries
                    // as the saved order lists are filled.
                    currentImageOrder = new int[nb_images_ids];
                    String[] splittedData = splittedInfos[0].split(",");
                    for(int i = 0; i < splittedData.length; i++) {
                        currentImageOrder[i] = Integer.parseInt(splittedData[i]);
                    }
                    try {
                        JSONObject gameImageObject = new JSONObject(splittedInfos[1]);
                        currentGameImage = new GameImage(gameImageObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    gameResultId = Integer.valueOf(splittedInfos[2].trim());
                    Log.d(TAG, "Get result id from GPI : " + gameResultId);

                    if (splittedInfos.length == 4) {
                        Game.currentGame.onlineGameId = Integer.valueOf(splittedInfos[3].trim());
                        Game.currentGame.onlineMode = true;
                    }

                    time = Long.valueOf(savedPuzzleInfo.getInfo2());
                    isGameResumed = true;
                    puzzleActif = true ;
                } else {
                    // A saved game exists but a new one was requested, so the old result is marked
                    // interrupted using its result id field.
                    if (savedPuzzleInfo != null) {
                        String[] splittedInfos = savedPuzzleInfo.getInfo1().split("#");
                        setResultInterrupted(Integer.valueOf(splittedInfos[2].trim()));
                    }
                    // The order is made before the online branch because getOnlinePuzzle sends it
                    // in the request and then overwrites it with the server's order.
                    generatePiecesOrder();

                    // if game is new Game
                    if (Game.currentGame.onlineMode) {
                        getOnlinePuzzle();
                    } else {
                        // Offline, the image comes from one of two static lists: rank picks from
                        // the per-level list, and when rank is missing (-1), rankV picks from the
                        // full list.
                        final int rank = intent.getIntExtra("rank", -1);
                        final int rankV = intent.getIntExtra("rankV", -1);
                        if (rank == -1)
                            currentGameImage = AllImagesActivity.puzzlesArray[rankV];
                        else
                            currentGameImage = ChooseImageActivity.puzzlesByLevel[rank];
                    }
                    currentGameImage.flagName = "flag_" + AppManager.getAppManager().getMainLang();
                    Log.e(TAG, "run: " + currentGameImage.flagName);
                    if (Game.getBilingualManager() != null)
                        Game.getBilingualManager().setBilingualDescription(currentGameImage, myActivity, AppManager.getAppManager(myActivity).getMainLang());
                    time = 0;
                }
            }
        });
        // A separate thread lets getOnlinePuzzle use the network off the main thread; join then
        // waits for it, so currentGameImage and currentImageOrder are set before initViews reads
        // them.
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


        verrou = false;

        durationAnim = getResources().getInteger(R.integer.duration_puzzle_anim);
        durationWait = getResources().getInteger(R.integer.duration_puzzle_quizzle_wait_anim);

        initViews();
        super.initialize();
    }

    /**
     * Asks the server to start an online game with the locally shuffled order, then takes the game
     * id, tile order and image from the JSON reply. A non-empty "error" field reports code 99; a
     * missing id or no reply at all reports 18. It runs on the loading thread, so onSuccess is
     * posted to the UI thread.
     */
    private void getOnlinePuzzle() {
        String result = null;
        try {
            int userId = Account.loadAccount(PreferenceManager.getDefaultSharedPreferences(this)).getUserId();
            String url = StimartConnectionConstants
                    .urlStartOnlineGame(Game.currentGame, Person.currentPerson.getServerId(),
                            userId, 0, Game.currentGame.allPurposeDynamicStringParam, Tools.arrayToString(",", currentImageOrder));
            Log.d(TAG, "URL -> " + url);
            result = Http.queryServer(url);
            Log.d(TAG, result);
            Log.d(TAG, url);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null){
            try {
                final JSONObject jSonResult = new JSONObject(result);
                int returnCode = 0;
                if (!jSonResult.optString("error").equals("")) {
                    returnCode = 99;
                    onError(returnCode);
                } else {
                    // optInt gives -1 when the game object has no id, which selects the error
                    // branch below.
                    Game.currentGame.onlineGameId = jSonResult.getJSONObject("game").optInt("id", -1);
                    if (Game.currentGame.onlineGameId != -1) {
                        String gameContentString = jSonResult.optString("gameContent", "");
                        // When gameContent is empty, the locally made order and image stay in use
                        // and onSuccess is not called.
                        if (!gameContentString.isEmpty()) {
                            // Only the first '#' field is read; it holds the order as
                            // comma-separated tile numbers.
                            String puzzleOrderString = gameContentString.split("#")[0];
                            String[] splittedGameContent = puzzleOrderString.split(",");
                            for(int i = 0; i < splittedGameContent.length; i++) {
                                currentImageOrder[i] = Integer.parseInt(splittedGameContent[i]);
                            }

                            try {
                                JSONObject gameImageObject = jSonResult.getJSONObject("gameImage");
                                currentGameImage = new GameImage(gameImageObject);
                                Log.d(TAG, "getOnlinePuzzle : image is " + currentGameImage.title);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        onSuccess(jSonResult);
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        onError(18);
                    }
                }
                Log.d(TAG, result); //logs the result
                Log.d(TAG, " returnCode : " + returnCode);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            onError(18);
        }
    }

    private void initDimensions() {
        // Each level's row and column counts come from integer resource arrays indexed by level -
        // 1, so level 1 uses the first entry.
        NB_ROWS = Tools.intResourceArray(this, R.string.puzzle_nb_rows)[Game.currentGame.level - 1];
        NB_COLS = Tools.intResourceArray(this, R.string.puzzle_nb_columns)[Game.currentGame.level - 1];

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        width = displayMetrics.widthPixels;
        height = displayMetrics.heightPixels;

        // Integer division leaves any remainder pixels outside the grid: a width of 1000 with 3
        // columns gives 333-pixel cells covering 999 pixels.
        caseWidth = width / NB_COLS;
        caseHeight = height / NB_ROWS;

        btnDimensionX = (int)getResources().getDimension(R.dimen.quit_button_width);
        btnDimensionY = (int)getResources().getDimension(R.dimen.quit_button_height);
        btnMargin = (int)getResources().getDimension(R.dimen.quit_button_margin);
    }

    /**
     * Stretches the bitmap to the full display size. Each axis is scaled separately, so the aspect
     * ratio is not kept: a 1000 x 500 image on a 2000 x 1200 display is scaled 2.0 across and 2.4
     * down.
     */
    public Bitmap scaleImage(Bitmap bitmap) {
        float scaleWidth = ((float) width) / bitmap.getWidth();
        float scaleHeight = ((float) height) / bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Resize the bit map.
        matrix.postScale(scaleWidth, scaleHeight);
        // Recreate the new Bitmap.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                bitmap.getHeight(), matrix, true);
    }

    /**
     * Finds the views, then gets the puzzle bitmap either from a URL through Glide or from a local
     * file; both paths end in resizeAndShuffleImages, which needs loadedBitmap set.
     */
    public void initViews() {
        //load main root layout
        _root = findViewById(R.id.root);
        allumage = findViewById(R.id.allumage);

        play = findViewById(R.id.play);
        play.configureNextButton();

        peinture = findViewById(R.id.peinture);
        puzzleLayout = findViewById(R.id.puzzle);
        buttons = findViewById(R.id.buttons);
        if (currentGameImage.path != null && !currentGameImage.path.isEmpty()) {
            String imageUrl;
            // A new game's path is joined to the server base URL. A resumed game's path is used
            // unchanged, because onResourceReady writes the full URL back into path.
            if (Game.currentGame.isNewGame)
                imageUrl = ConnectionConstants.STIMART_URL + currentGameImage.path;
            else
                imageUrl = currentGameImage.path;
            Log.d(TAG, "initViews from url " + imageUrl);
            try {
                GlideApp.with(this)
                        .asBitmap()
                        .load(imageUrl)
                        .listener(new RequestListener<Bitmap>() {
                            // submit() calls this listener on a loader thread, so the screen is
                            // changed on the UI thread.
                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                // A failed download ends the activity with the sync-error message.
                                Log.d(TAG, "initViews failed...");
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        quitCurrentActivity(getString(R.string.passynchro_res));
                                    }
                                });
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                loadedBitmap = resource;
                                Log.d(TAG, "initViews with resource " + loadedBitmap);
                                currentGameImage.path = imageUrl;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        resizeAndShuffleImages();
                                    }
                                });
                                return false;
                            }
                        })
                        .submit();
            } catch (Exception e) {
                e.printStackTrace();
                // Errors thrown while building the request also end the activity.
                quitCurrentActivity(getString(R.string.passynchro_res));
            }
        } else {
            Log.d(TAG, "initViews from resources");
            // Local images are decoded from the app's image folder at screen size.
            loadedBitmap = BitmapUtils.createBitmapFromFile(
                    AppResourcesManager.getAppResourcesManager().getPathImages() + currentGameImage.image, width, height);

            // Called directly because this branch already runs on the UI thread, inside onCreate.
            resizeAndShuffleImages();
        }

    }

    /**
     * Cuts the screen-sized bitmap into one tile per cell, builds the grid, applies
     * currentImageOrder and lays out the tiles. It always ends with puzzleActif false and the
     * puzzle layout hidden, even for a resumed game, so the player opens the puzzle with the play
     * button.
     */
    private void resizeAndShuffleImages() {
        Log.d(TAG, "initViews : resize puzzle image " + loadedBitmap );

        Bitmap srcBMP = scaleImage(loadedBitmap);
        // The original is freed only when scaling produced a new bitmap, since Bitmap.createBitmap
        // can return the source itself when nothing changes.
        if (loadedBitmap != srcBMP && !Game.currentGame.onlineMode) {
            // the source bitmap is not recycled in online mode
            loadedBitmap.recycle();
        }
        loadedBitmap = null;
        imageLoader.addBitmap(currentGameImage.image, srcBMP);
        imageViews = new ImageView[NB_COLS][NB_ROWS];
        for (int j = 0; j < NB_COLS; j++) {
            for (int i = 0; i < NB_ROWS; i++) {
                imageViews[j][i] = new ImageView(this);
                puzzleLayout.addView(imageViews[j][i]);
                // Rows count from the bottom: row i is cut from y = (NB_ROWS - 1 - i) *
                // caseHeight, so with 3 rows of 200 px, row 0 is taken from y = 400 and row 2 from
                // y = 0.
                Bitmap scaledBT = Bitmap.createBitmap(srcBMP, j * caseWidth, (NB_ROWS - 1 - i) * caseHeight, caseWidth, caseHeight);
                imageLoader.addBitmap(currentGameImage.image + i, scaledBT);
                imageViews[j][i].setImageBitmap(scaledBT);
                imageViews[j][i].setOnTouchListener(this);
                // Adding tiles column by column, then row by row, makes the tile index t = j *
                // NB_ROWS + i, the same indexing that currentImageOrder uses.
                puzzleTiles.add(imageViews[j][i]);
            }
        }

        // Rearranges imageViews from currentImageOrder; setCasesPosition below then moves each
        // view to its new cell.
        this.blendPiecesPuzzle();

        imageLoader.loadImageBackground(R.drawable.puzzle_allumage, allumage);
        imageLoader.loadImageBackground(currentGameImage.image, peinture);

        play.setOnClickListener(this);

        positionI = new int[NB_ROWS + 1];
        positionJ = new int[NB_COLS + 1];
        // These last entries are outer edges that setCasesPosition never writes: the screen's
        // right edge and the top edge at 0.
        positionJ[NB_COLS] = width;
        positionI[NB_ROWS] = 0;

        // This overrides the puzzleActif set while resuming, so every session opens on the full
        // picture.
        puzzleActif = false;

        setCasesPosition();

        buttonPlayChangeIcon();

        animTranslate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.movep);
        puzzleLayout.setVisibility(View.INVISIBLE);
        buttons.bringToFront();
    }

    /**
     * Draws random orders until one is not already solved, so a new game never opens finished.
     */
    public void generatePiecesOrder() {
        final int nb_images_ids = NB_COLS*NB_ROWS;
        currentImageOrder = MathRandom.randomArray(0, nb_images_ids-1,nb_images_ids);
        while (checkPuzzleFinished()) {
            currentImageOrder = MathRandom.randomArray(0, nb_images_ids-1,nb_images_ids);
        }
    }

    /**
     * Cell index i maps to column i / NB_ROWS and row i % NB_ROWS. With 3 rows, index 7 is column
     * 2, row 1, and gets puzzleTiles[currentImageOrder[7]].
     */
    public void blendPiecesPuzzle(){
        final int nb_images_ids = NB_COLS*NB_ROWS;
        for (int i = 0; i < nb_images_ids; i++) {
            int x = i / NB_ROWS;
            int y = i % NB_ROWS;
            imageViews[x][y] = puzzleTiles.get(currentImageOrder[i]);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.e(TAG, "onTouch");
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        Log.e(TAG, "X = " + X + ", Y = " + Y);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Log.e(TAG, "onTouch - ACTION_DOWN");
                if(!verrou){ 
                    RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    // Keeping the finger's offset from the tile's margins lets MOVE place the tile
                    // without it jumping under the finger.
                    _xDelta = X - lParams.leftMargin;
                    _yDelta = Y - lParams.topMargin;
                    Log.e(TAG, "_xDelta = " + _xDelta + ", _yDelta = " + _yDelta);
                    X0 = X;
                    Y0 = Y;
                    Log.e(TAG, "X0 = " + X0 + ", Y0 = " + Y0);

                    //Position i0 et j0 de la case
                    j0 = givePositionJ(X0);
                    i0 = givePositionI(Y0);
                    Log.e(TAG, "j0 = " + j0 + ", i0 = " + i0);
		
                    view.bringToFront();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                Log.e(TAG, "onTouch - ACTION_POINTER_DOWN");
                break;
            case MotionEvent.ACTION_POINTER_UP:
                Log.e(TAG, "onTouch - ACTION_POINTER_UP");
                break;
            case MotionEvent.ACTION_UP:

                Log.e(TAG, "onTouch - ACTION_UP");
		if (!verrou) {
                    // On récupère les anciennes positions
                    final int previous_J1 = j1;
                    final int previous_I1 = i1;

                    j1 = givePositionJ(X);
                    i1 = givePositionI(Y);
                    final int end_j = j1;
                    final int end_i = i1;
                    final int copy_j0 = j0;
                    final int copy_i0 = i0;

                    Log.e(TAG, "j1 = " + j1 + ", i1 = " + i1);

                    //Animation de déplacement
                    anim_2 = new TranslateAnimation(-(positionJ[j0] - positionJ[j1]), 0, -(positionI[i0] - positionI[i1]), 0);
                    anim_2.setDuration(durationAnim);

                    // The dragged view is taken to be the tile in (j0, i0): the drop cell's tile
                    // moves there, and the dragged view is then stored in the drop cell.
                    imageViews[j0][i0] = imageViews[j1][i1];

                    // The same swap in the order array keeps saves and the completion check in
                    // step with the grid.
                    int tmp = currentImageOrder[j0*NB_ROWS + i0];
                    currentImageOrder[j0*NB_ROWS + i0] = currentImageOrder[j1*NB_ROWS + i1];
                    currentImageOrder[j1*NB_ROWS + i1] = tmp;

                    //Animation de déplacement

                    anim1 = new TranslateAnimation( -(positionJ[j1] - X + X0 - positionJ[j0]), 0, -(positionI[i1]-Y+Y0-positionI[i0]), 0);
                    anim1.setDuration(durationAnim);
                    imageViews[j1][i1] = (ImageView) view;
                    // Both tiles stay hidden until anim1 ends, but a view group still draws a
                    // child that has a running animation, so the moving tiles remain on screen.
                    imageViews[j0][i0].setVisibility(View.INVISIBLE);
                    imageViews[j1][i1].setVisibility(View.INVISIBLE);
                    // Moves every view to the cell it now holds; the animations then start from
                    // the old positions.
                    setCasesPosition();

                    listenerAnimation = new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                            // Disable button while animation is playing
                            disableButtonsClick(imageViews);
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Show moving element right after the swipe action animation is finished
                            imageViews[end_j][end_i].setVisibility(View.VISIBLE);
                            imageViews[copy_j0][copy_i0].setVisibility(View.VISIBLE);
                            // Finished swipe action, re-enabled buttons
                            enableButtonsClick(imageViews);
                            // Bring the new swapped elements to the front
                            imageViews[previous_J1][previous_I1].bringToFront();
                            imageViews[end_j][end_i].bringToFront();
                            imageViews[copy_j0][copy_i0].bringToFront();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) { }
                    };
                    anim1.setAnimationListener(listenerAnimation);
                    view.startAnimation(anim1);

                    // When a tile is dropped on its own cell, the swap changes nothing and only
                    // the dragged tile's slide back is played.
                    if (!((j1 == j0) && (i1 == i0))) {
                        imageViews[j0][i0].startAnimation(anim_2);
                    }

                    // On completion, the wait animation on the play button serves as a delay, and
                    // its end calls this activity's onAnimationEnd to show the description; verrou
                    // then ignores any further touch.
                    if (checkPuzzleFinished()) {
                        wait = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.wait);
                        wait.setAnimationListener(this);
                        wait.setDuration(durationWait);
                        play.startAnimation(wait);

                        disableButtonsClick(imageViews);

                        verrou = true;
                    }
                }
                break;

            case MotionEvent.ACTION_MOVE:
                Log.e(TAG, "onTouch - ACTION_MOVE");

                if (!verrou) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.getLayoutParams();
                    layoutParams.leftMargin = X - _xDelta;
                    layoutParams.topMargin = Y - _yDelta;
                    layoutParams.rightMargin = -250;
                    layoutParams.bottomMargin = -250;
                    view.setLayoutParams(layoutParams);

                    //Position i et j de la case
                    j1 = givePositionJ(X);
                    i1 = givePositionI(Y);
                    Log.e(TAG, "j1 = " + j1 + ", i1 = " + i1);

                    // The highlight appears only while the hovered cell differs from the start
                    // cell, and it is placed with the same bottom-up row formula as the tiles.
                    if ((j1 == j0 && i1 == i0)) {
                        allumage.setVisibility(View.INVISIBLE);
                    } else {
                        allumage.setVisibility(View.VISIBLE);
                        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(caseWidth, caseHeight);
                        l.leftMargin = j1 * caseWidth;
                        l.topMargin = caseHeight * (NB_ROWS - 1 - i1);
                        allumage.setLayoutParams(l);
                        allumage.bringToFront();
                        view.bringToFront();
                    }
                }
                break;
        }
        _root.invalidate();
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * Places each view at the top-left corner of its cell and refreshes the edge arrays:
     * positionJ[j] = j * caseWidth and positionI[i] = (NB_ROWS - i) * caseHeight, the bottom edge
     * of row i. With 3 rows of 200 px this gives 600, 400 and 200, plus the preset 0.
     */
    public void setCasesPosition() {
        for (int j = 0 ; j < imageViews.length ; j++) {
            for (int i = 0 ; i < imageViews[j].length ; i ++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(caseWidth, caseHeight);

                positionJ[j] = caseWidth * j;
                positionI[i] = caseHeight * (NB_ROWS - i);

                layoutParams.leftMargin = caseWidth * j;
                layoutParams.topMargin = caseHeight * (NB_ROWS-1-i) ;
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                imageViews[j][i].setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Applied while a swap animates and after completion, so no tile reacts until the tiles are
     * enabled again.
     */
    public void disableButtonsClick(ImageView[][] list){
        for (ImageView[] column : list) {
            for (ImageView image : column) {
                image.setEnabled(false);
            }
        }
    }

    public void enableButtonsClick(ImageView[][] list){
        for (ImageView[] column : list) {
            for (ImageView image : column) {
                image.setEnabled(true);
            }
        }
    }


    //Donne la position de la case colonne selon X
    public int givePositionJ(float x){
        // Returns the first column whose edges enclose x, so a point exactly on a shared edge goes
        // to the left column, and an x outside every column gives 0. The last column reaches
        // width, which takes in any remainder pixels.
        int j = 0;
        for (int i = 0; i < NB_COLS; i++) {
            if ((positionJ[i] <= x) && (x <= positionJ[i + 1])) {
                j = i;
                break;
            }
        }
        return j;
    }

    //Donne la position de la case ligne selon Y
    public int givePositionI(float y){
        // Scans rows from the bottom: with edges 600, 400, 200 and 0, y = 250 lies between 400 and
        // 200 and gives row 1. A y below the grid's bottom edge matches no row and gives 0, the
        // bottom row.
        int i = 0;
        for (int j = 0; j < NB_ROWS; j++) {
            if ((positionI[j] >= y) && (y >= positionI[j + 1])) {
                i = j;
                break;
            }
        }
        return i;
    }

    @Override
    public void onClick(View arg0) {
        if (arg0 == play) {
            if (! isGameStarted && ! isGameResumed)
                time = 0;

            isGameStarted = true;

            if (puzzleActif) {
                RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(width, height);
                peinture.setLayoutParams(l);
                peinture.setVisibility(View.VISIBLE);
                puzzleLayout.setVisibility(View.INVISIBLE);
                buttons.bringToFront();
                puzzleActif = false ;
                Log.d("puzzleActif", "puzzle Actif");
                nbReviewPuzzle++;
            } else {
                peinture.setVisibility(View.INVISIBLE);
                puzzleLayout.setVisibility(View.VISIBLE);
                puzzleActif = true ;
                Log.d("puzzleActif", "puzzle Non Actif");
            }

            imageLoader.loadImageBackground(R.drawable.puzzle_background, puzzleLayout);
            if (Tools.booleanResourceArray(this, R.string.puzzle_hide_model_by_level)[Game.currentGame.level - 1])
                play.setVisibility(View.GONE);
            else {
                buttonPlayChangeIcon();
            }
        }
    }

    /**
     * While the puzzle is shown, the button becomes a thumbnail of the picture, sized at 15% of
     * the screen in each direction, in the top-right corner. Otherwise it goes back to the
     * quit-button size and is set up again by configureNextButton.
     */
    public void buttonPlayChangeIcon() {
        if (puzzleActif) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width * 15 / 100 , height * 15 / 100);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, btnMargin, btnMargin, 0);
            play.setLayoutParams(params);
            play.setBackgroundResource(R.color.puzzle_background_light);
            play.setPadding(5, 5, 5, 5);
            imageLoader.loadImageSource(currentGameImage.image, play);
            play.invalidate();
            play.bringToFront();
        }
        else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(btnDimensionX, btnDimensionY);
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.setMargins(0, btnMargin, btnMargin, 0);
            play.setLayoutParams(params);
            play.setPadding(0, 0, 0, 0);
            play.configureNextButton();
        }
    }

    //Check for Puzzle completion
    public boolean checkPuzzleFinished(){
        // The puzzle counts as solved when each cell k holds tile k; an empty order also counts as
        // solved.
        for (int i = 0; i < currentImageOrder.length; i++) {
            if (currentImageOrder[i] != i) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected String gameDescriptionToSave() {
        // Builds the string that initialize reads back on resume: the comma-separated order, '#',
        // the image as JSON, then the ids that addIdsToDescription adds with '#' as separator.
        String imageOrder = Tools.arrayToString(",", currentImageOrder);
        String imageInfos = currentGameImage.toJson();
        String description = imageOrder + "#" + imageInfos + addIdsToDescription("#");
        Log.d(TAG, "gameDescriptionToSave\n" + description);
        return description;
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed()");
        // Before the first play press, an offline game goes straight back without a dialog;
        // otherwise the quit dialog is shown.
        if (!isGameStarted && !Game.currentGame.onlineMode) {
            Game.goToPreviousActivity(this);
        } else {
            showDialogsAndSendResult(DIALOG_QUIT);
        }
    }

    @Override
    public void quitGame() {
        // A solved puzzle offers to play again; an unfinished one offers to save.
        if (checkPuzzleFinished()) {
            showDialogsAndSendResult(DIALOG_PLAY_AGAIN);
        } else {
            showDialogsAndSendResult(DIALOG_SAVE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Repeats the flag and bilingual description setup that initialize does for a new game.
        currentGameImage.flagName = "flag_" + AppManager.getAppManager().getMainLang();
        Log.e(TAG, "run: " + currentGameImage.flagName);
        if (Game.getBilingualManager() != null)
            Game.getBilingualManager().setBilingualDescription(currentGameImage, getApplicationContext(), AppManager.getAppManager(getApplicationContext()).getMainLang());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i(TAG, "onDestroy()");
    }

    @Override
    public void onAnimationStart(Animation animation) { }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the completion delay animation has this activity as its listener, so this runs once
        // the solved puzzle's wait ends.
        showDescription(R.drawable.puzzle_zoom_in, R.drawable.puzzle_zoom_out);
    }

    @Override
    public void onAnimationRepeat(Animation animation) { }

    @Override
    public void calculScore() {
        super.calculScore();
        // The review count is reported both as score3 and as the number of clues.
        gameScore.setScore3(nbReviewPuzzle);
        gameScore.setExtraData(currentGameImage.image);
        Log.d(TAG, "calculScore : " + gameScore.toString());
        gameParams.setClues(nbReviewPuzzle);
    }

    @Override
    protected int calcPerformance() {
        // The elapsed time, cast to int, is the performance value.
        return (int) time;
    }
}
