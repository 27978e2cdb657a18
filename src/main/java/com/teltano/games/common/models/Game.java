/*
 * Defines each game of the app as a static Game instance. Its constructor unpacks positional
 * arrays (activity classes, colour and drawable ids, splash, level and instruction parameters)
 * into fields, then registers the instance in the GameParameters lookups by number and by
 * mnemonic. A static block runs after all instances exist: it adjusts the scoring direction, marks
 * entries that are not real games and adds two extra geography keys. Screens navigate through the
 * static currentGame. The goTo methods find the calling activity's class in its navClasses, start
 * the neighbouring class and finish the caller. Forward moves pass through the static gameHelper,
 * which must be set with setSequenceManager first.
 */
package com.teltano.games.common.models;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.teltano.games.R;
import com.teltano.games.common.activities.InstructionsActivity;
import com.teltano.games.common.activities.LevelActivity;
import com.teltano.games.common.activities.NumberOfPlayerActivity;
import com.teltano.games.common.activities.OnlineModeActivity;
import com.teltano.games.common.activities.QuizzleOrPuzzleResourcesActivity;
import com.teltano.games.common.activities.SavedOrNewActivity;
import com.teltano.games.common.activities.SplashActivity;
import com.teltano.games.common.utils.Tools;
import com.teltano.games.games.ChooseColorFormModeActivity;
import com.teltano.games.games.animals.activities.AnimalsActivity;
import com.teltano.games.games.ball.BallActivity;
import com.teltano.games.games.breaktime.activities.BreakTimeActivity;
import com.teltano.games.games.breaktime.activities.CreateChoregraphyActivity;
import com.teltano.games.games.calculus.activities.CalculusActivity;
import com.teltano.games.games.cars.CarsActivity;
import com.teltano.games.games.cascade.activities.CascadeActivity;
import com.teltano.games.games.colorform.activities.ColorFormActivity;
import com.teltano.games.games.colormind.ColorMindActivity;
import com.teltano.games.games.cook.activities.ChooseRecipeActivity;
import com.teltano.games.games.cook.activities.CookActivity;
import com.teltano.games.games.cook.activities.RecipeOrIngredientModeActivity;
import com.teltano.games.games.crazychessboard.ChessboardActivity;
import com.teltano.games.games.furious.FuriousActivity;
import com.teltano.games.games.geo.activities.ChooseMapActivity;
import com.teltano.games.games.geo.activities.GeoPlaceItGameActivity;
import com.teltano.games.games.hangman.HangmanActivity;
import com.teltano.games.games.intrus.activities.IntrusActivity;
import com.teltano.games.games.letters.LettersActivity;
import com.teltano.games.games.lostpoem.activities.ChoosePoemActivity;
import com.teltano.games.games.lostpoem.activities.PoemActivity;
import com.teltano.games.games.memory.MemoryActivity;
import com.teltano.games.games.music.activities.ChooseMusicGameActivity;
import com.teltano.games.games.music.activities.MusicActivity;
import com.teltano.games.games.noahs_ark.NoahsArkActivity;
import com.teltano.games.games.panurge.activities.ChoosePanurgeGameActivity;
import com.teltano.games.games.panurge.activities.PanurgeActivity;
import com.teltano.games.games.pong.PongActivity;
import com.teltano.games.games.popballoon.PopBalloonActivity;
import com.teltano.games.games.proverb.activities.ProverbActivity;
import com.teltano.games.games.puzzleplus.ChooseImageActivity;
import com.teltano.games.games.puzzleplus.PuzzleActivity;
import com.teltano.games.games.quizzle.activities.QuizzleGameActivity;
import com.teltano.games.games.relibulle.RelibulleActivity;
import com.teltano.games.games.scrollandcatch.activities.ScrollAndCatchActivity;
import com.teltano.games.games.sequence.ChooseSequenceGameActivity;
import com.teltano.games.games.sequence.SequenceActivity;
import com.teltano.games.games.shapebox.activities.ShapeBoxActivity;
import com.teltano.games.games.simili.activities.SimiliGameActivity;
import com.teltano.games.games.slide_maze.SlideMazeActivity;
import com.teltano.games.games.snake.SnakeActivity;
import com.teltano.games.games.snowball_effect.activities.SnowballEffectActivity;
import com.teltano.games.games.soccer.SoccerActivity;
import com.teltano.games.games.sudoku.activities.ChooseSudokuGameActivity;
import com.teltano.games.games.sudoku.activities.SudokuActivity;
import com.teltano.games.games.syllabus.activities.ColumnSyllabusActivity;
import com.teltano.games.games.tangram.activities.TangramActivity;
import com.teltano.games.games.tangram.activities.TangramChoosePuzzleActivity;
import com.teltano.games.games.tangram.activities.TangramMenuActivity;
import com.teltano.games.games.timeline.activities.ChooseModeActivity;
import com.teltano.games.games.timeline.activities.SelectCategoryActivity;
import com.teltano.games.games.untexteunjour.TextJourActivity;
import com.teltano.games.games.walker.activities.WalkerGameActivity;
import com.teltano.games.games.whackamole.WhackAMoleActivity;
import com.teltano.games.games.wordsearch.activities.WordSearchActivity;
import com.teltano.stimart.common.models.GameHelperInterface;
import com.teltano.stimart.common.models.NavigationClass;
import com.teltano.stimart.common.models.ScreenSize;

import java.io.Serializable;
import java.util.HashSet;

/**
 * Defines a game using its name, its mnemonic, the suite of its activities and some parameters depending on the game
 *
 */
public class Game {

    /**
     * Log tag used by most messages here; the Serializable navigation overload logs under its own
     * literal tag instead.
     */
    public static final String TAG = Game.class.getSimpleName();
    /**
     * Game that every static navigation method acts on. It must be set before goToNextActivity,
     * goToPreviousActivity or getNextActivityOnline run, because each dereferences it without a
     * null check.
     */
    public static Game currentGame;

    // game constant

    public final boolean needsConnection;
    /**
     * Final, so both branches of the colour step in the main constructor must assign it. It comes
     * from colors[0], which is 0 for every entry here except RELIBULLE and CARS.
     */
    public final int buttonDrawableId;
    /**
     * From colors[1]; unlike buttonDrawableId it is mutable, though no method here changes it.
     */
    public int buttonBackgroundId;
    /**
     * These five colour ids come from colors[2] to colors[6]. When colors is null, only the first
     * three get an explicit 0; the two button ids keep the default 0 of int fields.
     */
    public int colorGameBackgroundLightId;
    public int colorGameBackgroundId;
    public int colorGameBackgroundDarkId;
    public int colorGameButtonNormalId;
    public int colorGameButtonPressedId;
    /**
     * Splash drawable from splashParams[0]; 0 when splashParams is null, as for SON and MOOD.
     */
    public int splashImageId;
    /**
     * String resource for the quit dialog. The main constructor sets the generic message, and the
     * constructor taking dialogQuitMessage overwrites it after delegating.
     */
    public int dialogQuitMessage;
    public int dialogBackgroundId;
    /**
     * Optional third splashParams entry; only QUIZZLE supplies one, so it stays null for the
     * others.
     */
    public String splashImageName;
    /**
     * Final; from levelParams[0]. It is 0 for the reading entries TEXTE, POEME, EROS and TEXT,
     * which pass 0 there.
     */
    public final int levelBackgroundImageId;
    /**
     * Optional seventh levelParams entry, supplied only by QUIZZLE.
     */
    public String levelBackgroundImageName;
    /**
     * Holds a reference to one of the ScreenSize.levelButtonsMarginModels arrays, not a copy, so
     * the model is shared with every game using the same index. It is null when levelParams[1] is
     * null (TEXTE, TEXT) or levelParams is absent.
     */
    public int[] levelButtonsMargin;
    /**
     * Shares one of the ScreenSize.splashTitleMarginModels arrays by reference;
     * setSplashTitleMargin swaps it for another model by index.
     */
    public int[] splashTitleMargin;
    public final int[] levelTitleMargin;
    /**
     * No constructor sets it, so it stays 0 until setSplashTitleColor resolves a colour name at
     * run time.
     */
    public int splashTitleColorId;
    /**
     * From levelParams[3]; many entries pass 0 there instead of a colour resource.
     */
    public final int levelTitleColorId;
    public final int levelTitleTextId;
    /**
     * Instruction text array id from instructionsParams[0]. MUSIC passes 0 here, and entries with
     * null instructionsParams also get 0.
     */
    public final int arrayInstructionId;
    /**
     * Image array matching the instruction texts, from instructionsParams[1], with the same zero
     * cases as arrayInstructionId.
     */
    public final int arrayInstructionImagesId;
    /**
     * Top-margin model from instructionsParams[2], or null when instructionsParams is null.
     */
    public final int[] instructionMarginTop;
    /**
     * Set to 0 by the constructor; no code here gives it another value.
     */
    public int introSoundId;
    /**
     * From levelParams[5]. Unlike the level fields around it, it is not final and gets no explicit
     * value when levelParams is null, so it keeps 0.
     */
    public int descriptionId;
    /**
     * Ordered screen sequence built from the activities array. getNextActivity and
     * getPreviousActivity walk it by position, so the class order in each declaration below is the
     * order the player moves through.
     */
    public NavigationClass[] navClasses;
    /**
     * Fourth constructor argument (1, 2 or 4 here), or -1 when built through the constructors that
     * take none; setScoreType can change it later.
     */
    public int scoreType;
    /**
     * Key of this game in GameParameters.allGames. Changing it through setNumberAndMnemonic does
     * not update the entries made at construction.
     */
    public int gameNumber;
    /**
     * Upper-case key in GameParameters.allGamesByName. toString also returns it, and getIdentifier
     * uses it in lower case to build resource names.
     */
    public String mnemonic;
    /**
     * Never assigned in this class; buildScoreManager returns its result without storing it here.
     */
    public ScoreManager scoreManager;
    /**
     * The static block sets this to false for nine games.
     */
    public boolean ascendantPerformance = true; // if true, performance is ascendant, it means better score = bigger number, if false: better score = smaller number
    /**
     * True for eight games set in the static block. Each of them also has ascendantPerformance
     * false, while BALL is lower-is-better without being time-based.
     */
    public boolean timeBasedPerformance; // score is a time
    // specific parameters
    public boolean authorizeDualPlayerMode = false;
    /**
     * Changed only through setAuthorizeBuzzerMode. Like the other authorize flags, it starts false
     * for every game, and nothing in this class turns it on.
     */
    public boolean authorizeBuzzerMode = false; // if dual player mode is authorized, use it in buzzer mode
    public boolean authorizeOnlineMode = false;
    public boolean authorizeChooseMode = false;
    /**
     * No setter exists here; callers assign the public field directly.
     */
    public boolean authorizeTurnBasedDualMode = false; // dual mode where players play turn by turn

    // specific, game-dependant parameter
    public int allPurposeParameter;
    /**
     * Free string slot for per-game use, cleared to null by resetParameters.
     */
    public String allPurposeDynamicStringParam;
    /**
     * Starts true and is set back to true by resetParameters.
     */
    public boolean isNewGame = true;

    // generic parameters
    public static int nbPlayer = 1;
    /**
     * Static, like nbPlayer and language, so one value is shared by every game rather than stored
     * per game.
     */
    public static boolean dualSpeed = false;
    /**
     * Per-game opponent. getNextActivityOnline reads currentGame's value to pick the next screen,
     * and resetParameters leaves it unchanged.
     */
    public Player opponentPlayer;
    /**
     * Copied from the last constructor argument; true only for INTRUS, MUSIC and CALCULUS.
     */
    public boolean hasLargeButtons = false;
    public static int language = 0; // default language

    //parameters for online players
    public boolean onlineMode = false;
    /**
     * Reset to 0 by resetParameters together with onlineGameId.
     */
    public int level;
    public int onlineGameId = 0;

    /**
     * Null until a caller assigns it; resetParameters does not clear it.
     */
    public String mode = null;

    /**
     * Static helpers shared by all games, set through the static setters further down. gameHelper
     * is dereferenced by every forward navigation step, so it must be installed before
     * getNextActivity runs.
     */
    protected static BilingualManagerInterface bilingualManager;
    protected static GameHelperInterface gameHelper;

    /**
     * Declared above the game constants. Static initializers run in textual order, so the set
     * already exists when the static block later adds MOOD and BREAK_TIME.
     */
    public static HashSet<Game> notTrueGames = new HashSet<>();


    /*
    Declaration of all game attributes
     */

    public static Game SNOWBALL_EFFECT = new Game(false, "SNOWBALL_EFFECT", 53, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, SnowballEffectActivity.class},
            new int[]{0, 0, R.color.snowball_effect_background_light, R.color.snowball_effect_background, R.color.snowball_effect_background_dark,
                    R.color.snowball_effect_button_normal, R.color.snowball_effect_button_pressed},
            new Object[]{R.drawable.snowball_effect_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_snowball_effect,
                    ScreenSize.levelButtonsMarginModels[0], ScreenSize.levelTitleMarginModels[0], R.color.blue,
                    R.string.title_game_snowball_effect, R.string.description_game_snowball_effect},
            new Object[]{R.array.snowball_effect_instructions, R.array.snowball_effect_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * With CARS, one of only two entries giving button drawables in colors[0] and colors[1]. The
     * trailing comma inside the int initializer is legal Java and adds no element, so the array
     * still has seven entries.
     */
    public static Game RELIBULLE = new Game(false, "RELIBULLE", 1, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, RelibulleActivity.class},
            new int[]{R.drawable.background_button_raw, R.drawable.background_button_raw, R.color.relibulle_background_light, R.color.relibulle_background, R.color.relibulle_background_dark,
                    R.color.relibulle_button_normal, R.color.relibulle_button_pressed,},
            new Object[]{R.drawable.relibulle_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_relibulle,
                    ScreenSize.levelButtonsMarginModels[0], ScreenSize.levelTitleMarginModels[0], R.color.blue,
                    R.string.title_game_relibulle, R.string.description_game_relibulle},
            new Object[]{R.array.relibulle_instructions, R.array.relibulle_instructions_images, ScreenSize.instructionMarginTop2}, false);


    /**
     * Longest sequence, with nine screens. getPreviousActivity from LevelActivity (index 5) gives
     * QuizzleOrPuzzleResourcesActivity (index 4); from SplashActivity (index 0) it gives null.
     */
    public static Game PUZZLE = new Game(false, "PUZZLE", 2, 1,
            new Object[]{SplashActivity.class, SavedOrNewActivity.class, NumberOfPlayerActivity.class,
                    OnlineModeActivity.class, QuizzleOrPuzzleResourcesActivity.class, LevelActivity.class,
                    InstructionsActivity.class, ChooseImageActivity.class, PuzzleActivity.class},
            new int[]{0, 0, R.color.puzzle_background_light, R.color.puzzle_background, R.color.puzzle_background_dark,
                    R.color.puzzle_button_normal, R.color.puzzle_button_pressed},
            new Object[]{R.drawable.puzzle_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_puzzle,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[0], R.color.title_puzzle,
                    R.string.title_game_puzzle, R.string.description_game_puzzle},
            new Object[]{R.array.puzzle_instructions, R.array.puzzle_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * Only entry that fills the optional third splash entry and seventh level entry, which set
     * splashImageName and levelBackgroundImageName.
     */
    public static Game QUIZZLE = new Game(false, "QUIZZLE", 3, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, OnlineModeActivity.class,
                    QuizzleOrPuzzleResourcesActivity.class, LevelActivity.class, InstructionsActivity.class,
                    QuizzleGameActivity.class},
            new int[]{0, 0, R.color.quizzle_background_light, R.color.quizzle_background, R.color.quizzle_background_dark,
                    R.color.quizzle_button_normal, R.color.quizzle_button_pressed},
            new Object[]{R.drawable.quizzle_splashscreen, ScreenSize.splashTitleMarginModels[1], "quizzle_splashscreen"},
            new Object[]{R.drawable.background_level_quizzle,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[0], R.color.title_quiz,
                    R.string.title_game_quizzle, R.string.description_game_quizzle, "background_level_quizzle"},
            new Object[]{R.array.quizzle_instructions, R.array.quizzle_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game COLORMIND = new Game(false, "COLORMIND", 4, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, ColorMindActivity.class},
            new int[]{0, 0, R.color.colormind_background_light, R.color.colormind_background, R.color.colormind_background_dark,
                    R.color.colormind_button_normal, R.color.colormind_button_pressed},
            new Object[]{R.drawable.colormind_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_colormind,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[1], R.color.black,
                    R.string.title_game_colormind, R.string.description_game_colormind},
            new Object[]{R.array.colormind_instructions, R.array.colormind_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * NumberOfPlayerActivity and OnlineModeActivity come before level choice, and the last
     * argument enables large buttons.
     */
    public static Game INTRUS = new Game(false, "INTRUS", 7, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, OnlineModeActivity.class,
                    LevelActivity.class, InstructionsActivity.class, IntrusActivity.class},
            new int[]{0, 0, R.color.intrus_background_light, R.color.intrus_background, R.color.intrus_background_dark,
                    R.color.intrus_button_normal, R.color.intrus_button_pressed},
            new Object[]{R.drawable.intrus_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_intrus,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[0], R.color.title_intruder,
                    R.string.title_game_intrus, R.string.description_game_intrus},
            new Object[]{R.array.intrus_instructions, R.array.intrus_instructions_images, ScreenSize.instructionMarginTop1}, true);

    /**
     * Passes 0 for both instruction array ids, so readers of arrayInstructionId get 0 for this
     * game. Splash and level use the same choose-game drawable.
     */
    public static Game MUSIC = new Game(false, "MUSIC", 55, 2,
            new Object[]{SplashActivity.class, ChooseMusicGameActivity.class, LevelActivity.class, InstructionsActivity.class, MusicActivity.class},
            new int[]{0, 0, R.color.music_background_light, R.color.music_background, R.color.music_background_dark,
                    R.color.music_button_normal, R.color.music_button_pressed},
            new Object[]{R.drawable.music_choose_game_background, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.music_choose_game_background,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[0], R.color.title_music_ear,
                    R.string.title_game_music,R.string.description_game_music},
            new Object[] {0, 0, ScreenSize.instructionMarginTop1}, true);

    // one of MUSIC's games, no screens here; StatActivity shows its cognitive functions and colours for MUSIC
    public static Game SON = new Game(false, "SON", 8, 2, null, new int[]{0, 0, R.color.son_background_light, R.color.son_background,
            R.color.son_background_dark, R.color.son_button_normal, R.color.son_button_pressed}, null, null, null, false);

    public static Game PROVERB = new Game(false, "PROVERB", 12, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, ProverbActivity.class},
            new int[]{0, 0, R.color.proverb_background_light, R.color.proverb_background, R.color.proverb_background_dark,
                    R.color.proverb_button_normal, R.color.proverb_button_pressed},
            new Object[]{R.drawable.proverb_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_proverb, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_proverb, R.string.description_game_proverb},
            new Object[]{R.array.proverb_instructions, R.array.proverb_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * Treated as lower-is-better by the static block but not as a time score.
     */
    public static Game BALL = new Game(false, "BALL", 13, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, LevelActivity.class, InstructionsActivity.class, BallActivity.class},
            new int[]{0, 0, R.color.ball_background_light, R.color.ball_background, R.color.ball_background_dark,
                    R.color.ball_button_normal, R.color.ball_button_pressed},
            new Object[]{R.drawable.ball_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_ball, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], R.color.title_ball, R.string.title_game_ball, R.string.description_game_ball},
            new Object[]{R.array.ball_instructions, R.array.ball_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * Reuses BALL's splash and level drawables and title colour, with its own title, description
     * and instruction arrays.
     */
    public static Game PONG = new Game(false, "PONG", 26, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, LevelActivity.class, InstructionsActivity.class, PongActivity.class},
            new int[]{0, 0, R.color.pong_background_light, R.color.pong_background, R.color.pong_background_dark,
                    R.color.pong_button_normal, R.color.pong_button_pressed},
            new Object[]{R.drawable.ball_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_ball, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], R.color.title_ball, R.string.title_game_pong, R.string.description_game_pong},
            new Object[]{R.array.pong_instructions, R.array.pong_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game CASCADE = new Game(false, "CASCADE", 14, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, CascadeActivity.class},
            new int[]{0, 0, R.color.cascade_background_light, R.color.cascade_background, R.color.cascade_background_dark,
                    R.color.cascade_button_normal, R.color.cascade_button_pressed},
            new Object[]{R.drawable.cascade_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_cascade, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], R.color.yellow_cascade, R.string.title_game_cascade,
                    R.string.description_game_cascade},
            new Object[]{R.array.cascade_instructions, R.array.cascade_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * No LevelActivity in this sequence, so from ChooseModeActivity the next standard step is
     * InstructionsActivity and then SelectCategoryActivity.
     */
    public static Game TIMELINE = new Game(false, "TIMELINE", 15, 2,
            new Object[]{SplashActivity.class, ChooseModeActivity.class, InstructionsActivity.class, SelectCategoryActivity.class},
            new int[]{0, 0, R.color.timeline_background_light, R.color.timeline_background, R.color.timeline_background_dark,
                    R.color.timeline_button_normal, R.color.timeline_button_pressed},
            new Object[]{R.drawable.timeline_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_timeline,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_timeline,
                    R.string.description_game_timeline},
            new Object[]{R.array.timeline_instructions, R.array.timeline_instructions_images, ScreenSize.instructionMarginTop2}, false);



    /**
     * Score type 1 and, from the static block, a time score where lower is better.
     */
    public static Game MEMORY = new Game(false, "MEMORY", 17, 1,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, LevelActivity.class,
                    InstructionsActivity.class, MemoryActivity.class},
            new int[]{0, 0, R.color.memory_background_light, R.color.memory_background, R.color.memory_background_dark,
                    R.color.memory_button_normal, R.color.memory_button_pressed},
            new Object[]{R.drawable.memory_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_memory,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[2], R.color.intrus_dialog_title,
                    R.string.title_game_memory, R.string.description_game_memory},
            new Object[]{R.array.memory_instructions, R.array.memory_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * GEO_FR equals GEO_LOCAL's own mnemonic. GEO_US and GEO_EU become extra keys in the static
     * block and resolve to the same GEO_LOCAL instance.
     */
    public static String GEO_FR = "GEO_LOCAL";
    public static String GEO_US = "GEO_LOCAL_US";
    public static String GEO_EU = "GEO_LOCAL_EU";
    /**
     * Names the geo ChooseModeActivity in full because the timeline class with the same simple
     * name is the one imported.
     */
    public static Game GEO_LOCAL = new Game(false, "GEO_LOCAL", 20, 2,
            new Object[]{SplashActivity.class,com.teltano.games.games.geo.activities.ChooseModeActivity.class,
                    ChooseMapActivity.class,LevelActivity.class, InstructionsActivity.class, GeoPlaceItGameActivity.class},
            new int[]{0, 0, R.color.geo_local_background_light, R.color.geo_local_background, R.color.geo_local_background_dark,
                    R.color.geo_local_button_normal, R.color.geo_local_button_pressed},
            new Object[]{R.drawable.geo_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_geo,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[2], R.color.title_geo,
                    R.string.title_game_geo_local, R.string.description_game_geo_local},
            new Object[]{R.array.geo_placeit_instructions, R.array.geo_placeit_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * Instructions point to the easy ingredient arrays, and ChooseRecipeActivity sits after
     * InstructionsActivity in the sequence.
     */
    public static Game COOK = new Game(false, "COOK", 21, 2,
            new Object[]{SplashActivity.class, RecipeOrIngredientModeActivity.class, LevelActivity.class,
                    InstructionsActivity.class, ChooseRecipeActivity.class, CookActivity.class},
            new int[]{0, 0, R.color.cook_background_light, R.color.cook_background, R.color.cook_background_dark,
                    R.color.cook_button_normal, R.color.cook_button_pressed},
            new Object[]{R.drawable.cook_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_cook,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[2], R.color.intrus_dialog_title,
                    R.string.title_game_cook, R.string.description_game_cook},
            new Object[]{R.array.cook_instructions_ingredient_easy, R.array.cook_instructions_ingredient_easy_images, ScreenSize.instructionMarginTop2}, false);

    public static Game CHESSBOARD = new Game(false, "CHESSBOARD", 23, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, LevelActivity.class,
                    InstructionsActivity.class, ChessboardActivity.class},
            new int[]{0, 0, R.color.chessboard_background_light, R.color.chessboard_background, R.color.chessboard_background_dark,
                    R.color.chessboard_button_normal, R.color.chessboard_button_pressed},
            new Object[]{R.drawable.chessboard_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_chessboard,
                    ScreenSize.levelButtonsMarginModels[2], ScreenSize.levelTitleMarginModels[2], R.color.intrus_dialog_title,
                    R.string.title_game_chessboard, R.string.description_game_chessboard},
            new Object[]{R.array.chessboard_instructions, R.array.chessboard_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * ChoosePoemActivity comes after InstructionsActivity, just before the game screen.
     */
    public static Game LOST_POEM = new Game(false, "LOST_POEM", 24, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, ChoosePoemActivity.class, PoemActivity.class},
            new int[]{0, 0, R.color.lost_poem_background_light, R.color.lost_poem_background, R.color.lost_poem_background_dark,
                    R.color.lost_poem_button_normal, R.color.lost_poem_button_pressed},
            new Object[]{R.drawable.lost_poem_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_lost_poem, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_lost_poem, R.string.description_game_lost_poem},
            new Object[]{R.array.lost_poem_instructions, R.array.lost_poem_instructions_images, ScreenSize.instructionMarginTop2}, false);



    /**
     * Like PUZZLE and WALKER, starts with SavedOrNewActivity, then player count and online mode
     * before any level choice.
     */
    public static Game SUDOKU = new Game(false, "SUDOKU", 25, 1,
            new Object[]{SplashActivity.class, SavedOrNewActivity.class, NumberOfPlayerActivity.class,
                    OnlineModeActivity.class, ChooseSudokuGameActivity.class, LevelActivity.class, InstructionsActivity.class, SudokuActivity.class},
            new int[]{0, 0, R.color.sudoku_background_light, R.color.sudoku_background, R.color.sudoku_background_dark,
                    R.color.sudoku_button_normal, R.color.sudoku_button_pressed},
            new Object[]{R.drawable.sudoku_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_sudoku, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_sudoku, R.string.description_game_sudoku},
            new Object[]{R.array.sudoku_instructions, R.array.sudoku_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * Names the calculus ChooseModeActivity in full for the same name clash as GEO_LOCAL; it sits
     * between player count and level choice.
     */
    public static Game CALCULUS = new Game(false, "CALCULUS", 27, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class,
                    com.teltano.games.games.calculus.activities.ChooseModeActivity.class, LevelActivity.class,
                    InstructionsActivity.class, CalculusActivity.class},
            new int[]{0, 0, R.color.calculus_background_light, R.color.calculus_background, R.color.calculus_background_dark,
                    R.color.calculus_button_normal, R.color.calculus_button_pressed},
            new Object[]{R.drawable.calculus_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_calculus, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_calculus, R.string.description_game_calculus},
            new Object[]{R.array.calculus_instructions, R.array.calculus_instructions_images, ScreenSize.instructionMarginTop2}, true);

    /**
     * ChooseSequenceGameActivity precedes LevelActivity, so the sub-game is picked before the
     * level.
     */
    public static Game SEQUENCE = new Game(false, "SEQUENCE", 28, 2,
            new Object[]{SplashActivity.class, ChooseSequenceGameActivity.class, LevelActivity.class, InstructionsActivity.class, SequenceActivity.class},
            new int[]{0, 0, R.color.sequence_background_light, R.color.sequence_background, R.color.sequence_background_dark,
                    R.color.sequence_button_normal, R.color.sequence_button_pressed},
            new Object[]{R.drawable.sequence_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_sequence, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_sequence, R.string.description_game_sequence},
            new Object[]{R.array.sequence_instructions, R.array.sequence_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * ChooseColorFormModeActivity follows LevelActivity here, and SHAPEBOX uses the same class in
     * the same position. Lookups use only currentGame's navClasses, so the two games never mix
     * sequences.
     */
    public static Game COLORFORM = new Game(false, "COLORFORM", 31, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, LevelActivity.class,
                    ChooseColorFormModeActivity.class, InstructionsActivity.class, ColorFormActivity.class},
            new int[]{0, 0, R.color.colorform_background_light, R.color.colorform_background, R.color.colorform_background_dark,
                    R.color.colorform_button_normal, R.color.colorform_button_pressed},
            new Object[]{R.drawable.colorform_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_colorform, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_colorform, R.string.description_game_colorform},
            new Object[]{R.array.colorform_instructions, R.array.colorform_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game SCROLLANDCATCH = new Game(false, "SCROLLANDCATCH", 32, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, ScrollAndCatchActivity.class},
            new int[]{0, 0, R.color.scrollandcatch_background_light, R.color.scrollandcatch_background, R.color.scrollandcatch_background_dark,
                    R.color.scrollandcatch_button_normal, R.color.scrollandcatch_button_pressed},
            new Object[]{R.drawable.scrollandcatch_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_scrollandcatch, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_scrollandcatch, R.string.description_game_scrollandcatch},
            new Object[]{R.array.scrollandcatch_instructions, R.array.scrollandcatch_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game WALKER = new Game(false, "WALKER", 33, 1,
            new Object[]{SplashActivity.class, SavedOrNewActivity.class, NumberOfPlayerActivity.class,
                    OnlineModeActivity.class, LevelActivity.class, InstructionsActivity.class, WalkerGameActivity.class},
            new int[]{0, 0, R.color.walker_background_super_light, R.color.walker_background, R.color.walker_background_dark,
                    R.color.walker_button_normal, R.color.walker_button_pressed},
            new Object[]{R.drawable.walker_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_walker, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_walker, R.string.description_game_walker},
            new Object[]{R.array.walker_instructions, R.array.walker_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game SIMILI = new Game(false, "SIMILI", 36, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, SimiliGameActivity.class},
            new int[]{0, 0, R.color.simili_background_light, R.color.simili_background, R.color.simili_background_dark,
                    R.color.simili_button_normal, R.color.simili_button_pressed},
            new Object[]{R.drawable.simili_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_simili, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_simili, R.string.description_game_simili},
            new Object[]{R.array.simili_instructions, R.array.simili_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game LETTERS = new Game(false, "LETTERS", 35, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, LettersActivity.class},
            new int[]{0, 0, R.color.letter_background_light, R.color.letter_background, R.color.letter_background_dark,
                    R.color.letter_button_normal, R.color.letter_button_pressed},
            new Object[]{R.drawable.letters_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_letters, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], R.color.title_puzzle, R.string.title_game_simili, R.string.description_game30},
            new Object[]{R.array.letter_instructions, R.array.letter_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game FURIOUS = new Game(false, "FURIOUS", 37, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, FuriousActivity.class},
            new int[]{0, 0, R.color.furious_background_light, R.color.furious_menu_color, R.color.furious_background_dark,
                    R.color.furious_button_normal, R.color.furious_button_pressed},
            new Object[]{R.drawable.furious_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_furious, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_furious, R.string.description_game_furious},
            new Object[]{R.array.furious_instructions, R.array.furious_instructions_images, ScreenSize.instructionMarginTop2}, false);


    /**
     * Reuses COLORFORM colours, drawables and instruction images, with its own instruction text
     * array.
     */
    public static Game SOCCER = new Game(false, "SOCCER", 38, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, SoccerActivity.class},
            new int[]{0, 0, R.color.colorform_background, R.color.colorform_background_light, R.color.colorform_background_dark,
                    R.color.colorform_button_normal, R.color.colorform_button_pressed},
            new Object[]{R.drawable.colorform_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_colorform, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_soccer, R.string.description_game_soccer},
            new Object[]{R.array.soccer_instructions, R.array.colorform_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * No LevelActivity; ChoosePanurgeGameActivity leads straight to InstructionsActivity.
     */
    public static Game PANURGE = new Game(false, "PANURGE", 39, 4,
            new Object[]{SplashActivity.class, ChoosePanurgeGameActivity.class, InstructionsActivity.class, PanurgeActivity.class},
            new int[]{0, 0, R.color.panurge_background_light, R.color.panurge_menu_color, R.color.panurge_background_dark,
                    R.color.panurge_button_normal, R.color.panurge_button_pressed},
            new Object[]{R.drawable.panurge_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_panurge, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_panurge, R.string.description_game_panurge},
            new Object[]{R.array.panurge_instructions, R.array.panurge_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game SYLLABUS = new Game(false, "SYLLABUS", 40, 1,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, ColumnSyllabusActivity.class},
            new int[]{0, 0, R.color.syllabus_background_light, R.color.syllabus_background, R.color.syllabus_background_dark,
                    R.color.syllabus_button_normal, R.color.syllabus_button_pressed},
            new Object[]{R.drawable.syllabus_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_syllabus, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_syllabus, R.string.description_game_syllabus},
            new Object[]{R.array.syllabus_instructions, R.array.syllabus_instructions_images, ScreenSize.instructionMarginTop2}, false);


    public static Game HANGMAN = new Game(false, "HANGMAN", 42, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, HangmanActivity.class},
            new int[]{0, 0, R.color.hangman_background_light, R.color.hangman_background, R.color.hangman_background_dark,
                    R.color.hangman_button_normal, R.color.hangman_button_pressed},
            new Object[]{R.drawable.hangman_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_hangman, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_hangman, R.string.description_game_hangman},
            new Object[]{R.array.hangman_instructions, R.array.hangman_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game ANIMALS = new Game(false, "ANIMALS", 41, 2,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, AnimalsActivity.class},
            new int[]{0, 0, R.color.animals_background_light, R.color.animals_background, R.color.animals_background_dark,
                    R.color.animals_button_normal, R.color.animals_button_pressed},
            new Object[]{R.drawable.animals_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_animals, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_animals, R.string.description_game_animals},
            new Object[]{R.array.animals_instructions, R.array.animals_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game SHAPEBOX = new Game(false, "SHAPEBOX", 43, 2,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, LevelActivity.class,
                    ChooseColorFormModeActivity.class, InstructionsActivity.class, ShapeBoxActivity.class},
            new int[]{0, 0, R.color.shapebox_background_light, R.color.shapebox_background, R.color.shapebox_background_dark,
                    R.color.shapebox_button_normal, R.color.shapebox_button_pressed},
            new Object[]{R.drawable.shapebox_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_shapebox, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_shapebox, R.string.description_game_shapebox},
            new Object[]{R.array.shapebox_instructions, R.array.shapebox_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * Uses the constructor with a quit-dialog message, so scoreType becomes -1 and the reading
     * message replaces the default. Null instructionsParams gives 0 instruction ids and a null
     * instructionMarginTop, and the null levelParams[1] makes levelButtonsMargin null.
     */
    public static Game TEXTE = new Game(false, "TEXTE", 5,
            new Object[]{SplashActivity.class, TextJourActivity.class},
            new int[]{0, 0, R.color.texte_background_light, R.color.texte_background, R.color.texte_background_dark,
                    R.color.texte_button_normal, R.color.texte_button_pressed},
            new Object[]{R.drawable.texte_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{0, null, ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_texte, R.string.description_game_texte},
            null, R.string.dialog_quit_read_message, false);

    public static Game POEME = new Game(false, "POEME", 6,
            new Object[]{SplashActivity.class, TextJourActivity.class},
            new int[]{0, 0, R.color.poeme_background_light, R.color.poeme_background, R.color.poeme_background_dark,
                    R.color.poeme_button_normal, R.color.poeme_button_pressed},
            new Object[]{R.drawable.poeme_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{0, ScreenSize.levelButtonsMarginModels[1], ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_poeme, R.string.description_game_poeme},
            null, R.string.dialog_quit_read_message, false);

    /**
     * Same resources and strings as POEME under its own mnemonic and number 16. The two names
     * resolve to distinct Game objects with identical display settings.
     */
    public static Game EROS = new Game(false, "EROS", 16,
            new Object[]{SplashActivity.class, TextJourActivity.class},
            new int[]{0, 0, R.color.poeme_background_light, R.color.poeme_background, R.color.poeme_background_dark,
                    R.color.poeme_button_normal, R.color.poeme_button_pressed},
            new Object[]{R.drawable.poeme_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{0, ScreenSize.levelButtonsMarginModels[1], ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_poeme, R.string.description_game_poeme},
            null, R.string.dialog_quit_read_message, false);

    /**
     * Same shape as TEXTE with its own strings and number 19. All four reading entries go from
     * SplashActivity straight to TextJourActivity.
     */
    public static Game TEXT = new Game(false, "TEXT", 19,
            new Object[]{SplashActivity.class, TextJourActivity.class},
            new int[]{0, 0, R.color.texte_background_light, R.color.texte_background, R.color.texte_background_dark,
                    R.color.texte_button_normal, R.color.texte_button_pressed},
            new Object[]{R.drawable.texte_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{0, null, ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_text, R.string.description_game_text},
            null, R.string.dialog_quit_read_message, false);

    /**
     * TangramMenuActivity and TangramChoosePuzzleActivity come after InstructionsActivity.
     */
    public static Game TANGRAM = new Game(false, "TANGRAM", 18, 4,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, TangramMenuActivity.class, TangramChoosePuzzleActivity.class, TangramActivity.class},
            new int[]{0, 0, R.color.tangram_background_light, R.color.tangram_background, R.color.tangram_background_dark,
                    R.color.tangram_button_normal, R.color.tangram_button_pressed},
            new Object[]{R.drawable.tangram_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_tangram, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_tangram, R.string.description_game_tangram},
            new Object[]{R.array.tangram_instructions, R.array.tangram_instructions_images, ScreenSize.instructionMarginTop2}, false);


    public static Game WORDSEARCH = new Game(false, "WORDSEARCH", 44, 1,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, WordSearchActivity.class},
            new int[]{0, 0, R.color.wordsearch_background_light, R.color.wordsearch_background, R.color.wordsearch_background_dark,
                    R.color.wordsearch_button_normal, R.color.wordsearch_button_pressed},
            new Object[]{R.drawable.wordsearch_splashscreen, ScreenSize.splashTitleMarginModels[1]},
            new Object[]{R.drawable.background_level_word_search, ScreenSize.levelButtonsMarginModels[2],
                    ScreenSize.levelTitleMarginModels[0], 0, R.string.title_game_wordsearch, R.string.description_game_wordsearch},
            new Object[]{R.array.wordsearch_instructions, R.array.wordsearch_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game WHACKAMOLE = new Game(false, "WHACKAMOLE", 46, 4,
            new Object[]{SplashActivity.class, NumberOfPlayerActivity.class, LevelActivity.class, InstructionsActivity.class, WhackAMoleActivity.class},
            new int[]{0, 0, R.color.whackamole_background_light, R.color.whackamole_background, R.color.whackamole_button_dark,
                    R.color.whackamole_button_normal, R.color.whackamole_button_pressed},
            new Object[]{R.drawable.whackamole_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_whackamole, ScreenSize.levelButtonsMarginModels[0],
                    ScreenSize.levelTitleMarginModels[0], R.color.gray_extralight, R.string.title_game_whackamole, R.string.description_game_whackamole},
            new Object[]{R.array.whackamole_instructions, R.array.whackamole_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /**
     * Like WHACKAMOLE, SLIDE_MAZE, POPBALLOON and NOAHS_ARK, uses score type 4, margin model 0 for
     * splash title and level buttons, and gray_extralight for the level title.
     */
    public static Game SNAKE = new Game(false, "SNAKE", 51, 4,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, SnakeActivity.class},
            new int[]{0, 0, R.color.snake_background_light, R.color.snake_background, R.color.snake_background_dark,
                    R.color.snake_button_normal, R.color.snake_button_pressed},
            new Object[]{R.drawable.snake_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_snake, ScreenSize.levelButtonsMarginModels[0],
                    ScreenSize.levelTitleMarginModels[0], R.color.gray_extralight, R.string.title_game_snake, R.string.description_game_snake},
            new Object[]{R.array.snake_instructions, R.array.snake_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game SLIDE_MAZE = new Game(false, "SLIDE_MAZE", 49, 4,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, SlideMazeActivity.class},
            new int[]{0, 0, R.color.slide_maze_background_light, R.color.slide_maze_background, R.color.slide_maze_background_dark,
                    R.color.slide_maze_button_normal, R.color.slide_maze_button_pressed},
            new Object[]{R.drawable.slide_maze_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_slide_maze, ScreenSize.levelButtonsMarginModels[0],
                    ScreenSize.levelTitleMarginModels[0], R.color.gray_extralight, R.string.title_game_slide_maze, R.string.description_game_slide_maze},
            new Object[]{R.array.slide_maze_instructions, R.array.slide_maze_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game POPBALLOON = new Game(false, "POPBALLOON", 47, 4,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, PopBalloonActivity.class},
            new int[]{0, 0, R.color.popballoon_background_light, R.color.popballoon_background, R.color.popballoon_background_dark,
                    R.color.popballoon_button_normal, R.color.popballoon_button_pressed},
            new Object[]{R.drawable.popballoon_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_popballoon, ScreenSize.levelButtonsMarginModels[0],
                    ScreenSize.levelTitleMarginModels[0], R.color.gray_extralight, R.string.title_game_popballoon, R.string.description_game_popballoon},
            new Object[]{R.array.popballoon_instructions, R.array.popballoon_instructions_images, ScreenSize.instructionMarginTop2}, false);

    public static Game NOAHS_ARK = new Game(false, "NOAHS_ARK", 48, 4,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, NoahsArkActivity.class},
            new int[]{0, 0, R.color.noahs_ark_background_light, R.color.noahs_ark_background, R.color.noahs_ark_background_dark,
                    R.color.noahs_ark_button_normal, R.color.noahs_ark_button_pressed},
            new Object[]{R.drawable.noahs_ark_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_noahs_ark, ScreenSize.levelButtonsMarginModels[0],
                    ScreenSize.levelTitleMarginModels[0], R.color.gray_extralight, R.string.title_game_noahs_ark, R.string.description_game_noahs_ark},
            new Object[]{R.array.noahs_ark_instructions, R.array.noahs_ark_instructions_images, ScreenSize.instructionMarginTop2}, false);


    /**
     * Second entry with button drawables in colors[0] and colors[1]; BREAK_TIME below reuses its
     * splash, level and instruction resources.
     */
    public static Game CARS = new Game(false, "CARS", 50, 1,
            new Object[]{SplashActivity.class, LevelActivity.class, InstructionsActivity.class, CarsActivity.class},
            new int[]{R.drawable.background_button_cars, R.drawable.background_button_cars, R.color.cars_background_light, R.color.cars_background, R.color.cars_background_dark,
                    R.color.cars_button_normal, R.color.cars_button_pressed},
            new Object[]{R.drawable.cars_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_cars, ScreenSize.levelButtonsMarginModels[0],
                    ScreenSize.levelTitleMarginModels[0], R.color.gray_extralight, R.string.title_game_cars, R.string.description_game_cars},
            new Object[]{R.array.cars_instructions, R.array.cars_instructions_images, ScreenSize.instructionMarginTop2}, false);

    /*
    Others games
     */

    public static Game MOOD = new Game("MOOD", 11); // not a true game, merely a displayable activity, so many NULL parameters

    //Break_Time game is by default a not true game
    public static Game BREAK_TIME = new Game(false,"BREAK_TIME", 52,
            new Object[]{SplashActivity.class, InstructionsActivity.class, BreakTimeActivity.class},
            new int[]{0, 0, R.color.break_time_background_light, R.color.break_time_background, R.color.break_time_background_dark,
                    R.color.break_time_button_normal, R.color.break_time_button_pressed},
            new Object[]{R.drawable.cars_splashscreen, ScreenSize.splashTitleMarginModels[0]},
            new Object[]{R.drawable.background_level_cars, ScreenSize.levelButtonsMarginModels[0],
                    ScreenSize.levelTitleMarginModels[0], R.color.gray_extralight, R.string.title_game_break_time, R.string.description_game_break_time},
            new Object[]{R.array.cars_instructions, R.array.cars_instructions_images, ScreenSize.instructionMarginTop2},R.string.dialog_quit_message, false);


    /**
     * Main constructor; the other two delegate to it. Each array is positional, so element order
     * must match the reads below. A short array throws ArrayIndexOutOfBoundsException and a wrong
     * element type throws ClassCastException; either one fails the static initialisation of Game.
     */
    private Game(boolean needsConnection, String mnemonic, int gameNumber, int scoreType, Object[] activities, int[] colors,
                 Object[] splashParams, Object [] levelParams, Object[] instructionsParams, boolean largeButtons) {
        this.needsConnection = needsConnection;
        this.mnemonic = mnemonic;
        this.gameNumber = gameNumber;
        this.scoreType = scoreType;

        // init activities
        this.navClasses = NavigationClass.build(activities);

        // init colors
        if (colors != null) {
            // colors layout: [0] button drawable, [1] button background, [2] light, [3] normal and
            // [4] dark background colours, [5] normal and [6] pressed button colours.
            this.buttonDrawableId  = colors[0];
            this.buttonBackgroundId = colors[1];
            this.colorGameBackgroundLightId = colors[2];
            this.colorGameBackgroundId = colors[3];
            this.colorGameBackgroundDarkId = colors[4];
            this.colorGameButtonNormalId = colors[5];
            this.colorGameButtonPressedId = colors[6];
        }
        else {
            // Needed because buttonDrawableId is final, and Java requires every final field to be
            // assigned on each constructor path.
            this.buttonDrawableId = 0;
            this.buttonBackgroundId = 0;
            this.colorGameBackgroundLightId = 0;
            this.colorGameBackgroundId = 0;
            this.colorGameBackgroundDarkId = 0;
        }

        // init splash params
        if (splashParams != null) {
            // Casting an Object to int unboxes an Integer, so splashParams[0] must be a non-null
            // Integer or this line throws NullPointerException.
            this.splashImageId = (int) splashParams[0];
            this.splashTitleMargin = (int[]) splashParams[1];
            // The length check makes the image name optional; with only two entries,
            // splashImageName keeps its default null.
            if (splashParams.length > 2)
                this.splashImageName = (String) splashParams[2];
        }
        else {
            this.splashImageId = 0;
            this.splashTitleMargin = null;
        }

        // init level params
        if (levelParams != null) {
            // levelParams layout: [0] background drawable, [1] buttons margin (may be null), [2]
            // title margin, [3] title colour, [4] title text, [5] description, optional [6]
            // background name. Entries [0], [3], [4] and [5] must be non-null Integers.
            this.levelBackgroundImageId = (int) levelParams[0];
            this.levelButtonsMargin = (int[]) levelParams[1];
            this.levelTitleMargin = (int[]) levelParams[2];
            this.levelTitleColorId = (int) levelParams[3];
            this.levelTitleTextId = (int) levelParams[4];
            this.descriptionId = (int) levelParams[5];
            if (levelParams.length > 6)
                this.levelBackgroundImageName = (String) levelParams[6];
        }
        else {
            // Assigns each final level field so this path initialises it too; descriptionId is
            // left at its default 0.
            this.levelBackgroundImageId = 0;
            this.levelButtonsMargin = null;
            this.levelTitleMargin = null;
            this.levelTitleColorId = 0;
            this.levelTitleTextId = 0;
        }

        // init instruction params
        if (instructionsParams != null) {
            // instructionsParams layout: [0] text array id, [1] image array id, [2] top margin
            // model.
            this.arrayInstructionId = (int) instructionsParams[0];
            this.arrayInstructionImagesId = (int) instructionsParams[1];
            this.instructionMarginTop = (int[]) instructionsParams[2];
        }
        else{
            // Final fields need explicit values on this path as well.
            this.arrayInstructionId = 0;
            this.arrayInstructionImagesId = 0;
            this.instructionMarginTop = null;
        }

        this.introSoundId = 0; // no intro sound

        this.hasLargeButtons = largeButtons;

        // Default message. The constructor that takes dialogQuitMessage overwrites it once this
        // returns, so the caller's value wins.
        this.dialogQuitMessage = R.string.dialog_quit_message;

        // Registration happens inside the constructor, so each static game can be found by number
        // and mnemonic as soon as its field initializer finishes. GameParameters' maps must
        // already exist at that point.
        addToAllGames(this);
    }

    /**
     * Variant without a scoreType: passes -1, then replaces the default quit message. Used by the
     * four reading entries and by BREAK_TIME.
     */
    private Game(boolean needsConnection, String mnemonic, int gameNumber, Object[] activities, int[] colors, Object[] splashParams,
                 Object[] levelParams, Object[] instructionsParams, int dialogQuitMessage, boolean largeButtons){
        this(needsConnection, mnemonic, gameNumber,-1, activities, colors, splashParams, levelParams, instructionsParams, largeButtons);
        this.dialogQuitMessage = dialogQuitMessage;
    }

    /**
     * Bare entry with no screens or resources; only its number and mnemonic are registered. Used
     * for MOOD.
     */
    private Game(String mnemonic, int gameNumber) {
        this(false, mnemonic, gameNumber,-1, null, null, null, null, null, false);
    }

    // specifics parameters for games needing that
    static {
        // games having best performance = lower score
        MEMORY.ascendantPerformance = false;
        // This block runs after every game field above, since static initializers and blocks
        // execute in textual order, so all these instances already exist.
        PUZZLE.ascendantPerformance = false;
        BALL.ascendantPerformance = false;
        SUDOKU.ascendantPerformance = false;
        WALKER.ascendantPerformance = false;
        SYLLABUS.ascendantPerformance = false;
        CALCULUS.ascendantPerformance = false;
        SLIDE_MAZE.ascendantPerformance = false;
        CARS.ascendantPerformance = false;

        // games having score = time
        MEMORY.timeBasedPerformance = true;
        // BALL is not in this list, so its lower-is-better score is not treated as a time.
        PUZZLE.timeBasedPerformance = true;
        SUDOKU.timeBasedPerformance = true;
        WALKER.timeBasedPerformance = true;
        SYLLABUS.timeBasedPerformance = true;
        SLIDE_MAZE.timeBasedPerformance = true;
        CALCULUS.timeBasedPerformance = true;
        CARS.timeBasedPerformance = true;


        // games that are not truly games
        notTrueGames.add(MOOD);
        // Game does not override equals or hashCode, so membership in this set is decided by
        // object identity.
        notTrueGames.add(BREAK_TIME);

        //add GEO_LOCAL_EU and GEO_LOCAL_US to mnemonic/game Map
        GameParameters.allGames.put(30, GEO_US);
        // With these entries, getGameByMnemo("geo_local_us") upper-cases to GEO_LOCAL_US and
        // returns GEO_LOCAL, and getGameMnemoByNumber(30) returns "GEO_LOCAL_US". Numbers 29 and
        // 30 are not used by any constructor call.
        GameParameters.allGamesByName.put(GEO_US, GEO_LOCAL);
        GameParameters.allGames.put(29, GEO_EU);
        GameParameters.allGamesByName.put(GEO_EU, GEO_LOCAL);
    }

    /**
     * Fills both lookups: number to mnemonic string, and mnemonic to instance. Both keys serve as
     * identifiers, so numbers and mnemonics must stay distinct across all declarations.
     */
    private static void addToAllGames(Game game) {
        GameParameters.allGames.put(game.gameNumber, game.mnemonic);
        GameParameters.allGamesByName.put(game.mnemonic, game);
    }

    //specific setters
    public void setAuthorizeBuzzerMode(boolean bool) {
        authorizeBuzzerMode = bool;
    }

    public void setAuthorizeOnlineMode(boolean bool) {
        authorizeOnlineMode = bool;
    }

    public void setAuthorizeDualPlayerMode(boolean bool) {
        authorizeDualPlayerMode = bool;
    }

    public void setAuthorizeChooseMode(boolean bool) { authorizeChooseMode = bool;}


    /**
     * Returns the mnemonic; the Serializable navigation overload logs currentGame through this.
     */
    @Override
    public String toString() {
        return mnemonic;
    }

    /**
     * Takes an index into ScreenSize.splashTitleMarginModels. A negative index, or one not below
     * the array length, leaves the current margin untouched without any error.
     */
    public void setSplashTitleMargin(int value) {
        if ( 0 <= value && value < ScreenSize.splashTitleMarginModels.length)
            splashTitleMargin = ScreenSize.splashTitleMarginModels[value];
    }

    /**
     * Same bounds rule as setSplashTitleMargin; a value equal to the models' length, for example,
     * is ignored.
     */
    public void setLevelButtonsMargin(int value) {
        if ( 0 <= value && value < ScreenSize.levelButtonsMarginModels.length)
            levelButtonsMargin = ScreenSize.levelButtonsMarginModels[value];
    }

    /**
     * Resolves a colour resource by name in the app's own package. Resources.getIdentifier returns
     * 0 when no colour has that name, and that 0 is stored as is.
     */
    public void setSplashTitleColor(String colorName, Context context) {
        String packageName = context.getPackageName();
        splashTitleColorId = context.getResources().getIdentifier(colorName, "color",packageName);
    }

    public void setAllPurposeParameter(int parameter) {
        this.allPurposeParameter = parameter;
    }

    /**
     * Only the four fields below change; mode, onlineMode, opponentPlayer and allPurposeParameter
     * keep their values.
     */
    public void resetParameters() {
        Log.d(TAG, "resetParameters");
        // initialize parameters for online and puzzle or quizzle
        isNewGame = true;
        allPurposeDynamicStringParam = null;
        //for online mode
        onlineGameId = 0;
        level = 0;
    }

    /**
     * Lookup ignores case because the name is upper-cased first. A null name throws
     * NullPointerException, and an unknown name returns null.
     */
    public static Game getGameByMnemo(String gameName) {

        gameName = gameName.toUpperCase();

        // Any suffixed break-time name maps to the single BREAK_TIME entry. "break_time_2" becomes
        // "BREAK_TIME_2" and then "BREAK_TIME", while plain "BREAK_TIME" has no underscore suffix
        // and is looked up directly.
        if(gameName.startsWith("BREAK_TIME_"))
            gameName = "BREAK_TIME";

        return GameParameters.allGamesByName.get(gameName);
    }

    /**
     * Returns the mnemonic registered for the number, or null for an unknown number. The map holds
     * mnemonic strings, so toString returns the string itself; for example, 20 gives "GEO_LOCAL".
     */
    public static String getGameMnemoByNumber(int gameNumber) {
        return GameParameters.allGames.get(gameNumber) != null ? GameParameters.allGames.get(gameNumber).toString() : null;
    }

    public void setScoreType(int scoreType) {
        this.scoreType = scoreType;
    }

    /**
     * Only these two fields change; the lookup entries made by addToAllGames at construction are
     * not updated here.
     */
    public void setNumberAndMnemonic(int gameNumber, String mnemonic) {
        this.gameNumber = gameNumber;
        this.mnemonic = mnemonic;
    }

    /**
     * Replaces the whole screen sequence, which changes what the navigation methods return for
     * this game from then on.
     */
    public void setNavigationClasses(Object[] activities) {
        this.navClasses = NavigationClass.build(activities);
    }

    // get a string identifier depending on the prefix and the mnemonic
    public int getIdentifier(Context context, String prefix) {
        // Builds prefix, an underscore and the lower-case mnemonic, then looks that name up among
        // string resources. With prefix "title" and PUZZLE it searches "title_puzzle"; it returns
        // 0 when no such string exists.
        return context.getResources().getIdentifier(prefix + "_" + mnemonic.toLowerCase(), "string", context.getPackageName());
    }

    // builds a score manager based on the resource "relevance_factors"
    public ScoreManager buildScoreManager(Context context, String genericStringParameter) {
        // Returns the identity manager extended by weighted components, or null when no
        // relevance_factors array is found for this game and parameter.
        ScoreManagerFactory factory = new ScoreManagerFactory();

        ScoreManager sm = factory.identity();
        // The shared Tools helper resolves the array id from the base name, the mnemonic and the
        // optional parameter; 0 means no matching array was found.
        int typeIdResourceArray = Tools.getIdentifier(context, "relevance_factors", this.mnemonic, genericStringParameter);
        if ( typeIdResourceArray != 0) {
            float[] relevanceFactors = com.brimevel.tools.Tools.floatResourceArray(context, typeIdResourceArray);
            // Array order fixes the meaning of each factor position: 0 answers, 1 time, 2
            // indications, 3 clues, 4 challenges. All five are built even when their factor is 0.
            ScoreManager[] scoreManagers = {
                factory.getSCMAnswers(),
                factory.getSCMTime(context, mnemonic, genericStringParameter),
                factory.getSCMIndications(),
                factory.getSCMClues(context, mnemonic),
                factory.getSCMChallenges(context, mnemonic, genericStringParameter)
            };

            // Factors of 0 or below are skipped. For {1, 0.5, 0, 0, 2} the chain is identity, then
            // answers weighted 1, time 0.5 and challenges 2. A positive factor beyond index 4
            // would make scoreManagers[index] throw.
            for (int index = 0; index < relevanceFactors.length; index++) {
                Log.d(TAG, "buildScoreManager: index=" + index + " r=" + relevanceFactors[index]);
                if (relevanceFactors[index] > 0)
                    sm = sm.andThen(relevanceFactors[index], scoreManagers[index]);

            }
            return sm;
        } else
            return null;
    }

    /**
     * Static, so one manager serves all games; getBilingualManager returns null until this is
     * called.
     */
    public static void setBilingualManager (BilingualManagerInterface bm) {
        bilingualManager = bm;
    }


    public static BilingualManagerInterface getBilingualManager() {
        return bilingualManager;
    }


    /**
     * Installs the gameHelper through which getNextActivity passes every forward step. Without it,
     * the first forward navigation throws NullPointerException.
     */
    public static void setSequenceManager (GameHelperInterface gh) { gameHelper = gh; }

    // related to NavigationClasses
    public Class getFirstActivity() throws ClassNotFoundException {
        // Class at position 0, which is SplashActivity for every entry that declares activities.
        return NavigationClass.getAtIndex(navClasses, 0);
    }

    /**
     * Finds the first position holding currentActivity and hands the following class to
     * gameHelper, which may return a different class. The loop stops before the last position, so
     * the final screen has no successor. In RELIBULLE, RelibulleActivity at index 3 gives null,
     * while LevelActivity at index 1 gives gameHelper's result for InstructionsActivity.
     */
    public Class getNextActivity(Class currentActivity) throws ClassNotFoundException {
        int index = 0;
        while (index < navClasses.length-1) {
            if ( navClasses[index].activityClass == currentActivity ) {
                return gameHelper.changeStandardActivitySequence (NavigationClass.getAtIndex(navClasses, index+1)) ;
            }
            index++;
        }

        // then, we may have the choreography activity
        if (currentActivity == CreateChoregraphyActivity.class)
            return gameHelper.changeStandardActivitySequence(currentActivity);

        // Reached for the last screen or for a class outside the sequence; callers treat null as
        // "do not move".
        return null;
    }

    /**
     * Reads currentGame rather than this. With no opponent yet, the online setup screen comes
     * next; otherwise level choice follows.
     */
    public Class getNextActivityOnline() throws ClassNotFoundException {
        if(currentGame.opponentPlayer == null)
            return OnlineModeActivity.class;
        else
            return LevelActivity.class;
    }

    /**
     * The extra name is null, so no extra is added; the 0 only selects the int overload.
     */
    public static void goToNextActivity(Activity theActivity) {
        goToNextActivityWithZoomAnimationAndData(theActivity, false,null,0);
    }

    /**
     * reverse true gives the zoom animations, false the platform fade.
     */
    public static void goToNextActivityWithZoomAnimation(Activity theActivity, boolean reverse) {
        goToNextActivityWithZoomAnimationAndData(theActivity, reverse,null,0);
    }

    /**
     * Resolves the successor of the caller's class in currentGame, starts it with an optional int
     * extra, finishes the caller and sets the transition. With no successor, nothing happens and
     * the caller stays open. A ClassNotFoundException is printed and swallowed.
     */
    public static void goToNextActivityWithZoomAnimationAndData(Activity theActivity, boolean reverse, String extraPotentialName, int extraPotentialValue) {
        try {
            Class nextActivity = currentGame.getNextActivity(theActivity.getClass());
            if (nextActivity != null) {
                Log.d(TAG,"nextActivity : "+ nextActivity.getName());

                Intent intent = new Intent(theActivity, nextActivity);
                if ( extraPotentialName != null)
                    intent.putExtra(extraPotentialName, extraPotentialValue);

                // The caller is finished, so Back does not return to it. overridePendingTransition
                // must follow startActivity and finish to apply to this transition.
                theActivity.startActivity(intent);
                theActivity.finish();

                if (reverse) {
                    theActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                } else {
                    theActivity.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as the int overload, but the extra is Serializable. It logs under its own tag and
     * calls toString on currentGame before the lookup, so a null currentGame fails at the first
     * log line.
     */
    public static void goToNextActivityWithZoomAnimationAndData(Activity theActivity, boolean reverse, String extraPotentialName, Serializable extraPotentialValue) {
        try {
            Log.d("Game-ser","currentChallengeGame : "+ Game.currentGame.toString());
            Log.d("Game-ser","currentActivity : "+ theActivity.toString());
            Class nextActivity = currentGame.getNextActivity(theActivity.getClass());
            if (nextActivity != null) {
                Log.d("Game-ser","nextActivity : "+ nextActivity.getName());
                Intent intent = new Intent(theActivity, nextActivity);
                if ( extraPotentialName != null)
                    intent.putExtra(extraPotentialName, extraPotentialValue);

                theActivity.startActivity(intent);
                theActivity.finish();

                if (reverse) {
                    theActivity.overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
                } else {
                    theActivity.overridePendingTransition(android.R.anim.fade_in,
                            android.R.anim.fade_out);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts at position 1 because the first screen has no predecessor. It returns the class just
     * before the first match, without going through gameHelper, or null when nothing matches.
     */
    public Class getPreviousActivity(Class currentActivity) throws ClassNotFoundException {
        int index = 1;
        while (index < navClasses.length) {
            if ( navClasses[index].activityClass == currentActivity ) {
                return NavigationClass.getAtIndex(navClasses, index-1);
            }
            index++;
        }
        return null;
    }

    /**
     * Backward moves use only the fade transition and add no extras. As with forward moves, the
     * caller is finished only when a predecessor exists.
     */
    public static void goToPreviousActivity(Activity theActivity) {
        try {
            Class previousActivity = currentGame.getPreviousActivity(theActivity.getClass());
            if (previousActivity != null) {
                theActivity.startActivity(new Intent(theActivity, previousActivity));
                theActivity.finish();
                theActivity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

}
