/*
 * Fills a ranking list of competitors. Each row shows a rank or a medal, the institution name, the
 * total score, the rounds played out of the competition length, and a language flag. Ranks are
 * computed once in the constructor from the list order, so tied entries share the rank of the
 * first tied entry, and getView reads them by position. The row of the current competitor id is
 * drawn in a separate colour.
 */
package com.teltano.stimart.concours.activities;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.stimart.concours.R;
import com.teltano.stimart.concours.model.Competitor;

import java.util.ArrayList;

/**
 * This ScoresAdapter is used to create an adapter containing global information
 * about other competitors of a competition
 */

class ScoresAdapter extends ArrayAdapter {

    private static final String TAG = "ScoresAdapter";
    private Context context;
    private int layout;
    private ArrayList<Competitor> competitors;
    /**
     * Zero-based rank for each index of competitors, filled once by generateRanks. It is not
     * recomputed if the list changes later.
     */
    private ArrayList<Integer> ranks = new ArrayList<>();
    /**
     * Id of the competitor whose row is highlighted.
     */
    private int competitorId;
    /**
     * Total number of rounds, shown as the denominator of the rounds-played column.
     */
    private long competitionDuration;

    ScoresAdapter(Context context, int layout, ArrayList<Competitor> competitors, int competitorId, long competitionDuration) {
        super(context, layout);
        this.context = context;
        this.layout = layout;
        this.competitors = competitors;
        this.competitorId = competitorId;
        this.competitionDuration = competitionDuration;
        this.generateRanks();
    }

    /**
     * The base adapter is given no items by the constructor, so the count comes from the
     * competitors list instead.
     */
    @Override
    public int getCount() {
        return competitors.size();
    }


    // Competitors with equal scores share the rank of the first one of them
    private void generateRanks() {
        // Ties are detected only between neighbouring entries, so the list is expected in score
        // order. For points 50, 50, 40, 30 the ranks are 0, 0, 2, 3, shown as 1, 1, 3, 4.
        int previousScore = -1;
        for (int i = 0; i < competitors.size(); i++) {
            if (previousScore != competitors.get(i).getTotalPoints()) {
                this.ranks.add(i);
                previousScore = competitors.get(i).getTotalPoints();
            } else {
                this.ranks.add(this.ranks.get(i - 1));
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = null;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Recycled rows are cast to LinearLayout, so the row layout's root must be a LinearLayout.
        LinearLayout linearLayout = (LinearLayout) convertView;

        if (linearLayout == null)
            row = inflater.inflate(layout, null);
        else
            row = linearLayout;

        //TextViews layout
        TextView positionTv = row.findViewById(R.id.positionTv),
                nameTv = row.findViewById(R.id.institutionNameTv),
                scoreTv = row.findViewById(R.id.institutionScoreTv),
                nbGamesTv = row.findViewById(R.id.institutionNbGamesTv);
        ImageView flagIv = row.findViewById(R.id.flagIv);
        ImageView medalIv = row.findViewById(R.id.medalIv);

        // Reset medal ImageView
        medalIv.setVisibility(View.INVISIBLE);
        // A recycled row may still have its position text hidden by a medal it showed earlier, so
        // both views are reset before this row's rank is applied.
        positionTv.setVisibility(View.VISIBLE);

        //This is the color which will be applied for every fields
        int textColor = context.getResources().getColor(R.color.colorPrimary);


        Competitor competitor = competitors.get(position);

        // Only the row whose id matches the one given to the constructor gets the highlight
        // colour.
        if (competitor.getId() == this.competitorId) {
            textColor = context.getResources().getColor(R.color.competitorColor);
        }

        int imageId = 0;
        // Ranks 0 to 2 map to gold, silver and bronze. Tied competitors share a medal, so two
        // entries at rank 0 both show gold. Any other rank leaves imageId at 0, which means no
        // medal.
        switch (ranks.get(position)) {
            case 0:
                imageId = R.drawable.medal_gold;
                break;

            case 1:
                imageId = R.drawable.medal_silver;
                break;

            case 2:
                imageId = R.drawable.medal_bronze;
                break;

            default:
                break;

        }

        Log.d(TAG, "Image resource Id value = " + imageId);

        // A medal replaces the numeric rank, which is made invisible but keeps its space in the
        // row.
        if (imageId != 0) {
            Log.d(TAG, "Image resource Id " + imageId + " > 0");
            medalIv.setVisibility(View.VISIBLE);
            medalIv.setImageResource(imageId);
            positionTv.setVisibility(View.INVISIBLE);
        }


        // The position text keeps its layout colour; only these three columns take the highlight.
        nameTv.setTextColor(textColor);
        scoreTv.setTextColor(textColor);
        nbGamesTv.setTextColor(textColor);


        // Ranks are zero-based, hence the +1. A competitor with 4 rounds played in a 15-round
        // competition shows 4/15.
        String rankPosition = Integer.toString(ranks.get(position) + 1),
                score = "" + competitor.getTotalPoints(),
                nbGamesOnMax = competitor.getRoundsPlayed() + "/" + this.competitionDuration;

        // Set TextViews
        positionTv.setText(rankPosition);
        nameTv.setText(competitor.getInstitution());
        scoreTv.setText(score);
        nbGamesTv.setText(nbGamesOnMax);

        // Set flag
        int flagId = context.getResources().getIdentifier("flag_" + competitor.getLang(), "drawable", context.getPackageName());
        // The flag drawable is looked up by name, so lang fr looks for flag_fr. getIdentifier
        // gives 0 when no drawable of that name exists.
        flagIv.setImageResource(flagId);

        return row;
    }

    int getIndexScroll() {
        return -1;
    }

}
