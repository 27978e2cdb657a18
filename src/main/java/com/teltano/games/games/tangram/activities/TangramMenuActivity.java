/*
 * Shows a menu that features the puzzle with the latest release date in tangrams.json and offers a
 * button to the full list. loadLatestTangram reads the same asset as the puzzle list, counts the
 * entries, and builds only the newest one. As a side effect it sets numberOfTangrams, so it must
 * run before the button setup that reads that count. Tapping the featured card starts
 * TangramActivity with that puzzle and closes the menu. The other button moves on only when there
 * is more than one puzzle to choose from.
 */
package com.teltano.games.games.tangram.activities;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.common.activities.GameUtilitiesActivity;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.tangram.models.TangramSolution;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class TangramMenuActivity extends GameUtilitiesActivity {
    private ImageView latestTangramImg;
    private RelativeLayout latestTangramLayout;
    private TextView latestTangramName;
    private Button otherTangrams;
    /**
     * Stays null when the asset cannot be read or has no entries. The view setup and the card's
     * click handler both check for that.
     */
    TangramSolution latestTangram;
    /**
     * Set inside loadLatestTangram. It stays 0 if loading fails before the array is read.
     */
    int numberOfTangrams = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.game_tangram_menu);

        // Latest tangram
        latestTangram =  loadLatestTangram();
        latestTangramImg = findViewById(R.id.latest_tangram_img);
        // The drawable is found by name; for example, file number 7 gives tangram_model_7. With no
        // puzzle loaded (null), the layout's picture and text stay.
        if (latestTangram != null)
            latestTangramImg.setBackgroundResource(getResources().getIdentifier("tangram_model_" + latestTangram.getFileNumber(), "drawable", getPackageName()));
        latestTangramName = findViewById(R.id.latest_tangram_name);
        if (latestTangram != null)
            latestTangramName.setText(latestTangram.getName());

        // Other tangrams button
        otherTangrams = findViewById(R.id.button_other_tangrams);
        // With one puzzle or none, the button keeps its layout text, and its click handler does
        // nothing.
        if (numberOfTangrams > 1) {
            otherTangrams.setText(R.string.other_tangrams);
        }
        otherTangrams.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (numberOfTangrams > 1) {
                    Game.goToNextActivity(TangramMenuActivity.this);
                }
            }
        });

        // Latest tangram
        latestTangramLayout = findViewById(R.id.latest_tangram);
        latestTangramLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (latestTangram != null) {
                    // Uses the same handoff as the puzzle list: the file number goes into shared
                    // game state, and the solution goes as the "tangramSolution" extra.
                    Game.currentGame.allPurposeParameter = latestTangram.getFileNumber();
                    Intent intent = new Intent(TangramMenuActivity.this, TangramActivity.class);
                    intent.putExtra("tangramSolution", latestTangram);
                    TangramMenuActivity.this.startActivity(intent);
                    // finish() removes the menu from the back stack, so pressing back in the
                    // puzzle does not return here.
                    TangramMenuActivity.this.finish();
                }
            }
        });

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        addQuitButton(1);
    }


    private TangramSolution loadLatestTangram() {
        TangramSolution res = null;
        try {
            InputStream is = getAssets().open("tangrams.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String jsonString = new String(buffer, "UTF-8");
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONArray tangramList = jsonObject.getJSONArray("tangram_list");

            String lang = "";
            int id = getApplicationContext().getResources().getIdentifier("mainLang", "string", getApplicationContext().getPackageName());
            if (id != 0) {
                lang = getApplicationContext().getResources().getText(id).toString();
            }
            // The count is stored before any date is parsed, so it survives a later parse failure
            // even though res then stays null.
            numberOfTangrams = tangramList.length();

            if (tangramList.length() > 0) {
                int indexLatest = 0;
                Date latest = null;
                // Release dates are parsed only to year and month, so a value such as "2021-04"
                // compares at month precision.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM");
                for (int i = 0; i < tangramList.length(); i++) {
                    Date compare = format.parse(tangramList.getJSONObject(i).getString("release_date"));
                    // Only a strictly later date replaces the current pick, so on a tie the
                    // earliest entry in file order wins. For example, with dates 2021-03, 2021-05
                    // and 2021-05, index 1 is chosen.
                    if (latest == null || compare.after(latest)) {
                        indexLatest = i;
                        latest = compare;
                    }
                }
                // Only the chosen entry is turned into a TangramSolution, with the same language
                // text the puzzle list uses.
                res = new TangramSolution(tangramList.getJSONObject(indexLatest), lang);
            }
        }
        catch (Exception ex) {
            // res is assigned last, so any exception leaves it null and the menu keeps its layout
            // defaults.
            ex.printStackTrace();
        }
        return res;
    }
};
