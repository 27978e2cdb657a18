/*
 * Shows the current person's game statistics as charts. onCreate loads the layout, opens the
 * extractor, draws the global view and builds the label maps for the two category-based games. It
 * also fills the game list, whose first row stands for the global view. A row click goes to
 * reloadView: row 0 redraws the mean-score bars, per-level play bars and favorite-games pie, and
 * any other row draws the selected game's score line chart, a per-level or per-category bar chart,
 * and a radar chart of cognitive functions with a detail dialog. The methods share currentGame,
 * nbDays, nbDaysGlobal, referenceTime and the date bounds set in onCreate, and setReferenceTime
 * must run before getData and displayScoreWithLevel because both shift x values by referenceTime.
 */
package com.teltano.games.common.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.adapters.StatGameListAdapter;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.CognitiveFunction;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.utils.CognitiveFunctionManager;
import com.teltano.games.games.panurge.activities.PanurgeActivity;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.StimartTextView;
import com.brimevel.platform.AppManager;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;

/**
 * Activity that reads all its figures through the extractor field and keeps the selected game and
 * chosen periods in fields, so that list clicks and period changes can redraw the matching charts.
 */
public class StatActivity extends Activity{

    // CLASS VARIABLES
    private final String TAG = StatActivity.class.getSimpleName();

    // PRIVATE VARIABLES
    private ExtractorGames extractor = new ExtractorGames(this);
    /**
     * Earliest creation time, in milliseconds, across the three difficulty result lists, set by
     * setReferenceTime. getData subtracts it from every x value and DateAxisValueFormatter adds it
     * back. This keeps x values small enough for the chart's float coordinates, which would
     * otherwise round epoch milliseconds to coarse steps.
     */
    private long referenceTime;
    /**
     * Current time in milliseconds, captured once in onCreate; it is the right edge of every score
     * line chart's x axis.
     */
    private long currentDate;
    /**
     * Start of the seven-day window: six days before currentDate at the same time of day. For
     * example, if now is day 10 at 14:00, the window starts on day 4 at 14:00 and covers days 4 to
     * 10.
     */
    private long dateSubstractSevenDays;
    /**
     * Start of the thirty-day window, thirty days before currentDate at the same time of day.
     */
    private long dateSubstractThirtyDays;

    /**
     * Read when the activity instance is constructed, so Person.currentPerson must already be set,
     * and the person stays fixed for the life of this activity.
     */
    private int personId = Person.currentPerson.getId();

    /**
     * The three difficulty colors, filled in onCreate: index 0 easy, 1 medium, 2 hard. The level
     * and position arguments of the line-chart methods index into this array.
     */
    private int[] colors;
    /**
     * Game of the selected list row. It stays null until a game row is clicked, which is why the
     * personal period listener checks it. getData and displayScoreWithLevel read its gameNumber.
     */
    private Game currentGame;
    /**
     * Adapter over tabGames; selectItem marks the row currently shown.
     */
    private StatGameListAdapter gameAdapter;

    // number of days of the selected period
    // if -1, it's since the beginning
    private int nbDays = -1;
    // the same, for the general view
    private int nbDaysGlobal = -1;
    /**
     * Score-over-time line chart for the selected game, shared by the with-level and without-level
     * drawing paths.
     */
    private LineChart personalStatsLayout;

    /**
     * Detail dialog with the enlarged radar chart. It is rebuilt by every displayWorkingFunction
     * call and shown when the small radar chart is clicked.
     */
    private AlertDialog moreAboutDialog;

    // LAYOUT RESOURCES //
    private PieChart pieChartContainer;
    /**
     * Small radar chart in the game layout; its data object is also handed to the dialog chart.
     */
    private RadarChart radarChartContainer;
    private TextView barChartTV; //textView for barChart : number of plays per game / number of plays per category
    /**
     * Shown in place of the line chart when the selected period has no scores.
     */
    private TextView noDataTV;
    /**
     * Shown in place of the pie chart when no game has been played.
     */
    private TextView noDataPieChartTV;

    /**
     * Bar charts, filled in initLayout in the same order as barChartContainersId, so the three
     * index constants below select them.
     */
    private BarChart[] barChartContainers;
    /**
     * Layout ids looked up in initLayout; id i fills barChartContainers[i].
     */
    private int[] barChartContainersId = {R.id.nb_played_games, R.id.mean_score, R.id.nb_played_games_per_game};
    /**
     * Index of the play-count chart in the global view.
     */
    private final int NB_PLAYED_GAMES_BARCHART_INDEX = 0;
    /**
     * Index of the mean-score chart in the global view.
     */
    private final int MEAN_SCORE_BARCHART_INDEX = 1;
    /**
     * Index of the play-count chart in the game view, per level or per category.
     */
    private final int NB_PLAYED_GAMES_PER_GAME_BARCHART_INDEX = 2;
    private TextView[] textTitles;
    /**
     * Exactly one of this layout and globalStatsLayout is visible at a time, toggled by
     * showAndHideGlobalStats.
     */
    private LinearLayout gameStatsLayout;
    private LinearLayout globalStatsLayout;
    private RadioGroup radioGroupPerso;
    private RadioGroup radioGroupGlobal;

    /**
     * Pipe-separated list of game mnemonics from resources. It is static, so every onCreate
     * overwrites the value shared by all instances.
     */
    public static String availableGame;
    /**
     * Rows of the game list: null at index 0 for the global view, then one mnemonic per game.
     */
    public static ArrayList<String> tabGames;
    /**
     * Index of the selected list row; 0 means the global view.
     */
    private int currentPosition = 0;
    private ListView listGameStat;
    /**
     * Maps each cognitive function name to its description. displayWorkingFunction rebuilds it,
     * and the dialog's selection listener looks descriptions up in it by axis label.
     */
    private HashMap<String, String> cognitiveFunctionDescription;

    /**
     * Loaded once in onCreate after the manager has read its JSON; each entry gives a name, a
     * description and a per-game intensity.
     */
    private List<CognitiveFunction> cognitiveFunctionList;

    /**
     * Title text views looked up in initLayout, in the same way as the bar chart ids.
     */
    private int[] textTitleId = {R.id.text_nb_played_games, R.id.text_mean_score};

    // timeline categories and panurge game modes (for bar chart labels)
    HashMap<String, String> timelineCategories;
    /**
     * Maps the play-mode constants to display labels, as timelineCategories maps database category
     * keys to labels. displayBarChart takes counts and displayNbPlayedGames takes labels by
     * iterating the same unchanged map, so bar i and label i refer to the same category.
     */
    HashMap<String, String> panurgeGameModes;

    /**
     * Builds the screen in a fixed order: views, then extractor, then the global view, then the
     * date bounds, label maps and game list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_statis_layout);
        // Locks the screen to landscape, either way round according to the sensor.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        Resources res = getResources();
        // The order easy, medium, hard matches the level indices 0, 1 and 2 used by getData and
        // displayLineChart.
        colors = new int[] { res.getColor(R.color.easy_difficulty), res.getColor(R.color.medium_difficulty), res.getColor(R.color.hard_difficulty) };

        // SET TITLES
        StimartTextView tv = findViewById(R.id.stat_text);
        // Title followed by the current person's first name.
        tv.setText(getResources().getString(R.string.stats_title) + " " + Person.currentPerson.getFirstName());

        tv = findViewById(R.id.stat_hint);
        tv.setText(getResources().getString(R.string.stats_hint));

        // GET LAYOUTS
        // we will display them in showAndHide functions
        initLayout();

        // Must be opened before displayGlobalStats runs on the next line, since that method
        // queries the extractor at once.
        extractor.open();

        // start with showing the global layout
        displayGlobalStats();

        // Captured after the global view is drawn; only the line charts read it and the two window
        // starts below.
        currentDate = new Date().getTime();

        dateSubstractSevenDays = new DateTime(currentDate).minusDays(6).toDate().getTime();
        dateSubstractThirtyDays = new DateTime(currentDate).minusDays(30).toDate().getTime();

        String[] timelineCategoriesLabels;
        String[] timelineCategoriesDatabase;

        // The language setting chooses between two pairs of arrays. In each pair the database
        // array and the label array are parallel, so index i of one matches index i of the other.
        if (AppManager.getAppManager(this).getLangAlter().equals("us")) {
            // current lang is english
            timelineCategoriesLabels = res.getStringArray(R.array.timeline_categories_labels_us);
            timelineCategoriesDatabase = res.getStringArray(R.array.timeline_categories_database_us);
        }
        else {
            timelineCategoriesLabels = res.getStringArray(R.array.timeline_categories_labels);
            timelineCategoriesDatabase = res.getStringArray(R.array.timeline_categories_database);
        }

        // Key is the category as stored in the database; value is the label shown on the bar chart
        // axis.
        timelineCategories = new HashMap<>();

        int i = 0;
        // Pairs database[i] with labels[i] over the length of the label array, so the database
        // array must be at least as long. If a database key repeats, the later label wins.
        while (i < timelineCategoriesLabels.length) {

            timelineCategories.put(timelineCategoriesDatabase[i], timelineCategoriesLabels[i]);
            i++;
        }

        panurgeGameModes = new HashMap<>();

        // The two play modes form the categories of game 39's bar chart.
        panurgeGameModes.put(PanurgeActivity.PLAY_MODE_QUICK, res.getString(R.string.first_choice_gamemode));
        panurgeGameModes.put(PanurgeActivity.PLAY_MODE_CAREFUL, res.getString(R.string.second_choice_gamemode));

        Log.d(TAG, "panurge game modes : " + panurgeGameModes + "\ntimeline categories : " + timelineCategories);


        // Launch Classes Variables
        availableGame = getResources().getString(R.string.games_statistiques);
        // The separator is escaped because split takes a regular expression. For example, "A|B"
        // gives [A, B], and the insert below makes it [null, A, B].
        tabGames = new ArrayList<>(Arrays.asList(availableGame.split("\\|")));
        // A null entry at position 0 makes the first list row the global overview. reloadView
        // treats position 0 as global, and positions 1 and up as game mnemonics.
        tabGames.add(0, null);
        Log.d(TAG, tabGames.toString());
        listGameStat = findViewById(R.id.game_list);
        // The adapter receives the list including the null global row.
        gameAdapter = new StatGameListAdapter(this,tabGames);
        listGameStat.setAdapter(gameAdapter);
        // Highlights row 0, which matches the global view drawn above.
        gameAdapter.selectItem(currentPosition);

        // Must run before getCognitiveFunction so that the list read next is filled.
        CognitiveFunctionManager.initCognitiveFunctionWithJson();
        cognitiveFunctionList = CognitiveFunctionManager.getCognitiveFunction();

        listGameStat.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes tabGames, so row 0 is the global view and row n is the game at
                // tabGames[n].
                currentPosition = i;
                gameAdapter.selectItem(currentPosition);
                reloadView(currentPosition);
            }
        });

    }

    @Override
    protected void onDestroy() {
        // The extractor stays open from onCreate for the list and period listeners.
        extractor.close();
        super.onDestroy();
    }


    /**
     * Looks up every view and attaches the two period listeners. onCreate runs it before
     * displayGlobalStats, which reads the bar charts and the pie chart found here.
     */
    public void initLayout(){

        // Both arrays are sized from their id arrays so that the loops below fill every slot.
        textTitles = new TextView[textTitleId.length];
        barChartContainers = new BarChart[barChartContainersId.length];

        personalStatsLayout = findViewById(R.id.score_chart);
        noDataTV = findViewById(R.id.noDataTV);
        noDataPieChartTV = findViewById(R.id.noDataPieChartTV);

        globalStatsLayout = findViewById(R.id.global_stats_layout);
        gameStatsLayout = findViewById(R.id.game_stats_layout);
        pieChartContainer = findViewById(R.id.chart_person_stats);
        radarChartContainer = findViewById(R.id.chart_working_function);
        barChartTV = findViewById(R.id.text_nb_played_games_per_game);

        for (int i = 0; i < barChartContainers.length; i++) {
            barChartContainers[i] = findViewById(barChartContainersId[i]);
        }

        for(int i = 0 ; i < textTitleId.length ; i++){
            textTitles[i] = findViewById(textTitleId[i]);
        }

        radioGroupPerso = findViewById(R.id.radioGroupPerso);
        // Personal period selector for the game view. It sets nbDays to -1 for the whole history,
        // or to 7 or 30 days.
        radioGroupPerso.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id that matches no button, such as -1 after the group is cleared, leaves
                // nbDays unchanged, but the chart is still redrawn.
                if (checkedId == R.id.beginDaysButtonPerso){

                    nbDays = -1;

                } else if (checkedId == R.id.sevenDaysButtonPerso){
                    nbDays = 7;

                } else if (checkedId == R.id.monthButtonPerso){
                    nbDays = 30;
                }
                // While only the global view has been shown, there is no game to redraw; the next
                // reloadView uses the new nbDays anyway.
                if(currentGame != null){
                    //since we need nbDays for all categories we can call getData here in all cases (levels or not)
                    displayLineChart(currentGame);
                }
            }

        });


        // Global period selector. Only the favorite-games pie depends on nbDaysGlobal, so only the
        // pie is requeried and redrawn.
        radioGroupGlobal = findViewById(R.id.radioGroupGlobal);
        radioGroupGlobal.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroupGlobal, int checkedId) {
                if (checkedId == R.id.beginDaysButtonGlobal){

                    nbDaysGlobal = -1;

                } else if (checkedId == R.id.sevenDaysButtonGlobal){

                    nbDaysGlobal = 7;

                } else if (checkedId == R.id.monthButtonGlobal){

                    nbDaysGlobal = 30;

                }
                // Row 0 holds game numbers and row 1 the matching play counts, as read by
                // displayFavoriteGames.
                int[][] nbPlaysPerGames = extractor.getNbPlaysPerGames(personId, nbDaysGlobal);
                displayFavoriteGames(nbPlaysPerGames, pieChartContainer);

            }
        });

    }



    /**
     * Redraws the content for a list row: row 0 is the global view, and any other row is the game
     * whose mnemonic is stored at that index.
     */
    public void reloadView(int position){


        if(position == 0){
            displayGlobalStats();
        }else {
            // Set before the drawing calls, because getData and displayScoreWithLevel read
            // currentGame.
            currentGame = Game.getGameByMnemo(tabGames.get(position));
            // Clears the previous game's line data before the new data is drawn.
            personalStatsLayout.clear();

            // Also hides the global layout and shows the game layout before the other two charts
            // are filled.
            displayLineChart(currentGame);
            displayBarChart(currentGame);

            displayWorkingFunction(currentGame);
        }

    }


    /**
     * Click handler for the quit and more-info views; any other id does nothing.
     */
    public void onClick(View v) {
            if (v.getId() == R.id.quit) {
                // Applies a fade transition to the activity's exit.
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();

            } else if (v.getId() == R.id.moreInfo) {

                // Opens the statistics URL from string resources with whichever app handles
                // ACTION_VIEW.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.stimart_stats_url)));
                startActivity(intent);
            }
        }



    /**
     * Display / hide Global / game layouts
     * @param show true if we want to see the global layout
     */
    public void showAndHideGlobalStats(boolean show){

        // True shows the global layout and hides the game layout; false does the reverse.
        if(show){
            globalStatsLayout.setVisibility(View.VISIBLE);
            gameStatsLayout.setVisibility(View.GONE);
        }
        else{
            globalStatsLayout.setVisibility(View.GONE);
            gameStatsLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Display the global stats of the current person
     */
    public void displayGlobalStats(){

        // Switching layouts first makes the charts visible before they are filled.
        showAndHideGlobalStats(true);

        // globalMeans gets one mean per difficulty, in the order easy, medium, hard; numberOfPlays
        // gets one count per value returned by the extractor.
        ArrayList<Long> globalMeans = new ArrayList<>();
        ArrayList<Long> numberOfPlays = new ArrayList<>();

        // get difficulty levels averages
        // difficulty 1 is easy, difficulty 2 is medium, 3 is hard
        for (int i = 1; i < 4; i++){
            // Each call passes a one-element difficulty array, so each mean covers a single level.
            globalMeans.add(extractor.getGlobalMean(new int[] {i}, personId));
        }

        // A null game asks for counts over all games; the length of the returned array sets the
        // number of bars.
        int[] nb = extractor.getNumberOfPlays(personId, null);

        for (int i = 0; i< nb.length; i++) {
            numberOfPlays.add((long) nb[i]);
        }


        // show mean scores
        displayNbPlayedGames(globalMeans, null, barChartContainers[MEAN_SCORE_BARCHART_INDEX]);

        // show number of plays
        displayNbPlayedGames(numberOfPlays, null, barChartContainers[NB_PLAYED_GAMES_BARCHART_INDEX]);

        // show favorite games
        displayFavoriteGames(extractor.getNbPlaysPerGames(personId, nbDaysGlobal), pieChartContainer);

    }


    /** LOAD VALUES AND SHOW DATA IN CORRESPONDING VIEWS OF SELECTED GAME **/
    public void displayLineChart(Game game){
        // Selecting a game always switches to the game layout, whether or not scores exist.
        showAndHideGlobalStats(false);

        // Games 15 and 39 take the single-series path below; every other game is drawn with one
        // series per difficulty.
        int gameNumber = game.gameNumber;
        // games 15 (timeline) and 39 (panurge) have no difficulty level
        // just need to call displayScoreWithoutLevel once

        if(gameNumber == 15 || gameNumber == 39) {
            Log.i(TAG, "GAME WITHOUT DIFFICULTY LEVEL");
            // only one value to get (no level game), and one chart to display
            Result[] score = extractor.getScore(personId, null, game, nbDays);

            // check if there is data to display
            if (score.length != 0) {
                personalStatsLayout.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);

                // index 0 is the color of the easy difficulty
                displayScoreWithoutLevel(score, personalStatsLayout, 0, getResources().getString(R.string.score_game));
            } else {
                personalStatsLayout.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);

                // -1 means the whole history and uses the plain message; otherwise the day count
                // fills the message, for example 7.
                if (nbDays == -1) {
                    noDataTV.setText(getResources().getString(R.string.no_data));
                } else {
                    noDataTV.setText(getResources().getString(R.string.no_data_last_day, nbDays));
                }
            }
        }
        else {

            Log.i(TAG, "GAME WITH DIFFICULTY LEVEL");
            // Index 0 holds the easy results, 1 medium and 2 hard, queried as difficulties 1, 2
            // and 3.
            final ArrayList<Result[]> listResult = new ArrayList<>();
            for (int i = 1; i<4; i++) {

                listResult.add(extractor.getScore(personId, new int[] {i}, game, nbDays));

            }

            Log.i(TAG, " easy = " + listResult.get(0).length);
            Log.i(TAG, " med = " + listResult.get(1).length);
            Log.i(TAG, " hard = " + listResult.get(2).length);

            // getLabels returns null for an empty level; setReferenceTime skips null lists.
            ArrayList<Long> labelsEasy = getLabels(listResult.get(0));
            ArrayList<Long> labelsMedium = getLabels(listResult.get(1));
            ArrayList<Long> labelsHard = getLabels(listResult.get(2));

            // Only when all three levels are empty is the chart replaced by the no-data message;
            // one non-empty level is enough to draw.
            if (listResult.get(0).length == 0 && listResult.get(1).length == 0 && listResult.get(2).length == 0) {

                personalStatsLayout.setVisibility(View.GONE);
                noDataTV.setVisibility(View.VISIBLE);

                if (nbDays == -1) {
                    noDataTV.setText(getResources().getString(R.string.no_data));
                } else {
                    noDataTV.setText(getResources().getString(R.string.no_data_last_day, nbDays));
                }

            } else {

                personalStatsLayout.setVisibility(View.VISIBLE);
                noDataTV.setVisibility(View.GONE);

                // Must come before the getData calls, which subtract referenceTime from each
                // creation time.
                setReferenceTime(labelsEasy, labelsMedium, labelsHard);

                // index 0 is the color of the easy difficulty
                LineDataSet dataEasy = getData(listResult.get(0), 0, getResources().getString(R.string.easy));
                // index 1 is the color of the medium difficulty
                LineDataSet dataMedium = getData(listResult.get(1), 1, getResources().getString(R.string.medium));
                // index 2 is the color of the hard difficulty
                LineDataSet dataHard = getData(listResult.get(2), 2, getResources().getString(R.string.hard));

                // Empty levels still produce data sets; displayScoreWithLevel leaves them out of
                // the chart.
                displayScoreWithLevel(dataEasy, dataMedium, dataHard, personalStatsLayout);
            }
        }
    }


    /**
     * Builds the radar chart of cognitive-function intensities for a game, then the detail dialog
     * that shares the same chart data.
     */
    public void displayWorkingFunction(Game game){

        // A LinkedHashMap keeps insertion order, so the axes follow the order of
        // cognitiveFunctionList.
        HashMap<String, Integer> workingFunctionMap = new LinkedHashMap<>();//LinkedHashMap retains insertion order

        // MUSIC is shown with SON's intensities and colors.
        if (game == Game.MUSIC) {
            game = Game.SON;
        }

        // Rebuilt on each call; the dialog's selection listener reads whatever map this field
        // holds when a value is tapped.
        cognitiveFunctionDescription = new HashMap<>();
        //get description of working functions
        for (CognitiveFunction cog : cognitiveFunctionList) {

            String funcName = cog.getName();
            //get working function and intensity Map
            int intensity = cog.getIntensity(game.mnemonic);

            String funcDescription = cog.getDescription();

            workingFunctionMap.put(funcName, intensity);
            cognitiveFunctionDescription.put(funcName,funcDescription);
        }

        Log.d(TAG, String.valueOf(workingFunctionMap));

        // The small chart is hidden when no function has an intensity of 1, 2 or 3. The chart data
        // and the dialog are still built below.
        if (workingFunctionMap.isEmpty() || (!workingFunctionMap.containsValue(1)
                && !workingFunctionMap.containsValue(2)
                && !workingFunctionMap.containsValue(3))) {
            findViewById(R.id.noDataRadar).setVisibility(View.VISIBLE);
            radarChartContainer.setVisibility(View.GONE);
        } else {
            findViewById(R.id.noDataRadar).setVisibility(View.GONE);
            radarChartContainer.setVisibility(View.VISIBLE);
        }

        // Keys and values come from the same LinkedHashMap in insertion order, so axisLabel[i]
        // names the intensity at intensities[i]. A duplicate function name overwrites the
        // intensity but keeps the first position.
        ArrayList<String> axisLabel = new ArrayList<>(workingFunctionMap.keySet());
        ArrayList<Integer> intensities = new ArrayList<>(workingFunctionMap.values());

        // Entry i sits on axis i and is named by axisLabel[i].
        RadarDataSet set1 = new RadarDataSet(getValueWorkFunction(intensities),"");

        set1.setColor(getResources().getColor(game.colorGameBackgroundId));
        set1.setDrawFilled(true);
        set1.setFillColor(getResources().getColor(game.colorGameBackgroundId));
        // Fill alpha out of 255, which keeps the area mostly transparent so the grid shows
        // through.
        set1.setFillAlpha(50);
        // The highlight uses the game's dark color, which matters in the dialog chart where values
        // can be selected.
        set1.setHighLightColor(getResources().getColor(game.colorGameBackgroundDarkId));
        set1.setHighlightLineWidth(1);

        RadarData data = new RadarData();
        data.addDataSet(set1);
        data.setDrawValues(false);

        //PROPERTY
        radarChartContainer.getXAxis().setDrawLabels(false);
        radarChartContainer.getYAxis().setDrawLabels(false);
        radarChartContainer.setExtraOffsets(0f, 0f, 0f, 0f);
        radarChartContainer.getLegend().setEnabled(false);
        radarChartContainer.getDescription().setText(getResources().getString(R.string.radar_chart_description));
        radarChartContainer.getDescription().setTextSize(12f);
        // The small chart does not react to touch gestures; the enlarged chart in the dialog can
        // be touched.
        radarChartContainer.setTouchEnabled(false);
        radarChartContainer.setRotationEnabled(false);
        radarChartContainer.animateXY(1400, 1400);
        radarChartContainer.setData(data);
        radarChartContainer.invalidate();

        // Passes the same RadarData, so the dialog chart shows exactly the values drawn here.
        initIncreaseChart(this, game, data, axisLabel);
    }

    /**
     * Builds the detail dialog around an enlarged radar chart, and wires the click that opens it
     * and the selection that shows a function's description.
     */
    private void initIncreaseChart(final Context ctx, final Game game, final RadarData data, final List<String> axisLabel) {

        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the AlertDialog hosts the view.
        View moreAboutView = inflater.inflate(R.layout.more_about_chart_layout, null);

        AlertDialog.Builder moreAboutBuilder = new AlertDialog.Builder(ctx);
        moreAboutBuilder.setView(moreAboutView);
        // Stored in the field; the click listener below reads the field, so it always shows the
        // dialog built by the latest call.
        moreAboutDialog = moreAboutBuilder.create();
        moreAboutDialog.setCanceledOnTouchOutside(false);
        // Applies the dialog animation style to the window.
        moreAboutDialog.getWindow().getAttributes().windowAnimations = R.style.animated_dialog;

        final RadarChart radarChart = moreAboutView.findViewById(R.id.chart_working_function);
        final TextView description = moreAboutView.findViewById(R.id.description_working_function);


        XAxis xAxis = radarChart.getXAxis();

        // Maps axis index i to axisLabel[i], so the axis names the cognitive functions.
        xAxis.setValueFormatter(new IndexAxisValueFormatter(axisLabel));
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Screen size in inches is pixels divided by dpi on each side, and the diagonal follows
        // from Pythagoras. For example, 1920 px at 240 xdpi is 8 in and 1200 px at 240 ydpi is 5
        // in, so the diagonal is sqrt(64 + 25), about 9.43, which is at least 6.5 and gives label
        // size 13.
        float x = dm.heightPixels/dm.ydpi;
        float y = dm.widthPixels/dm.xdpi;
        float diagonalInch = (float) Math.sqrt(x*x+y*y);
        if (diagonalInch >= 6.5)
            xAxis.setTextSize(13);
        else xAxis.setTextSize(8);



        // Unlike the small chart, the dialog shows the intensity scale.
        radarChart.getYAxis().setDrawLabels(true);
        radarChart.setExtraOffsets(0f,0f, 0f, 0f);
        radarChart.getLegend().setEnabled(false);
        radarChart.getDescription().setEnabled(false);
        // Touch is enabled so that tapping a value fires the selection listener below.
        radarChart.setTouchEnabled(true);
        radarChart.setRotationEnabled(false);
        radarChart.setData(data);
        radarChart.invalidate();

        // Clicking the small chart opens the dialog; each call replaces this listener.
        radarChartContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreAboutDialog.show();

                //set dialog size
                DisplayMetrics dm = getResources().getDisplayMetrics();
                double deviceWidth = dm.widthPixels;
                double deviceHeight = dm.heightPixels;
                // The size is taken as fractions of the display. For example, 1920 by 1200 px
                // gives 1536 by 1176.
                moreAboutDialog.getWindow().setLayout((int)(deviceWidth * 0.8), (int)(deviceHeight * 0.98));

                //set dialog button ok
                ColorizableButton quitButton = moreAboutDialog.findViewById(R.id.quit_button);
                quitButton.setNormalColor(getResources().getColor(game.colorGameBackgroundDarkId));
                quitButton.refreshPressedColor();
                quitButton.configureQuitButton();

                quitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        moreAboutDialog.dismiss();
                    }
                });
            }
        });


        radarChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Converts the highlighted x index back into its axis label, which is also the key
                // in cognitiveFunctionDescription.
                String label = radarChart.getXAxis().getValueFormatter().getFormattedValue(h.getX(), radarChart.getXAxis());
                // Only logged; the text shown depends on the label alone.
                int intensity = (int) h.getY();
                String desc = cognitiveFunctionDescription.get(label);
                Log.d(TAG, "description : " + desc);
                SpannableString descWithTitle;
                // The newline is appended before its length is measured, so the bold span covers
                // the title and its line break.
                label += "\n";
                // An empty description shows only the bold title.
                if(!desc.equals(""))
                    descWithTitle = new SpannableString(
                            label + desc);
                else descWithTitle = new SpannableString(label);
                descWithTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                description.setText(descWithTitle);
                Log.d(TAG, "label " + label + " intensity " + intensity);
            }

            @Override
            public void onNothingSelected() {
                // Deselecting restores the general explanation text.
                description.setText(ctx.getResources().getText(R.string.description_function_work));
            }
        });
    }

    /**
     * Wraps each intensity in a RadarEntry in list order; the chart gives each entry its x index
     * from its position.
     */
    private static ArrayList<RadarEntry> getValueWorkFunction(ArrayList<Integer> intensities) {

        ArrayList<RadarEntry> values = new ArrayList<>();

        for (int i = 0; i < intensities.size(); i++) {
            RadarEntry entry = new RadarEntry(intensities.get(i));
            values.add(entry);
        }
        return values;
    }

    /**
     * Draws at most ten games as pie slices colored by game. Row 0 of the array holds game numbers
     * and row 1 the play counts; an empty row 0 shows the no-data text instead.
     */
    public void displayFavoriteGames(int[][] statPerFavoriteGames, PieChart pieChart) {
        if(statPerFavoriteGames[0].length != 0)
        {
            noDataPieChartTV.setVisibility(View.GONE);
            pieChart.setVisibility(View.VISIBLE);

            // at most 10 favorite games are shown
            int nbFavoriteGamesMax;
            // Caps the slices at ten. For example, fourteen played games give slices for the first
            // ten entries in the order the extractor returned them.
            if(statPerFavoriteGames[0].length <= 10){
                nbFavoriteGamesMax = statPerFavoriteGames[0].length;
            }
            else{
                nbFavoriteGamesMax = 10;
            }

            ArrayList<PieEntry> yVals1 = new ArrayList<>();
            ArrayList<Integer> colorsList = new ArrayList<>();

            for (int i = 0; i < nbFavoriteGamesMax; i++){

                // Goes from the game number to its mnemonic and then to the Game, which supplies
                // the name and color.
                Game currentGame = Game.getGameByMnemo(Game.getGameMnemoByNumber(statPerFavoriteGames[0][i]));
                // GET CURRENT GAME NAME
                String label = getResources().getString(currentGame.levelTitleTextId).replace("\n", " ");
                // Slice size is the play count from row 1 at the same index as the game number.
                yVals1.add(new PieEntry(statPerFavoriteGames[1][i], label));
                colorsList.add(getResources().getColor(currentGame.colorGameBackgroundId));
            }

            final PieDataSet set = new PieDataSet(yVals1, "");

            set.setColors(colorsList);
            // Leaves a gap between slices.
            set.setSliceSpace(5f);
            set.setDrawValues(false);

            PieData pieData = new PieData(set);

            pieChart.setData(pieData);
            // Slice labels are off; the names appear in the legend and in the center text on
            // selection.
            pieChart.setDrawEntryLabels(false);
            pieChart.getDescription().setEnabled(false);
            pieChart.setRotationEnabled(false);
            pieChart.setTouchEnabled(true);
            pieChart.getLegend().setWordWrapEnabled(true);
            pieChart.getLegend().setTextSize(getResources().getDimension(R.dimen.text_labels_piechart));
            pieChart.setDrawHoleEnabled(true);
            pieChart.setHoleColor(Color.TRANSPARENT);
            pieChart.setDrawCenterText(true);
            pieChart.setCenterText(getResources().getString(R.string.favorite_games));
            pieChart.setCenterTextSize(getResources().getDimension(R.dimen.text_charts_size));
            pieChart.animateXY(2000, 2000);
            pieChart.setHoleRadius(50f);

            pieChart.invalidate();
            // Faint transparent ring by default; the selection listener raises it to full opacity.
            pieChart.setTransparentCircleAlpha(50);

            // LISTENER
            pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
                @Override
                public void onValueSelected(Entry e, Highlight h) {

                    // Nothing to show when no entry is given.
                    if (e == null)
                        return;

                    PieEntry entry = (PieEntry) e;
                    pieChart.setCenterText(Tools.capitalize(entry.getLabel().toLowerCase()));
                    // The highlight x is the slice index, so the ring takes the selected slice's
                    // color.
                    int transparentColor = set.getColor((int) h.getX());
                    pieChart.setTransparentCircleColor(transparentColor);
                    pieChart.setTransparentCircleAlpha(255);
                }

                @Override
                public void onNothingSelected() {
                    // Deselecting restores the default center text and the faint white ring.
                    pieChart.setCenterText(getResources().getString(R.string.favorite_games));
                    pieChart.setTransparentCircleColor(Color.WHITE);
                    pieChart.setTransparentCircleAlpha(50);
                }
            });
        }

        else
            {
            noDataPieChartTV.setVisibility(View.VISIBLE);
            pieChart.setVisibility(View.GONE);

        }

    }

    // Gets the data of one difficulty level as a LineDataSet.
    // The data sets of all levels are shown in the same chart
    public LineDataSet getData(Result[] dataLevel, int level, String difficulty){

        // One entry per result, sorted below by time.
        ArrayList<Entry> data = new ArrayList<>();

        // the score of game 33 is a duration, shown in seconds
        if(currentGame.gameNumber == 33){

            for (int i = 0; i < dataLevel.length; i++) {
                // x is the creation time minus referenceTime, and y is the score's time in whole
                // seconds. For example, a result created 90000 ms after the reference with a time
                // of 45500 ms gives the entry (90000, 45), since integer division drops the
                // remainder.
                data.add(new Entry(dataLevel[i].getCreationDate().getTime() - referenceTime, dataLevel[i].getScore().getTime() / 1000));
            }
        }
        else {
            for (int i = 0; i < dataLevel.length; i++) {

                // For every other game, y is the score's points. For example, 80 points created
                // 3600000 ms after the reference gives (3600000, 80).
                data.add(new Entry(dataLevel[i].getCreationDate().getTime() - referenceTime, dataLevel[i].getScore().getNbPoints()));

                Log.i(TAG, "i = " + i + ", dataX = " + data.get(i).getX() + ", dataY = " + data.get(i).getY()
                        + ",level = " + difficulty);
            }
        }

        // The chart draws a line through entries in x order, so results are sorted by time
        // regardless of query order.
        Collections.sort(data, new EntryXComparator());

        // The difficulty name labels this series in the legend.
        LineDataSet set = new LineDataSet(data, difficulty);

        set.setDrawFilled(true);
        // The level indexes colors, so easy, medium and hard keep their colors across charts.
        set.setFillColor(colors[level]);
        set.setColors(new int[]{colors[level]});
        set.setCircleColor(colors[level]);
        set.setDrawValues(false);

        return set;
    }

    /**
     * Returns the creation times in array order, or null (not an empty list) when the array is
     * empty.
     */
    public ArrayList<Long> getLabels(Result[] listResult) {

        ArrayList<Long> labelsValueLevel = new ArrayList<>();

        if(listResult.length != 0) {

            for (int i = 0; i < listResult.length; i++) {

                labelsValueLevel.add(listResult[i].getCreationDate().getTime());
                Log.i(TAG, "creationDate = " + labelsValueLevel.get(i));
            }

            Log.i(TAG, "LabelsLevelLineChart = " + labelsValueLevel);

            return labelsValueLevel;

        }

        else
            return null;

    }

    /**
     * Merges every non-null, non-empty list, sorts the result and keeps the smallest time. For
     * example, easy [5000, 3000] and hard [4000] give 3000. When all lists are empty,
     * referenceTime keeps its previous value.
     */
    public  void setReferenceTime(ArrayList<Long> easyDate, ArrayList<Long> mediumDate, ArrayList<Long> hardDate) {

        ArrayList<Long> allDate = new ArrayList<>();

        if (easyDate != null)
            if (easyDate.size() != 0)
                allDate.addAll(easyDate);

        if (mediumDate != null)
            if (mediumDate.size() != 0)
                allDate.addAll(mediumDate);

        if (hardDate != null)
            if (hardDate.size() != 0)
                allDate.addAll(hardDate);

        if(allDate.size() != 0) {

            Collections.sort(allDate);

            if (allDate.size() != 0)
                referenceTime = allDate.get(0);

        }

    }

    /**
     * Draws up to three difficulty series on one chart, with x values relative to referenceTime.
     */
    public void displayScoreWithLevel(LineDataSet dataEasy, LineDataSet dataMedium, LineDataSet dataHard, LineChart lineChart) {

        // Removes child views added by an earlier draw, such as the duration caption, so they do
        // not pile up on redraws.
        lineChart.removeAllViews();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();

        // Empty series are left out so the legend lists only the levels that have scores.
        if (dataEasy != null && dataEasy.getEntryCount() > 0) {

            Log.i(TAG, "easy = " + dataEasy.getEntryCount());
            dataSets.add(dataEasy); // add the datasets
        }

        if (dataMedium != null && dataMedium.getEntryCount() > 0) {

            Log.i(TAG, "med = " + dataMedium.getEntryCount());
            dataSets.add(dataMedium); // add the datasets
        }

        if (dataHard != null && dataHard.getEntryCount() > 0) {

            Log.i(TAG, "hard = " + dataHard.getEntryCount());
            dataSets.add(dataHard); // add the datasets
        }

        LineData lineData = new LineData(dataSets);

        lineChart.setData(lineData);

        lineChart.setTouchEnabled(false);
        lineChart.setScaleEnabled(true); // x and y scaling
        lineChart.setPinchZoom(true); // pinch zoom


        lineChart.getLegend().setEnabled(true);
        lineChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        lineChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        lineChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lineChart.getLegend().setDrawInside(true);


        Log.d(TAG, "referenceDate " + new Date(referenceTime) + " currentDate " + new Date(currentDate) + " dateSubstractSevenDays "
                + new Date(dateSubstractSevenDays) + " dateSubstractThirtyDays " + new Date(dateSubstractThirtyDays));

        Date dateStartTimeline = new GregorianCalendar(2013,0, 1).getTime();

        // The axis bounds are shifted by referenceTime like the entries. For example, with the
        // reference two days before now and nbDays 7, the minimum is minus 4 days (-345600000 ms)
        // and the maximum is 2 days (172800000 ms). Any nbDays other than -1 or 7 uses the
        // thirty-day start.
        if (nbDays == -1) {


            lineChart.getXAxis().setAxisMinimum(dateStartTimeline.getTime() - referenceTime);
            lineChart.getXAxis().setAxisMaximum(currentDate - referenceTime);

        }

        else if (nbDays == 7){

            lineChart.getXAxis().setAxisMinimum(dateSubstractSevenDays - referenceTime);
            lineChart.getXAxis().setAxisMaximum(currentDate - referenceTime);

        }

        else{

            lineChart.getXAxis().setAxisMinimum(dateSubstractThirtyDays - referenceTime);
            lineChart.getXAxis().setAxisMaximum(currentDate - referenceTime);
        }

        lineChart.getXAxis().setTextSize(getResources().getDimension(R.dimen.text_labels_barchart));
        lineChart.getAxisLeft().setTextSize(getResources().getDimension(R.dimen.text_labels_barchart));
        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        // Scores and durations are plotted from zero up.
        lineChart.getAxisLeft().setAxisMinimum(0);
        lineChart.getDescription().setText("");

        // For game 33 the y maximum is the largest duration plus 10 seconds, for example 75 gives
        // 85. Point scores use a fixed maximum of 110.
        if(currentGame.gameNumber == 33){
            Log.i(TAG, " currentGame = " + currentGame.gameNumber);
            lineChart.getAxisLeft().setAxisMaximum(lineData.getYMax() + 10);

            FrameLayout.LayoutParams durationParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // The duration caption sits at the chart's top left as a child view; removeAllViews
            // removes it on the next draw.
            durationParams.gravity = Gravity.TOP | Gravity.LEFT;

            TextView duration = new TextView(this);
            duration.setText(getResources().getString(R.string.duration_of_game));
            duration.setTextSize(getResources().getDimension(R.dimen.text_labels_piechart));


            lineChart.addView(duration, durationParams);

        }
        else
            lineChart.getAxisLeft().setAxisMaximum(110);

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // Adds referenceTime back so the axis shows real dates.
        DateAxisValueFormatter formatter = new DateAxisValueFormatter(referenceTime);
        lineChart.getXAxis().setValueFormatter(formatter);

        // Near-instant on x, with the values rising over two seconds.
        lineChart.animateXY(10, 2000);
        lineChart.invalidate();

    }


    /**
     * Draws the single series of a game without levels, using absolute timestamps as x values.
     */
    public void displayScoreWithoutLevel(Result[] dataLevel, LineChart lineChart, int position, String game) {

        Log.d(TAG, "displayScoreWithoutLevel");

        lineChart.removeAllViews();

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        // Not null here, because displayLineChart calls this only with a non-empty array.
        ArrayList<Long> labelsLevel = getLabels(dataLevel);

        ArrayList<Entry> data = new ArrayList<>();

        for (int i = 0; i < dataLevel.length; i++) {

            // x is the absolute creation time and y the points, with no reference subtracted.
            data.add(new Entry(labelsLevel.get(i), dataLevel[i].getScore().getNbPoints()));

        }

        LineDataSet set = new LineDataSet(data, game);

        // Draws the line as a smooth curve between points.
        set.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
        set.setDrawFilled(true);
        set.setFillColor(colors[position]);
        set.setColors(new int[]{colors[position]});
        set.setCircleColor(colors[position]);
        set.setDrawValues(false);

        if (set != null && set.getEntryCount() > 0) {
            dataSets.add(set); // add the datasets
        }

        LineData lineData = new LineData(dataSets);

        lineChart.setData(lineData);

        lineChart.setTouchEnabled(false);
        lineChart.setScaleEnabled(true); // x and y scaling
        lineChart.setPinchZoom(true); // pinch zoom
        // Tapping does not highlight points.
        lineChart.setHighlightPerTapEnabled(false);

        lineChart.getLegend().setEnabled(true);
        lineChart.getLegend().setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        lineChart.getLegend().setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        lineChart.getLegend().setOrientation(Legend.LegendOrientation.HORIZONTAL);
        lineChart.getLegend().setDrawInside(true);

        Date dateStartTimeline = new GregorianCalendar(2013,0, 1).getTime();

        if (nbDays == -1) {

            // Bounds are absolute timestamps to match the absolute x values of the entries.
            lineChart.getXAxis().setAxisMinimum(dateStartTimeline.getTime());
            lineChart.getXAxis().setAxisMaximum(currentDate);

        }

        else if (nbDays == 7){

            lineChart.getXAxis().setAxisMinimum(dateSubstractSevenDays);
            lineChart.getXAxis().setAxisMaximum(currentDate);

        }

        else{

            lineChart.getXAxis().setAxisMinimum(dateSubstractThirtyDays);
            lineChart.getXAxis().setAxisMaximum(currentDate);

        }

        lineChart.getXAxis().setDrawGridLines(false);
        lineChart.getXAxis().setTextSize(getResources().getDimension(R.dimen.text_labels_barchart));
        lineChart.getAxisLeft().setTextSize(getResources().getDimension(R.dimen.text_labels_barchart));
        lineChart.getAxisRight().setDrawGridLines(false);
        lineChart.getAxisLeft().setDrawGridLines(false);
        lineChart.getAxisRight().setDrawAxisLine(false);
        lineChart.getAxisRight().setDrawLabels(false);
        lineChart.getAxisLeft().setDrawAxisLine(false);
        lineChart.getAxisLeft().setAxisMinimum(0);
        // A fixed maximum of 110, as for point scores in the leveled chart.
        lineChart.getAxisLeft().setAxisMaximum(110);
        lineChart.getDescription().setText("");

        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

        // A reference of 0 makes the formatter print the x value as the date itself.
        DateAxisValueFormatter formatter = new DateAxisValueFormatter(0);
        lineChart.getXAxis().setValueFormatter(formatter);

            lineChart.animateXY(10, 2000);
            lineChart.invalidate();
    }


    /**
     * Fills the game view's play-count chart, with one bar per category for games 15 and 39 and
     * one bar per difficulty otherwise.
     */
    public void displayBarChart(Game game){
        Log.d(TAG, "displayBarChart");
        ArrayList<Long> infoPlayedGames = new ArrayList<>();

        // get thematic games
        // TIMELINE (15) / PANURGE (39)
        if (game.gameNumber == 39 || game.gameNumber == 15) {
            // countByCategory : key is category, value is number of game played for this category
            Hashtable<String, Integer> countByCategory = extractor.getNumberOfPlaysPerCategory(personId, game);
            // Categories that were never played are absent from countByCategory.
            Log.d(TAG, "countByCategory : " + countByCategory);
            // loop over all the categories to get play numbers
            // if there is no value for this category, then number of plays is 0
            HashMap<String, String> categories;
            // Game 15 uses the timeline categories and game 39 the play modes.
            if (game.gameNumber == 15)
                categories = timelineCategories;
            else
                categories = panurgeGameModes;
            Log.d(TAG, "categories : " + categories);
            // Every category in the map gets a bar, and a missing count becomes 0. For example,
            // counts {A: 4} with categories {A, B} give [4, 0] in the map's iteration order, which
            // displayNbPlayedGames repeats for the labels.
            for (Map.Entry<String, String> entry : categories.entrySet()) {
                String key = entry.getKey();
                // if there is data for this category
                if (countByCategory.get(key) != null) {
                    Log.i(TAG, "test = " + key);
                    infoPlayedGames.add((long) countByCategory.get(key));
                } else {
                    // there is no data for this category > number of plays = 0
                    infoPlayedGames.add((long) 0);
                }
            }
            // The chart title says the bars count plays per category.
            barChartTV.setText(R.string.nb_of_plays_category);
        } else {
            // get the number of plays for this game at each level
            // 0 is easy
            // 1 is medium
            // 2 is hard
            int[] nb = extractor.getNumberOfPlays(personId, game);
            // One value per difficulty, easy first, as returned by the extractor.
            for (int i = 0; i < nb.length; i++) {
                infoPlayedGames.add((long) nb[i]);
            }
            barChartTV.setText(R.string.nb_of_plays);
        }

        // Passing the game lets displayNbPlayedGames choose category labels and the game's color.
        displayNbPlayedGames(infoPlayedGames, game, barChartContainers[NB_PLAYED_GAMES_PER_GAME_BARCHART_INDEX]);
    }


    /**
     * Draws one bar per value, starting at x = 1. Labels are looked up by x through
     * IndexAxisValueFormatter, so index 0 holds an empty label with no bar.
     */
    public void displayNbPlayedGames(ArrayList<Long> infoGames, Game game, BarChart barChart) {
        Log.d(TAG, "displayNbPlayedGames");
        ArrayList<BarEntry> yVals = new ArrayList<>();
        ArrayList<IBarDataSet> dataSets = new ArrayList<>();
        ArrayList<String> labels = new ArrayList<>();
        // Placeholder for x = 0, which keeps label i aligned with bar i.
        labels.add(0, "");

        if(game != null && (game.gameNumber == 39 || game.gameNumber == 15) ){
            barChart.getXAxis().setTextSize(getResources().getDimension(R.dimen.text_labels_barchart));
            int pos = 1;
            // get categories depending on game

            HashMap<String, String> categories;
            if (game.gameNumber == 15)
                categories = timelineCategories;
            else
                categories = panurgeGameModes;

            // Labels come from the map values in the same iteration order used for the counts.
            for (Map.Entry<String, String> entry : categories.entrySet()) {
                // categories > label is entry value
                labels.add(pos, entry.getValue());
                pos++;
            }
        }
        else{

            // The global view also passes a null game and gets these difficulty labels on both of
            // its charts.
            labels.add(1, getResources().getString(R.string.easy));
            labels.add(2, getResources().getString(R.string.medium));
            labels.add(3, getResources().getString(R.string.hard));

        }
        Log.d(TAG, "labels : " + labels);

        for (int i = 0; i < infoGames.size(); i++){

            // Bar i is placed at x = i + 1. For example, [3, 5, 2] gives bars at (1, 3), (2, 5)
            // and (3, 2), labeled easy, medium and hard.
            yVals.add(new BarEntry(i+1,infoGames.get(i)));

        }

        BarDataSet set1 = new BarDataSet(yVals, "nbPlayedGames");
        set1.setBarBorderWidth(0.8f);
        set1.setDrawValues(false);
        dataSets.add(set1);

        BarData data = new BarData(set1);
        // Bars take 0.6 of each unit slot, leaving a gap between neighbors.
        data.setBarWidth(0.6f);
        barChart.setData(data);
        barChart.getLegend().setEnabled(false);
        barChart.getXAxis().setDrawGridLines(false);
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // One x unit per bar, so each bar gets exactly one label.
        barChart.getXAxis().setGranularity(1f);
        barChart.getAxisRight().setDrawLabels(false);
        barChart.getAxisRight().setDrawGridLines(false);
        barChart.getAxisRight().setDrawAxisLine(false);
        barChart.getAxisLeft().setDrawGridLines(false);
        barChart.getAxisLeft().setDrawAxisLine(false);
        barChart.getAxisLeft().setAxisMinimum(0);
        // The top of the scale comes from max, which never returns less than 5.
        barChart.getAxisLeft().setAxisMaximum(max(infoGames));
        // Whole-number steps, since the values are play counts.
        barChart.getAxisLeft().setGranularity(1f);
        barChart.getAxisLeft().setGranularityEnabled(true);
        barChart.getAxisLeft().setTextSize(getResources().getDimension(R.dimen.text_labels_barchart));
        barChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));

        // A game's bars take its background color; the global charts use the shared statistics
        // color.
        if(game != null) {
            set1.setColor(getResources().getColor(game.colorGameBackgroundId));
            set1.setBarBorderColor(getResources().getColor(game.colorGameBackgroundId));
        }

        else{
            set1.setColor(getResources().getColor(R.color.color_stats));
            set1.setBarBorderColor(getResources().getColor(R.color.color_stats));
        }

        barChart.setDrawValueAboveBar(false);

        // don't display the description label
        barChart.getDescription().setEnabled(false);
        barChart.setTouchEnabled(false);
        // No x animation; the bars grow over two seconds.
        barChart.animateXY(0, 2000);

        barChart.invalidate();


    }

    /**
     * Returns the largest of the last ten values, or 10 when that largest value is below 5. For
     * example, [2, 3, 1] gives 10 and [7, 4] gives 7. With twelve values only indices 2 to 11 are
     * checked.
     */
    public long max(ArrayList<Long> infoGames) {

        long max = 0;
        int firstIndex = 0;

        if (infoGames.size() >= 10) {

            firstIndex = infoGames.size() - 10;

        }

        for (int i = firstIndex; i < infoGames.size(); i++) {

            if (infoGames.get(i) > max) {

                max = infoGames.get(i);

            }

        }

        // Raises a small scale to 10 so charts with few plays still show a range.
        if (max < 5)
            max = 10;

        return max;

    }

    /**
     * Turns an axis x value back into a date string by adding the reference timestamp and
     * formatting with the pattern from resources.
     */
    public class DateAxisValueFormatter implements IAxisValueFormatter
    {
        private DateFormat mDateFormat;
        private Date mDate;
        private long referenceTimestamp; // timestamp added to the axis values

        public DateAxisValueFormatter(long referenceTimestamp)
        {
            // 0 for charts whose x values are already absolute timestamps.
            this.referenceTimestamp = referenceTimestamp;
            // initialize the date format
            this.mDateFormat = new SimpleDateFormat(getResources().getString(R.string.date_format));
            this.mDate = new Date();
        }

        @Override
        public String getFormattedValue(float x, AxisBase axis)
        {
            // The cast drops any fraction of a millisecond. For example, with a reference of
            // 1000000 and x = 86400000, the formatted time is 87400000 ms since the epoch.
            long convertedTimestamp = (long) x;

            // Retrieve original timestamp
            long originalTimestamp = referenceTimestamp + convertedTimestamp;

            // Format the timestamp with the date format
            return mDateFormat.format(new Date(originalTimestamp));
        }
    }

}
