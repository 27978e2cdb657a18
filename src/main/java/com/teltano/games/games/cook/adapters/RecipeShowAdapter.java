/*
 * Shows each Line of a recipe as a bare TextView built in code, joining the line's parts in order:
 * plain text as is, and Ingredient blanks through getDisplayText. The whole line takes the active
 * or inactive colour. A blank that is found, or still to find (typed digits included), gets its
 * own bold colour span on top.
 */
package com.teltano.games.games.cook.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.games.R;
import com.teltano.games.games.cook.models.Ingredient;
import com.teltano.games.games.cook.models.Line;

import java.util.ArrayList;

/**
 * The recipe's instructions, one line per row. A line not reached yet is greyed; a blank to find
 * and a blank found by the player stand out in their own colours.
 */
public class RecipeShowAdapter extends BaseAdapter {

    private final ArrayList<Line> lines;
    private final Context context;

    public RecipeShowAdapter(ArrayList<Line> lines, Context context) {
        this.lines = lines;
        this.context = context;
    }

    @Override
    public int getCount() {
        return lines.size();
    }

    @Override
    public Object getItem(int position) {
        return lines.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the list only recycles TextViews that this adapter made.
        TextView view = convertView != null ? (TextView) convertView : new TextView(context);
        // Size and padding are set on every call, recycled views included; setPadding takes
        // pixels.
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        view.setPadding(16, 8, 16, 8);
        Line line = lines.get(position);
        view.setTextColor(context.getResources().getColor(line.isActive() ? R.color.cook_line_active : R.color.cook_line_inactive));
        // A fresh builder on each call keeps spans from a recycled row off this one.
        SpannableStringBuilder text = new SpannableStringBuilder();
        for (Object part : line.getParts()) {
            // Recording start before appending limits the span to this blank: after "Pour " (5
            // chars), "[ ? ]" spans 5 to 10.
            int start = text.length();
            if (part instanceof Ingredient) {
                Ingredient blank = (Ingredient) part;
                text.append(blank.getDisplayText());
                // Hidden and shown blanks keep the line colour; FOUND and TO_FIND/TYPED are
                // separate states, so only one colour applies.
                if (blank.isFound() || blank.isToFind()) {
                    int color = blank.isFound() ? R.color.cook_blank_found : R.color.cook_blank_to_find;
                    // With EXCLUSIVE_EXCLUSIVE, text appended right after the blank does not widen
                    // its span.
                    text.setSpan(new ForegroundColorSpan(context.getResources().getColor(color)), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    text.setSpan(new StyleSpan(Typeface.BOLD), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } else {
                text.append(part.toString());
            }
        }
        view.setText(text);
        return view;
    }
}
