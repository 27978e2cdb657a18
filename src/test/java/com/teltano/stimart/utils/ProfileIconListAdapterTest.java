/*
 * Checks that two name-list adapters map a selection in a filtered list back to its index in the
 * full list, and report -1 when nothing is selected after a filter. ProfileIconListAdapter filters
 * at once and ignores case. ScrollListAdapter's Filter publishes its result later, so the second
 * test waits for it.
 */
package com.teltano.stimart.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltano.stimart.common.models.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProfileIconListAdapterTest {

    @Test
    public void filterKeepsMatchingProfilesAndMapsTheSelectionBack() {
        ArrayList<Person> persons = new ArrayList<>(Arrays.asList(
                new Person("Paul", "Martin", null, Person.sexm),
                new Person("Jean", "Dupont", null, Person.sexm),
                new Person("Anna", "Smith", null, Person.sexf)));
        ProfileIconListAdapter adapter = new ProfileIconListAdapter(RuntimeEnvironment.getApplication(), persons, null, false);

        adapter.filter("AN");
        assertEquals(2, adapter.getItemCount());
        assertEquals(-1, adapter.getSelectedItemPos());
        // Filter "AN" keeps Jean Dupont and Anna Smith. Row 1 is Anna, which is index 2 of the
        // full list.
        adapter.selectItem(1);
        assertEquals(2, adapter.getSelectedItemPos());

        // A new filter drops the earlier selection, as the -1 below shows. "dup" keeps only Jean,
        // whose full-list index is 1.
        adapter.filter("dup");
        assertEquals(1, adapter.getItemCount());
        assertEquals(-1, adapter.getSelectedItemPos());
        adapter.selectItem(0);
        assertEquals(1, adapter.getSelectedItemPos());

        adapter.filter("");
        assertEquals(3, adapter.getItemCount());
        adapter.selectItem(0);
        assertEquals(0, adapter.getSelectedItemPos());
    }

    /** The older adapter of names, whose filter runs on a worker thread: nothing selected gives no position. */
    @Test
    public void scrollListFilteredWithNothingSelectedGivesNoPosition() throws Exception {
        ScrollListAdapter adapter = new ScrollListAdapter(RuntimeEnvironment.getApplication(), new String[]{"Paul", "Jean", "Anna"});
        adapter.getFilter().filter("AN");
        // Polls up to 200 times, 20 ms apart (about 4 s). It idles the main looper each time so
        // the filter result posted there is delivered.
        for (int i = 0; i < 200 && adapter.getCount() != 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(2, adapter.getCount());
        assertEquals(-1, adapter.getSelectedItemPos());
        adapter.selectItem(1);
        assertEquals(2, adapter.getSelectedItemPos());
    }
}
