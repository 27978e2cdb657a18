/*
 * Adapts a list of poems for a list or grid view, one centred cell per poem showing its title and
 * author. getItem returns the LostText itself and getItemId is the position, so a click handler
 * can map a tapped cell straight back to its poem.
 */
package com.teltano.games.games.lostpoem.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.games.lostpoem.models.LostText;

import java.util.List;

/**
 * The poems to choose from, one cell each with its title and author.
 */
public class ChooseTextAdapter extends BaseAdapter {

    private final List<LostText> texts;
    private final Context context;

    public ChooseTextAdapter(List<LostText> texts, Context context) {
        this.texts = texts;
        this.context = context;
    }

    @Override
    public int getCount() {
        return texts.size();
    }

    @Override
    public Object getItem(int position) {
        return texts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views are reused on the assumption that this adapter only ever creates
        // TextViews.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        LostText text = texts.get(position);
        // The blank line separates the title from the author.
        view.setText(text.getTitle() + "\n\n" + text.getAuthor());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setGravity(Gravity.CENTER);
        // The minimum height is 200 dp converted to pixels: at density 2 it becomes 400 px.
        view.setMinHeight((int) (200 * context.getResources().getDisplayMetrics().density));
        view.setPadding(16, 16, 16, 16);
        view.setTextColor(context.getResources().getColor(R.color.lost_poem_background_dark));
        view.setBackgroundResource(R.color.lost_poem_background);
        return view;
    }
}
