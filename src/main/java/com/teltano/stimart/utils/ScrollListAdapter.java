/*
 * Backs a list of strings, one row each with a text and a radio button, where at most one row is
 * checked and typed text can narrow the rows. The filter keeps the matching strings in
 * displayValues and records their indices in the full array in indexMap. getSelectedItemPos uses
 * indexMap to turn the checked row's position in the filtered list back into an index of the full
 * array.
 */
package com.teltano.stimart.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltano.stimart.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ScrollListAdapter extends BaseAdapter implements Filterable {
    Context context;
    List<String> originalValues;
    List<String> displayValues;
    private Filter filter;
    /**
     * Position of the checked row within displayValues, or -1 when no row is checked.
     */
    int selected;
    /**
     * null when the filter text is empty; otherwise it holds, for each shown row, that string's
     * index in originalValues.
     */
    List <Integer> indexMap;

    public ScrollListAdapter(Context context, String values [] ) {
        this.context = context;
        // Arrays.asList wraps the given array as a fixed-size list, so both lists start as views
        // of the same array.
        this.originalValues =  Arrays.asList(values);
        this.displayValues = Arrays.asList(values);
        selected = -1;
    }


    @Override
    public int getCount() {
        return displayValues.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A row view is inflated only when there is no recycled view to reuse; its holder is
        // stored as the tag so later calls can skip the lookups.
        if (view == null) {
            LayoutInflater li = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = li.inflate(R.layout.profil_connection_list_item, viewGroup, false);

            ScrollViewHolder holder = new ScrollViewHolder (context, view);
            holder.pseudo = view.findViewById(R.id.textViewListItem);
            holder.radioButton = view.findViewById(R.id.radioButtonListItem);
            holder.pseudoListLayout = view.findViewById(R.id.pseudo_list_layout);

            view.setTag(holder);
        }

        ScrollViewHolder holder = (ScrollViewHolder) view.getTag();
        String pseudo = displayValues.get(i);

        holder.pseudo.setText(pseudo);
        // Every bound row sets its radio state, so a recycled view that was checked gets unchecked
        // unless it is the selected position.
        holder.radioButton.setChecked(i == selected);

        return view;

    }

    public static class ScrollViewHolder {
        public TextView pseudo;
        public RadioButton radioButton;
        public RelativeLayout pseudoListLayout;

        public ScrollViewHolder (Context context, View view) {
            pseudo = view.findViewById(R.id.textViewListItem);
            radioButton = view.findViewById(R.id.radioButtonListItem);
            pseudoListLayout = view.findViewById(R.id.pseudo_list_layout);
        }
    }

    public void selectItem(int pos){
        selected = pos;
        // Redraws the list so the old row's radio clears and the new one shows as checked.
        notifyDataSetChanged();
    }

    // Maps the selected position in the filtered list back to its position in the original list
    public int getSelectedItemPos(){
        // With no filter, or one matching nothing, the position is returned unchanged. Example:
        // values Paul, Jean, Anna filtered by "an" show Jean, Anna with indexMap [1, 2], so
        // selecting row 0 returns 1. A filtered list gives -1 when no shown row is selected.
        if (indexMap != null && indexMap.size() != 0) {
            return selected >= 0 && selected < indexMap.size() ? indexMap.get(selected) : -1;
        }
        return selected;
    }

    public void unselect(){
        // Does not notify the adapter, so the radio buttons already drawn keep their state until
        // the list next redraws.
        selected = -1;
    }



    @Override
    public Filter getFilter() {

        // The filter is built once and reused by every later getFilter call.
        if(filter == null){
            filter = new Filter() {
                @Override
                protected FilterResults performFiltering(CharSequence charSequence) {
                    FilterResults results = new FilterResults();
                    List<String> filteredResult = new ArrayList<>();
                    // The constructor sets originalValues, so this copy is made only if it was set
                    // to null.
                    if(originalValues == null)
                        originalValues = new ArrayList<>(displayValues);

                    // Empty or null text restores the full list and clears indexMap, so selected
                    // positions map one to one again.
                    if(charSequence == null || charSequence.length() == 0){
                        indexMap = null;
                        results.count = originalValues.size();
                        results.values = originalValues;
                    }
                    else{
                        indexMap = new ArrayList<>();
                        // Matching is a case-insensitive substring test; for example, "AN" matches
                        // both "Jean" and "Anna".
                        charSequence = charSequence.toString().toLowerCase();
                        for(int i=0;i<originalValues.size();i++){
                            String data = originalValues.get(i);
                            if(data.toLowerCase().contains(charSequence.toString())){
                                filteredResult.add(originalValues.get(i));
                                // i is the string's index in the full list, kept so each filtered
                                // row can be mapped back.
                                indexMap.add(i);
                            }
                        }
                        results.count = filteredResult.size();
                        results.values = filteredResult;
                    }

                    return results;
                }

                @Override
                protected void publishResults(CharSequence charSequence, FilterResults filterResults) {

                    // Filter calls publishResults on the UI thread after performFiltering.
                    // selected is not reset here, so it now indexes into the new list.
                    displayValues = (List<String>) filterResults.values;
                    notifyDataSetChanged();

                }
            };
        }


        return filter;

    }
}
