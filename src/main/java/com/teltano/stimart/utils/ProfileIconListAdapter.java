package com.teltano.stimart.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.stimart.R;
import com.teltano.stimart.common.models.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * The profiles to choose from, each with its icon and name, in a row (few profiles) or a list.
 * Same selection and filter rules as ScrollListAdapter: a position is one of the shown (maybe
 * filtered) list; getSelectedItemPos turns it back into a position of the full list. Filtering
 * clears the selection.
 */
public class ProfileIconListAdapter extends RecyclerView.Adapter<ProfileIconListAdapter.ViewHolder> {

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    protected final Context context;
    protected final List<Person> originalValues;
    protected List<Person> displayValues;
    /** Position in the full list of each shown row. */
    protected List<Integer> indexMap;
    protected final ItemClickListener listener;
    protected final boolean horizontalRow;
    protected int selected = -1;

    public ProfileIconListAdapter(Context context, ArrayList<Person> persons, ItemClickListener listener, boolean horizontalRow) {
        this.context = context;
        this.originalValues = persons;
        this.displayValues = persons;
        this.listener = listener;
        this.horizontalRow = horizontalRow;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;
        final RadioButton radioButton;

        ViewHolder(View view) {
            super(view);
            icon = view.findViewById(R.id.profile_icon);
            name = view.findViewById(R.id.textViewListItem);
            radioButton = view.findViewById(R.id.radioButtonListItem);
        }
    }

    /** The text shown, and searched, for a profile: its pseudo, else "firstname name" (as Extractor.getPseudos). */
    public static String getLabel(Person person) {
        if (person.getPseudo() != null && !person.getPseudo().isEmpty()) return person.getPseudo();
        return ((person.getFirstName() == null ? "" : person.getFirstName()) + " "
                + (person.getName() == null ? "" : person.getName())).trim();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.profil_connection_list_item, parent, false);
        view.getLayoutParams().width = horizontalRow ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Person person = displayValues.get(position);
        holder.name.setText(getLabel(person));
        holder.icon.setImageResource(ProfileIcon.getIconDrawableId(context, context.getPackageName(), person.getIconResourceName()));
        holder.radioButton.setChecked(position == selected);
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return displayValues.size();
    }

    /** pos is a shown position, -1 for none. */
    public void selectItem(int pos) {
        selected = pos;
        notifyDataSetChanged();
    }

    /** The selected profile's position in the full list, -1 when none is selected. */
    public int getSelectedItemPos() {
        if (selected < 0 || selected >= displayValues.size()) {
            return -1;
        }
        return indexMap == null ? selected : indexMap.get(selected);
    }

    /** Shows only the profiles whose name contains text, ignoring case; empty text shows all. */
    public void filter(String text) {
        selected = -1;
        if (text == null || text.isEmpty()) {
            displayValues = originalValues;
            indexMap = null;
        } else {
            String query = text.toLowerCase();
            displayValues = new ArrayList<>();
            indexMap = new ArrayList<>();
            for (int i = 0; i < originalValues.size(); i++) {
                if (getLabel(originalValues.get(i)).toLowerCase().contains(query)) {
                    displayValues.add(originalValues.get(i));
                    indexMap.add(i);
                }
            }
        }
        notifyDataSetChanged();
    }
}
