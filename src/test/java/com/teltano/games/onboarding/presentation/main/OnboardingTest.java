/*
 * Robolectric tests of the `Onboarding` activity flow. Setup marks the build debuggable and clears
 * the cached view model factory. One test shows that a finished main onboarding goes straight to
 * the menu. Another walks every page on a first start, choosing Canada and then Quebec, and
 * answering the notification permission request. A third recreates the activity with the regions
 * dialog open and checks that the dialog still stores the region. The last starts the menu with no
 * network and an unreachable server.
 */
package com.teltano.games.onboarding.presentation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.brimevel.platform.server.ConnectionConstants;
import com.teltano.games.R;
import com.teltano.games.common.activities.MenuAppliActivity;
import com.teltano.games.onboarding.presentation.fragments.ChearsFragment;
import com.teltano.games.onboarding.presentation.fragments.ChooseCountryFragment;
import com.teltano.games.onboarding.presentation.fragments.TurnOnNotifFragment;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;
import com.teltano.stimart.common.activities.MainActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * A development build (which leaves crash reporting off: a release build needs a
     * Bugsnag key). The view model factory keeps the first Application of the JVM, while Robolectric
     * makes one per test: it is dropped so that the view models use this test's preferences.
     */
    @Before
    public void developmentBuild() throws Exception {
        // `sInstance` holds the shared `AndroidViewModelFactory`; setting it to null makes the
        // next factory be created for this test's application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        // Marks the application debuggable, making it a development build.
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** Once the main onboarding is done, a start goes straight to the menu. */
    @Test
    public void laterStartsOpenTheMenu() {
        // The main onboarding flag alone is enough for the activity to skip its pages.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs_onboarding", 0)
                .edit().putBoolean("key_main_onboarding", true).commit();
        // Only `create()`: the activity starts the menu and finishes during creation.
        Onboarding activity = Robolectric.buildActivity(Onboarding.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teltano.games.common.activities.MenuAppliActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Runs every task queued on the main looper, so the pager and fragment changes finish before
     * the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Fragment page(Onboarding activity) {
        ViewPager2 pager = activity.findViewById(R.id.onboarding_view_pager);
        // `FragmentStateAdapter` tags each page fragment "f" plus its item id, so this finds the
        // fragment of the current page.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + pager.getAdapter().getItemId(pager.getCurrentItem()));
    }

    /**
     * A first start: welcome, the country page (Canada has regions: Quebec is picked and stored as
     * lang_alter), the games pages, the notification page asking for its permission, then the last
     * page's Next opens the menu.
     */
    @Test
    public void firstStartGoesThroughThePagesToTheMenu() {
        // Empty onboarding store and no stored country, so the country page is in the list.
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs_onboarding", 0).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("lang_alter").commit();
        Onboarding activity = Robolectric.buildActivity(Onboarding.class).setup().get();
        idle();
        ViewPager2 pager = activity.findViewById(R.id.onboarding_view_pager);
        // The pager starts at the welcome page.
        assertEquals(0, pager.getCurrentItem());
        activity.findViewById(R.id.onboarding_next_btn).performClick();
        idle();
        ChooseCountryFragment countries = (ChooseCountryFragment) page(activity);
        RecyclerView flags = countries.getView().findViewById(R.id.recycler_view_countries);
        // A RecyclerView creates no view holders until it is measured and laid out, and the lookup
        // by position would return null.
        flags.measure(0, 0);
        flags.layout(0, 0, 1000, 1000);
        flags.findViewHolderForAdapterPosition(1).itemView.performClick();   // Canada
        idle();
        // The regions dialog is a child of the country page, looked up by its tag.
        DialogFragment regions = (DialogFragment) countries.getChildFragmentManager().findFragmentByTag("regions_dialog");
        RecyclerView regionList = regions.getDialog().findViewById(R.id.recycler_view_regions);
        regionList.measure(0, 0);
        regionList.layout(0, 0, 1000, 1000);
        regionList.findViewHolderForAdapterPosition(0).itemView.performClick();   // Quebec
        idle();
        // Quebec is stored as "qc", and the pager has moved past the country page to item 2.
        assertEquals("qc", PreferenceManager.getDefaultSharedPreferences(activity).getString("lang_alter", null));
        assertEquals(2, pager.getCurrentItem());

        // At most 10 Next taps, stopping at the notification page.
        for (int i = 0; i < 10 && !(page(activity) instanceof TurnOnNotifFragment); i++) {
            activity.findViewById(R.id.onboarding_next_btn).performClick();
            idle();
        }
        assertTrue(page(activity) instanceof TurnOnNotifFragment);
        // Denied first, so the action button has to ask for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.POST_NOTIFICATIONS);
        activity.findViewById(R.id.onboarding_action_btn).performClick();
        idle();
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The grant is delivered by hand with the request code the activity used.
        activity.onRequestPermissionsResult(shadowOf(activity).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        // Granting moves on to the last page.
        assertTrue(page(activity) instanceof ChearsFragment);
        activity.findViewById(R.id.onboarding_next_btn).performClick();
        // The last page's Next starts the menu and finishes the onboarding.
        assertEquals("com.teltano.games.common.activities.MenuAppliActivity",
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    /**
     * Lays out the list so its view holders exist, taps the row at `position` and runs the looper.
     */
    private static void tap(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    /**
     * The country page turned with Canada's regions dialog open: the pager settling again keeps
     * one country observer, and the restored dialog still stores the region tapped.
     */
    @Test
    public void regionsDialogStillStoresTheRegionAfterARotation() {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs_onboarding", 0).edit().clear().commit();
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("lang_alter").commit();
        ActivityController<Onboarding> controller = Robolectric.buildActivity(Onboarding.class).setup();
        idle();
        // The country LiveData's observer map, read from the activity's view model by reflection.
        SafeIterableMap<?, ?> observers = ReflectionHelpers.getField(
                new ViewModelProvider(controller.get()).get(OnboardingViewModel.class).getCountryChosen(), "mObservers");
        // The observer count on the first page, compared once the pager has reached the country
        // page.
        int before = observers.size();
        controller.get().findViewById(R.id.onboarding_next_btn).performClick();
        idle();
        assertEquals(before, observers.size());
        tap(page(controller.get()).getView().findViewById(R.id.recycler_view_countries), 1);   // Canada

        // Recreates the activity as a rotation does; the fragment manager restores the page and
        // its dialog.
        controller.recreate();
        idle();
        // The dialog is looked up again through the new activity's current page.
        DialogFragment regions = (DialogFragment) page(controller.get()).getChildFragmentManager().findFragmentByTag("regions_dialog");
        tap(regions.getDialog().findViewById(R.id.recycler_view_regions), 0);   // Quebec
        // The tap in the restored dialog stores "qc" as `lang_alter`.
        assertEquals("qc", PreferenceManager.getDefaultSharedPreferences(controller.get()).getString("lang_alter", null));
    }

    /** A first start without network still opens the menu: the device check waits for a connection. */
    @Test
    public void offlineFirstStartOpensTheMenu() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // Loopback port 1, so any server call fails too.
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, "http://127.0.0.1:1/");   // no server either
        try {
            MenuAppliActivity menu = Robolectric.buildActivity(MenuAppliActivity.class).setup().get();
            // The menu reports the network error and leaves `MainActivity` at its verification
            // step.
            assertEquals(menu.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
            assertEquals(MainActivity.STEP_VERIFICATION, MainActivity.currentStep);
        } finally {
            System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
            MainActivity.currentStep = MainActivity.STEP_START;
        }
    }
}
