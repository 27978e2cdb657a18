/*
 * Adapts the offered words for a list, inflating lostpoem_word_row for each and setting its name
 * and mark. getItem returns the Word itself, so a click handler can find the tapped word; a change
 * to a word's state only shows after the list redraws its rows.
 */
package com.teltano.games.games.lostpoem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.games.lostpoem.models.Word;

import java.util.ArrayList;

/**
 * The words offered, one row each; the row's mark (image_check) shows a word picked right or wrong.
 */
public class WordShowListAdapter extends BaseAdapter {

    private final ArrayList<Word> words;
    private final Context context;

    public WordShowListAdapter(ArrayList<Word> words, Context context) {
        this.words = words;
        this.context = context;
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when the list provides one, otherwise inflates a new one.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lostpoem_word_row, parent, false);
        // The mark shows a checked word as right even if it is also wrong; resource 0 clears the
        // image so a recycled row keeps no old mark.
        Word word = words.get(position);
        ((TextView) view.findViewById(R.id.word_name)).setText(word.getName());
        ((ImageView) view.findViewById(R.id.image_check)).setImageResource(word.isChecked() ? R.drawable.right_answer
                : word.isWrong() ? R.drawable.wrong_answer : 0);
        return view;
    }
}
