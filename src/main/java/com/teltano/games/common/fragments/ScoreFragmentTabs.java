/*
 * Shows recorded game results as a screen with a list of tabs, whose first entry is overall
 * statistics and the rest are game mnemonics; beside it one of three panels is shown: those
 * statistics, a score list for the chosen game, or a cognitive-function view. onCreate decides
 * whose results are read, then initializeGamesList fills the static tab list and initializeView
 * wires the tab clicks, the game and day filters and the buttons. Every click or filter change
 * ends in reloadContentView, which picks the panel from showCognitiveFunction and the mnemonic at
 * currentPosition. The tab list, filterGames, lastDate, personId and selectedGame are shared state
 * that the loaders read, so each listener updates them before reloading.
 */
package com.teltano.games.common.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.teltano.games.R;
import com.teltano.games.common.adapters.ScoreGameListAdapter;
import com.teltano.games.common.adapters.ScoreListAdapter;
import com.teltano.games.common.dao.ExtractorGames;
import com.teltano.games.common.models.Game;
import com.teltano.games.common.models.Result;
import com.teltano.games.common.models.ResultElement;
import com.teltano.games.common.utils.CognitiveFunctionsForGameView;
import com.teltano.games.common.utils.GeneralStatsView;
import com.teltano.games.common.utils.Tools;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.utils.RoundImageTextView;
import com.brimevel.account.Account;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;

public class ScoreFragmentTabs extends FragmentActivity {
    /**
     * Sentinel mnemonic always put at index 0 of the tab list; reloadContentView and
     * reloadCognitiveFunction compare against it to show data across all games instead of one
     * game.
     */
    public static final String GENERAL_STATS = "general_stats";

    /**
     * Selects which resource arrays feed the tabs: THINKS adds visible_game_list, MOVES adds
     * break_time_categories, ALL adds both; the same value is also handed to the statistics and
     * cognitive views.
     */
    public enum FilterGames {
        ALL("all"),
        THINKS("thinks"),
        MOVES("moves");
        private final String value;

        FilterGames(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * The value is a look-back window in days; 0 means no limit, which leaves lastDate null.
     */
    public enum FilterDays {
        ALL(0),
        LAST_30(30),
        LAST_7(7);

        private final int value;

        FilterDays(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * Lower-cased mnemonics, one per tab, in display order; static, so it is shared by every
     * instance of this screen and is cleared on each rebuild. currentPosition is an index into it.
     */
    private static ArrayList<String> tabsGame = new ArrayList<>();
    private List<ResultElement> resultElements;
    private ExtractorGames extractor;
    private RoundImageTextView cognitiveFunctionButton;
    private ListView listGameScore;
    private ListView listScore;
    private ImageView quitButton;
    private ImageView pseudo;
    private TextView titleScore;
    private ScoreListAdapter adapter;
    private ScoreGameListAdapter gameAdapter;
    /**
     * Set to true in initializeView before the first load and passed to every score query; nothing
     * in this class sets it back to false.
     */
    private boolean onlyCompletedGames;
    private View gameScoresLayout;
    private TextView noDataGamesButton;
    private ImageView noDataGamesImage;
    private View noDataGamesLayout;
    /**
     * Starts at 0, the general statistics tab, unless the current game or the intent extra names
     * another tab.
     */
    private int currentPosition=0;
    private GeneralStatsView generalStatsView;
    /**
     * Flipped by the cognitive-function button; while true it overrides the tab choice in
     * reloadContentView.
     */
    private boolean showCognitiveFunction = false;
    private CognitiveFunctionsForGameView cognitiveFunctionsForGameView;
    FilterGames filterGames = FilterGames.ALL;
    FilterDays filterDays = FilterDays.ALL;
    /**
     * Earliest date to include, as yyyy-MM-dd, or null for no limit; only the day filter listener
     * changes it.
     */
    String lastDate;
    int personId;
    /**
     * Game whose scores reloadListView reads; it must be set before a game tab is loaded, since
     * the general statistics tab is the only one that does not use it.
     */
    Game selectedGame;
    Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, so this call must stay ahead
        // of it.
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fragment_score_tabs);

        titleScore = findViewById(R.id.title);
        pseudo = findViewById(R.id.pseudo);
        listGameScore = findViewById(R.id.game_list);
        quitButton = findViewById(R.id.quitButton);
        gameScoresLayout = findViewById(R.id.game_scores_layout);
        noDataGamesButton = findViewById(R.id.no_data_games_button);
        noDataGamesLayout = findViewById(R.id.no_data_games_layout);
        noDataGamesImage = findViewById(R.id.no_games_image);
        generalStatsView = findViewById(R.id.general_stats);
        cognitiveFunctionButton = findViewById(R.id.cognitive_function_button);
        cognitiveFunctionsForGameView = findViewById(R.id.cognitive_function_for_game);

        extractor = new ExtractorGames(this);
        account = Account.loadAccount(PreferenceManager.getDefaultSharedPreferences(this));

        // Home accounts and animators get -1 and see a player column in the score list; anyone
        // else sees only their own results by id.
        if(account.isHome() || Person.currentPerson.isAnimator()) {
            personId = -1;
        } else {
            personId = Person.currentPerson.getId();
        }

        // The tabs must exist before initializeView, which searches them for the current game and
        // builds the list adapter from them.
        initializeGamesList();
        initializeView();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Rebuilds tabsGame from filterGames: the general statistics sentinel first, then the chosen
     * arrays in order. For example, with MOVES the tabs are general_stats followed by each
     * break-time category, lower-cased.
     */
    protected void initializeGamesList() {
        tabsGame.clear();
        ArrayList<String> mnemoGames = new ArrayList<>();
        mnemoGames.add(GENERAL_STATS);
        if(filterGames == FilterGames.ALL || filterGames == FilterGames.THINKS) {
            Collections.addAll(mnemoGames, getResources().getStringArray(R.array.visible_game_list));
        }
        if(filterGames == FilterGames.ALL || filterGames == FilterGames.MOVES) {
            Collections.addAll(mnemoGames, getResources().getStringArray(R.array.break_time_categories));
        }
        for(String gameMnemo: mnemoGames) {
            // The match is case-sensitive and happens before lower-casing, so only the exact
            // spelling skip is dropped.
            if(!gameMnemo.equals("skip")) {
                tabsGame.add(gameMnemo.toLowerCase());
            }
        }
    }

    public void initializeView(){

        // Tabs are lower-cased, so the current game is matched ignoring case; when nothing
        // matches, currentPosition keeps its earlier value and selectedGame stays unset.
        if(Game.currentGame != null){
            // Get current game and select it
            for(int i=0; i<tabsGame.size();i++){
                if(Game.currentGame.mnemonic.equalsIgnoreCase(tabsGame.get(i))){
                    currentPosition = i;
                    selectedGame = Game.currentGame;
                    break;
                }
            }
        }

        gameAdapter = new ScoreGameListAdapter(ScoreFragmentTabs.this, tabsGame);
        listGameScore.setAdapter(gameAdapter);
        listGameScore.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentPosition = position;
                gameAdapter.selectItem(position);
                // A mnemonic that getGameByMnemo cannot resolve falls back to the break game, so
                // selectedGame is never left null after a click; reloadListView then passes the
                // tab mnemonic to narrow the break query.
                selectedGame = Game.getGameByMnemo(tabsGame.get(currentPosition));
                if(selectedGame == null) {
                    selectedGame = Game.getGameByMnemo("BREAK_TIME"); // Mnemo for break game
                }
                reloadContentView();
            }
        });

        // Must be set before the first reloadContentView, whose score query reads it.
        onlyCompletedGames = true;
        listScore = findViewById(R.id.scores_list);
        // This first load uses currentPosition as found above; at 0 it shows general statistics
        // and does not need selectedGame.
        reloadContentView();

        // Open the game list passed in the extras, if any
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            String mnemoGame = extras.getString("game_mnemo");
            // indexOf gives -1 when the extra names no tab, and then the tab shown so far stays.
            int requestedPosition = tabsGame.indexOf(mnemoGame.toLowerCase());
            if(requestedPosition>=0) {
                currentPosition = requestedPosition;
            }
        }

        if(currentPosition>=0) {
            // Posted so the click runs once the list has laid out its rows. Going through
            // performItemClick runs the click listener, which is what sets selectedGame for
            // reloadListView.
            int position = currentPosition;
            listGameScore.post(() -> selectItem(position));
        }

        RadioGroup filterGamesGroup = findViewById(R.id.filter_games_radio_group);
        // The tab list changes length with the filter, so the old position may point elsewhere;
        // the listener rebuilds the tabs, feeds the adapter the same list object, and selects tab
        // 0.
        filterGamesGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if(checkedId == R.id.filter_games_all) {
                filterGames = FilterGames.ALL;
            } else if(checkedId == R.id.filter_games_thinks) {
                filterGames = FilterGames.THINKS;
            } else if(checkedId == R.id.filter_games_moves) {
                filterGames = FilterGames.MOVES;
            }
            initializeGamesList();
            gameAdapter.setData(tabsGame);
            selectItem(0);
            reloadContentView();
        });

        if(!getResources().getBoolean(R.bool.has_break_time)) {
            findViewById(R.id.game_filter_layout).setVisibility(View.GONE);
            // Calling check fires the listener above when the selection changes, so the tabs are
            // rebuilt without the break-time categories right away.
            filterGamesGroup.check(R.id.filter_games_thinks);
        }

        RadioGroup filterDaysGroup = findViewById(R.id.filter_days_radio_group);
        filterDaysGroup.setOnCheckedChangeListener((RadioGroup group, int checkedId) -> {
            if(checkedId == R.id.filter_days_all) {
                filterDays = FilterDays.ALL;
            } else if(checkedId == R.id.filter_days_30) {
                filterDays = FilterDays.LAST_30;
            } else if(checkedId == R.id.filter_days_7) {
                filterDays = FilterDays.LAST_7;
            }
            // Example: with LAST_7 on the 10th of a month the calendar moves back seven days and
            // lastDate becomes the 3rd; ALL has value 0, so lastDate is set to null.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_WEEK, -filterDays.getValue());
            lastDate = filterDays.getValue() > 0 ? format.format(calendar.getTime()) : null;
            reloadContentView();
        });

        if(getResources().getBoolean(R.bool.app_has_cognitive_functions)) {
            cognitiveFunctionButton.setVisibility(View.VISIBLE);
            cognitiveFunctionButton.configure(R.drawable.brain_workout, getString(R.string.cognitive_functions), getResources().getColor(R.color.menu_background_dark));
            // Each tap flips the panel between cognitive functions and whatever the current tab
            // shows.
            cognitiveFunctionButton.setOnClickListener((View view) -> {
                showCognitiveFunction = !showCognitiveFunction;
                reloadContentView();
            });
            cognitiveFunctionButton.getTextView().setTextColor(getResources().getColor(R.color.black));
        }

        quitButton.setOnClickListener((View view) -> this.onBackPressed());
    }

    /**
     * Loads the data of the chosen panel, then leaves exactly one of the three views visible;
     * cognitive functions take priority over the tab.
     */
    public void reloadContentView() {
        String mnemoGame = tabsGame.get(currentPosition);
        if(showCognitiveFunction) {
            cognitiveFunctionsForGameView.setVisibility(View.VISIBLE);
            generalStatsView.setVisibility(View.GONE);
            gameScoresLayout.setVisibility(View.GONE);
            reloadCognitiveFunction();
        } else if (mnemoGame.equals(GENERAL_STATS)) {
            reloadGeneralStats();
            generalStatsView.setVisibility(View.VISIBLE);
            gameScoresLayout.setVisibility(View.GONE);
            cognitiveFunctionsForGameView.setVisibility(View.GONE);
        } else {
            reloadListView();
            generalStatsView.setVisibility(View.GONE);
            gameScoresLayout.setVisibility(View.VISIBLE);
            cognitiveFunctionsForGameView.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the extractor, sets the title and, for multi-person views, builds an id-to-person map,
     * runs the query, and closes the extractor before filling the list.
     */
    public void reloadListView() {
        // The query takes an array of game numbers; here it holds only the selected game.
        int[] gamesNumbers = new int[1];
        gamesNumbers[0] = selectedGame.gameNumber;
        extractor.open();

        Hashtable<Integer, Person> persons = null;
        // Get the right title
        if(account.isHome() || Person.currentPerson.isAnimator()) {
            pseudo.setVisibility(View.VISIBLE);
            titleScore.setText(getResources().getString(R.string.your_scores,
                            getResources().getString(getResources().getIdentifier("title_game_"+tabsGame.get(currentPosition), "string", getPackageName()))));

            // Get persons
            Person[] personList = extractor.getPersons(null);

            // persons stays null when no person is returned, and addResultInList reads null as no
            // player details.
            if(personList.length>0) {
                persons = new Hashtable<>();
            }

            for(Person person:personList) {
                persons.put(person.getId(), person);
            }
        } else {
            pseudo.setVisibility(View.GONE);
            titleScore.setText(getResources().getString(R.string.your_scores_of,
                    Person.currentPerson.getFirstName(),
                    getResources().getString(getResources().getIdentifier("title_game_"+tabsGame.get(currentPosition), "string", getPackageName()))));
        }


        Result[] results;
        // Get results
        if(selectedGame == Game.BREAK_TIME){
            results = extractor.getResults(gamesNumbers, tabsGame.get(currentPosition), personId, onlyCompletedGames, lastDate);
            findViewById(R.id.difficulty).setVisibility(View.GONE);
            findViewById(R.id.score).setVisibility(View.GONE);
        } else {
            results = extractor.getResults(gamesNumbers, personId, onlyCompletedGames, lastDate);
            findViewById(R.id.difficulty).setVisibility(View.VISIBLE);
            findViewById(R.id.score).setVisibility(View.VISIBLE);
        }
        extractor.close();

        // With no rows, the list and header give way to a prompt whose button launches the tab's
        // game.
        if(results == null || results.length == 0){
            listScore.setVisibility(View.GONE);
            findViewById(R.id.header).setVisibility(View.GONE);
            noDataGamesLayout.setVisibility(View.VISIBLE);
            noDataGamesButton.setText(getString(R.string.play_at, getString(getResources().getIdentifier("title_game_"+tabsGame.get(currentPosition), "string", getPackageName()))));
            noDataGamesButton.setOnClickListener((View view) -> {
                Tools.launchGame(ScoreFragmentTabs.this, tabsGame.get(currentPosition));
            });

            if(selectedGame == Game.BREAK_TIME) {
                noDataGamesImage.setImageResource(R.drawable.break_coach);
            } else {
                noDataGamesImage.setImageResource(R.drawable.coach);
            }
        }else{
            listScore.setVisibility(View.VISIBLE);
            findViewById(R.id.header).setVisibility(View.VISIBLE);
            noDataGamesLayout.setVisibility(View.GONE);

            // The same list object is kept across reloads and emptied first, so results from the
            // previous tab or filter do not pile up.
            if(resultElements == null){
                resultElements = new ArrayList<>();
            } else {
                resultElements.clear();
            }

            for(Result res:results){
                addResultInList(res, persons);
            }

            // The adapter is created on the first load with rows and reused afterwards with the
            // new rows and game.
            if(adapter == null) {
                adapter = new ScoreListAdapter(this, resultElements, selectedGame);
                listScore.setAdapter(adapter);
            } else {
                adapter.refreshListResults(resultElements, selectedGame);
            }
        }
    }

    /**
     * The title names the player only when a single person is being shown, using their first name.
     */
    private void reloadGeneralStats() {
        generalStatsView.loadData(personId, filterGames, lastDate);
        if(account.isHome() || Person.currentPerson.isAnimator()) {
            pseudo.setVisibility(View.GONE);
            titleScore.setText(getResources().getString(R.string.general_stats_title));
        } else {
            pseudo.setVisibility(View.VISIBLE);
            titleScore.setText(getResources().getString(R.string.general_stats_of_title,
                    Person.currentPerson.getFirstName()));
        }
    }

    private void reloadCognitiveFunction() {
        // On the general statistics tab the title covers all games; on a game tab it names that
        // game through its title_game_ resource.
        if(tabsGame.get(currentPosition).equals(GENERAL_STATS)) {
            if(account.isHome() || Person.currentPerson.isAnimator()) {
                titleScore.setText(getString(R.string.cognitive_work));
            } else {
                titleScore.setText(getString(R.string.cognitive_work_by, Person.currentPerson.getFirstName()));
            }
        } else {
            titleScore.setText(getResources().getString(R.string.cognitive_work_for,
                    getResources().getString(getResources().getIdentifier("title_game_"+tabsGame.get(currentPosition), "string", getPackageName()))));
        }
        cognitiveFunctionsForGameView.configure(personId, lastDate, filterGames, tabsGame.get(currentPosition));
    }

    /**
     * Turns one Result into a row: the date is formatted as day and short month, so a result from
     * 5 March shows as 5 Mar in an English locale, and the duration is cast to int.
     */
    public void addResultInList(Result result, Hashtable<Integer, Person> persons){

        String theDate = null;
        String thePlayer = null;
        String iconName = null;

        // Player details are only shown when several persons are listed
        if (persons != null) {
            // The player is looked up by the result's person id; the icon name is filled only when
            // that person has one.
            Person person = persons.get(result.getPersonId());
            thePlayer = person.getNameAndFirstname(getApplicationContext());
            if(person.hasIcon()) {
                iconName = person.getIconResourceName();
            }
        }
        SimpleDateFormat format = new SimpleDateFormat("d MMM");
        theDate = format.format(result.getCreationDate());
        resultElements.add(new ResultElement(theDate, thePlayer, iconName,result.getScore().getNbPoints(),(int) result.getScore().getDuration(), result.getLevel()));
    }

    /**
     * Simulates a tap so selection, selectedGame and the content reload all follow the same path as
     * a user click.
     */
    private void selectItem(int position) {
        // Builds a fresh row view from the adapter to satisfy performItemClick, which runs the
        // click listener, then scrolls the row to the top over 1000 ms.
        listGameScore.performItemClick(listGameScore.getAdapter().getView(position, null, null), position, listGameScore.getAdapter().getItemId(position));
        listGameScore.smoothScrollToPositionFromTop(position, 0, 1000);
    }
}
