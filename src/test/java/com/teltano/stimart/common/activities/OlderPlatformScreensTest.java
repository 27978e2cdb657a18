/*
 * Drives three screens through Robolectric: the older choose-country screen, the synchronization
 * screen, and the synchronization launcher. Each test reads its dialogs from ShadowDialog, reads
 * the activities it starts through shadowOf, and pumps the main looper whenever work is posted
 * there. After each test, the static field appManager of AppManager is handed to
 * StatActivityTest.forget, so no application held there carries into the next test.
 */
package com.teltano.stimart.common.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brimevel.platform.AppManager;
import com.brimevel.platform.SynchroInterface;
import com.teltano.games.common.activities.MenuAppliActivity;
import com.teltano.games.common.activities.StatActivityTest;
import com.teltano.stimart.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The older choose-country screen and the synchronization screen, which nothing in the menu starts; the synchronization launcher. */
@RunWith(RobolectricTestRunner.class)
public class OlderPlatformScreensTest {

    /**
     * This is the Robolectric application, so its default preferences are the same store the
     * activities under test write to.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        StatActivityTest.forget(AppManager.class, "appManager");
    }

    @Test
    public void countryIsAskedOnceThenTheMenuFollows() {
        // First start: with no country stored, the screen stays open and waits for a choice.
        ChooseCountryActivity first = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        assertFalse(first.isFinishing());
        // The country entry is found by its view tag "us" under the content view, not by an id.
        first.findViewById(android.R.id.content).findViewWithTag("us").performClick();
        // Tapping a country opens a confirmation dialog, which is the latest dialog shown; its
        // title shows the country's full name.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("United States", ((TextView) confirm.findViewById(R.id.title_dialog_confirm_lang)).getText().toString());
        confirm.findViewById(R.id.yesButton).performClick();
        // Confirming stores the tag under "lang_alter" and starts the menu, and the activity then
        // finishes itself.
        assertEquals("us", PreferenceManager.getDefaultSharedPreferences(context).getString("lang_alter", null));
        assertEquals(MenuAppliActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        assertTrue(first.isFinishing());

        // The second start shares the preferences written above, so with "lang_alter" already set,
        // the activity finishes during setup and goes straight to the menu. This is what "asked
        // once" means.
        ChooseCountryActivity later = Robolectric.buildActivity(ChooseCountryActivity.class).setup().get();
        assertTrue(later.isFinishing());
        assertEquals(MenuAppliActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void synchronizationScreenOpensWithTheLastSynchronization() {
        // Without autoLaunch, the dialog opens showing the "passynchro" text and waits for the
        // begin button.
        Intent intent = new Intent(context, SynchronizationActivity.class).putExtra("type", "data");
        SynchronizationActivity synchro = Robolectric.buildActivity(SynchronizationActivity.class, intent).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.passynchro), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_begin_synchro).getVisibility());
        assertFalse(synchro.isFinishing());
    }

    @Test
    public void synchronizationScreenShowsAnErrorForAClassItCannotLoad() {
        // With autoLaunch set and a synchronization class name that cannot be loaded, the start
        // fails.
        Intent intent = new Intent(context, SynchronizationActivity.class).putExtra("type", "data")
                .putExtra("autoLaunch", true).putExtra("synchroClass", "com.example.MissingSynchronization");
        Robolectric.buildActivity(SynchronizationActivity.class, intent).setup();
        // The failure is reported through work posted to the main looper, so the looper is idled
        // before the dialog is read. The error text then replaces the normal one, and the begin
        // button stays visible.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.error_synchro), ((TextView) dialog.findViewById(R.id.text)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.button_begin_synchro).getVisibility());
    }

    /** A synchronization that ends at once. */
    public static class Done implements SynchroInterface {
        public Done(Context context, SharedPreferences sp, String type) { }
        /**
         * A single step whose work does nothing, so the run ends as soon as it starts.
         */
        public int getNbSteps() { return 1; }
        public void doSynchro(int step) { }
        public String endOfSynchro() { return ""; }
        public void onSynchroSuccess(int step) { }
        public void onError(int errorCode) { }
        public int getResultCode() { return RESULT_OK; }
    }

    /** Return tapped before the dialog closes by itself: the requester hears of the end once. */
    @Test
    public void launcherReportsTheEndOnce() throws Exception {
        // A bare Activity is enough as the owner of the launcher dialog.
        Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> results = new ArrayList<>();
        // results::add records every result the launcher reports, so the final assertion can count
        // them.
        new SynchronizationLauncher(owner, false, 0, "data", Done.class.getName(), null, results::add).start();
        Button button = ShadowDialog.getLatestDialog().findViewById(R.id.button_begin_synchro);
        // The first tap starts the synchronization. The loop then polls every 20 ms, up to 200
        // times (about 4 s), until the button is enabled again, which marks the end of the run.
        button.performClick();
        for (int i = 0; i < 200 && !button.isEnabled(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The second tap is the return, made before the dialog closes by itself. Idling 3 seconds
        // lets any delayed close run as well. The test passes only if the tap and the delayed
        // close together report RESULT_SYNCHRO_DATA exactly once.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Arrays.asList(MainActivity.RESULT_SYNCHRO_DATA), results);
    }
}
