/*
 * Checks both forms of DialogManager.buildDialog on a bare activity. The question form shows the
 * text, a Yes and a No button, no title and no Next button; it runs the given listeners on click,
 * and endDialog closes it. The content form puts the given view into the content layout and shows
 * only the Next button. One manager builds both dialogs in turn, so the second build must reset
 * the buttons the first one showed.
 */
package com.teltano.games.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.teltano.stimart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void buildDialogShowsOnlyTheGivenPartsAndCallsTheListeners() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager manager = new DialogManager(activity, Color.BLUE);
        // A one-element array lets the lambda record the click, since lambdas can only capture
        // effectively final locals.
        boolean[] clicked = new boolean[1];
        // The No listener calls endDialog, which the later isShowing check relies on.
        manager.buildDialog("Quit?", "Yes", v -> clicked[0] = true, "No", v -> manager.endDialog());
        manager.showDialog();
        // No title was passed, so the title view is hidden.
        assertEquals(View.GONE, manager.getDialog().findViewById(R.id.titre_dialog_exit_game).getVisibility());
        assertEquals("Quit?", ((TextView) manager.getDialog().findViewById(R.id.text_dialog_exit_game)).getText().toString());
        assertEquals("Yes", manager.oui.getText().toString());
        assertEquals(View.GONE, manager.next.getVisibility());
        manager.oui.performClick();
        assertTrue(clicked[0]);
        manager.non.performClick();
        assertFalse(manager.getDialog().isShowing());

        View content = new View(activity);
        // Built on the same manager right after the first dialog closed.
        manager.buildDialog("Trophies", content, "Next", v -> { });
        assertSame(content, ((android.view.ViewGroup) manager.getDialog().findViewById(R.id.dialog_content_layout)).getChildAt(0));
        // Next is shown now and both Yes and No are hidden, undoing the visibility the question
        // form set.
        assertEquals(View.VISIBLE, manager.next.getVisibility());
        assertEquals(View.GONE, manager.oui.getVisibility());
        assertEquals(View.GONE, manager.non.getVisibility());
    }
}
