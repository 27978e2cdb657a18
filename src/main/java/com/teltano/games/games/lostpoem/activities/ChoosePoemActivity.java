/*
 * Shows the list of lost-poem texts for the current game level and starts the next activity once
 * the player picks one. onCreate sets the highlight colour on LostText, loads the texts from XML
 * and lays them out in a single-row GridView. LostText.setSelectedText records the choice before
 * Game.goToNextActivity is called, so the next screen can read the chosen text from LostText.
 * Images loaded through imageLoader are recycled when the activity is destroyed.
 */
package com.teltano.games.games.lostpoem.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.teltano.games.R;
import com.teltano.games.common.models.Game;
import com.teltano.games.games.lostpoem.adapters.ChooseTextAdapter;
import com.teltano.games.games.lostpoem.models.LostText;
import com.brimevel.tools.ImageLoader;
import com.brimevel.tools.Tools;

import org.xmlpull.v1.XmlPullParserException;

public class ChoosePoemActivity extends Activity {

    private static final String TAG = "ChoosePoemActivity";
    Context context;
    public ImageLoader imageLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.game_lostpoem_choose_poem);

        context = this;

        imageLoader = new ImageLoader(context, null);

        // Masking with 0x00ffffff drops the alpha byte, so 0xFF336699 logs as "336699";
        // toHexString drops leading zeros, so a colour like 0xFF0A0B0C yields "a0b0c".
        Log.d(TAG, "colorrr" + Integer.toHexString(getResources().getColor(R.color.lost_poem_background_light) & 0x00ffffff));
        LostText.setColor(Integer.toHexString(getResources().getColor(R.color.lost_poem_right) & 0x00ffffff));

        try {
            // A parse failure is only logged, and the grid below is still built from whatever
            // LostText.getTexts() then returns.
            LostText.getTextsFromXml(context, "lostPoemes", Game.currentGame.level);
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        }

        final GridView gridView = (GridView) findViewById(R.id.poem_list);

        ChooseTextAdapter chooseTextAdapter = new ChooseTextAdapter(LostText.getTexts(), this);
        gridView.setAdapter(chooseTextAdapter);

        // The resource value is read as dp and converted to pixels by hand with the display
        // density below.
        int columnWidthDp = getResources().getInteger(R.integer.gridview_width);

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = getWindowManager();
        wm.getDefaultDisplay().getMetrics(metrics);
        float logicalDensity = metrics.density;

        // The grid is as wide as all of its columns together: with 4 texts, a 150 dp column and
        // density 2.0, this gives 4 * 150 * 2.0 = 1200 px, and each column is 300 px.
        int gridWidthPx = (int) (LostText.getTexts().size() * columnWidthDp * logicalDensity);
        int columnWidthPx = (int) (columnWidthDp * logicalDensity);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridWidthPx, LinearLayout.LayoutParams.WRAP_CONTENT);
        gridView.setLayoutParams(params);
        gridView.setColumnWidth(columnWidthPx);
        // The spacing of 20 is in pixels and is not added to gridWidthPx, so the columns can
        // overflow the computed width slightly.
        gridView.setHorizontalSpacing(20);
        // Using one column per text puts every text in a single row.
        gridView.setNumColumns(LostText.getTexts().size());

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                LostText text = (LostText) gridView.getItemAtPosition(position);

                try {
                    // If the chosen text's XML cannot be parsed, the activity stays on this screen
                    // and only a toast is shown.
                    LostText.setSelectedText(context, text);
                    Game.goToNextActivity(ChoosePoemActivity.this);
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                    Tools.showToastBackgroundWhite(context, getString(R.string.poem_not_found));
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any action.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Log.e("onDestroy", "ChoosePoemActivity");

        // The ImageLoader is created with this context, so its images are released here when the
        // activity is destroyed.
        if (imageLoader != null)
            imageLoader.recycleAllImages();
    }
}
