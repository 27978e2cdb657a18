/*
 * Shows every puzzle from the tangrams.json asset in a three-column grid, ordered by release date,
 * and opens the tapped one on the next screen. loadData parses the asset's tangram_list array,
 * builds a TangramSolution for each entry with the app's mainLang text, and places each one with
 * addSortedByDate. onCreate builds the list before it creates the adapter. onItemClick puts the
 * chosen puzzle's file number into the shared Game.currentGame and passes the whole solution on
 * under the "tangramSolution" key.
 */
package com.teltano.games.games.tangram.activities;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.games.R;
import com.teltano.games.common.activities.GameUtilitiesActivity;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.tangram.adapters.TangramAdapter;
import com.teltano.games.games.tangram.models.TangramSolution;

import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TangramChoosePuzzleActivity extends GameUtilitiesActivity implements TangramAdapter.ItemClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_tangram_choose_puzzle);
        recyclerView = findViewById(R.id.availableTangrams);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(layoutManager);
        // set Adapter
        rvAdapter = new TangramAdapter(loadData(), this);
        // The activity handles taps itself through onItemClick, using the position the adapter
        // reports.
        rvAdapter.setClickListener(this);
        recyclerView.setAdapter(rvAdapter);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        addQuitButton(1);
    }

    @Override
    public void onItemClick(View view, int position) {
        Log.d("TAG", "You clicked number " + rvAdapter.getItem(position).getFileNumber() + ", which is at cell position " + position);
        // The file number is stored in shared game state as well as inside the solution passed
        // below, so both carry the same puzzle.
        Game.currentGame.allPurposeParameter = rvAdapter.getItem(position).getFileNumber();
        Game.goToNextActivityWithZoomAnimationAndData(this, false, "tangramSolution", rvAdapter.getItem(position));
    }

    private RecyclerView.LayoutManager layoutManager;
    private TangramAdapter rvAdapter;
    private RecyclerView recyclerView;

    /**
     * Insertion sort by date: the new puzzle goes in front of the first entry with a strictly
     * later date, so puzzles with equal dates keep their JSON order. For example, with dates
     * [2020-01, 2020-03], adding 2020-02 inserts it at index 1, and adding 2020-03 appends it at
     * the end.
     */
    private void addSortedByDate (TangramSolution tangramToAdd, ArrayList<TangramSolution> tangramList) {
        boolean inserted = false;
        for (int i = 0; i < tangramList.size(); i++) {
            if (tangramToAdd.getReleaseDate().before(tangramList.get(i).getReleaseDate())) {
                tangramList.add(i, tangramToAdd);
                inserted = true;
                break;
            }
        }
        if (!inserted) {
            tangramList.add(tangramToAdd);
        }
    }

    private ArrayList<TangramSolution> loadData() {
        ArrayList<TangramSolution> tangramSolutionList = new ArrayList<>();
        try {
            InputStream is = getAssets().open("tangrams.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // The asset bytes are decoded as UTF-8 before JSON parsing, so puzzle names with
            // non-ASCII characters come through.
            String jsonString = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray tangramList = jsonObject.getJSONArray("tangram_list");

            String lang = "";
            // mainLang is looked up by name, so a build without it still loads. lang then
            // stays empty for every puzzle.
            int id = getApplicationContext().getResources().getIdentifier("mainLang", "string", getApplicationContext().getPackageName());
            if (id != 0) {
                lang = getApplicationContext().getResources().getText(id).toString();
            }

            for (int i = 0; i < tangramList.length(); i++) {
                addSortedByDate(new TangramSolution(tangramList.getJSONObject(i), lang), tangramSolutionList);
            }
        }
        catch (Exception ex) {
            // Any failure is logged and swallowed, including a missing asset, malformed JSON, a
            // missing field, or an exception from the TangramSolution constructor. The list built
            // so far is still returned.
            ex.printStackTrace();
        }
        return tangramSolutionList;
    }
}
