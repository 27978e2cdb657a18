/*
 * Robolectric tests of onboarding rules, each run against empty stores. `pages` builds the view
 * model's page list from the resource array and returns the page classes in order; the first test
 * compares it with and without a stored country. Other tests check that the onboarding flags are
 * stored under separate keys, how a confirmed flag writes `lang_alter` depending on `mode`, and
 * how a flag row rebound to another country keeps its highlight and observers.
 */
package com.teltano.games.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.FrameLayout;

import androidx.arch.core.internal.SafeIterableMap;
import androidx.recyclerview.widget.RecyclerView;

import com.brimevel.platform.AppManager;
import com.teltano.games.R;
import com.teltano.games.onboarding.data.provider.SharedPrefsProvider;
import com.teltano.games.onboarding.presentation.adapters.FlagAdapter;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;
import com.teltano.games.onboarding.presentation.fragments.BreakGamesFragment;
import com.teltano.games.onboarding.presentation.fragments.ChearsFragment;
import com.teltano.games.onboarding.presentation.fragments.ChooseCountryFragment;
import com.teltano.games.onboarding.presentation.fragments.CognitiveGamesFragment;
import com.teltano.games.onboarding.presentation.fragments.TurnOnNotifFragment;
import com.teltano.games.onboarding.presentation.fragments.WelcomeFragment;
import com.teltano.games.onboarding.presentation.handlers.FlagConfirmationHandler;
import com.teltano.games.onboarding.presentation.model.Flag;
import com.teltano.games.onboarding.presentation.viewmodels.OnboardingViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnboardingRulesTest {

    /**
     * The test application and its default preferences, where `lang_alter` and `mode` live.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences defaults = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void firstStart() {
        // Clears the onboarding store and the two default keys, so each test starts as a first
        // start with no country and no mode.
        app.getSharedPreferences("shared_prefs_onboarding", 0).edit().clear().commit();
        defaults.edit().remove("lang_alter").remove("mode").commit();
    }

    private List<Class<?>> pages() {
        OnboardingViewModel vm = new OnboardingViewModel(app);
        // Fragments come from the class names in `R.array.onboarding_class_name`; the list is read
        // back from the view model's LiveData.
        vm.createFragments(app, R.array.onboarding_class_name);
        List<Class<?>> classes = new ArrayList<>();
        for (BaseOnboardingFragment page : vm.getFragments().getValue()) classes.add(page.getClass());
        return classes;
    }

    /** The country page shows until a country is stored; the storage page is never needed above Android 10. */
    @Test
    public void pageListDropsTheCountryPageOnceACountryIsChosen() {
        // No country stored: six pages, with the country page second.
        assertEquals(Arrays.asList(WelcomeFragment.class, ChooseCountryFragment.class, CognitiveGamesFragment.class,
                BreakGamesFragment.class, TurnOnNotifFragment.class, ChearsFragment.class), pages());

        // Once `lang_alter` holds a country code, the same list comes back without the country
        // page.
        defaults.edit().putString("lang_alter", "fr").commit();
        assertEquals(Arrays.asList(WelcomeFragment.class, CognitiveGamesFragment.class,
                BreakGamesFragment.class, TurnOnNotifFragment.class, ChearsFragment.class), pages());
    }

    /** Each onboarding flag is kept under its own key in the onboarding store. */
    @Test
    public void onboardingFlagsAreStoredApart() {
        OnboardingViewModel vm = new OnboardingViewModel(app);
        // A fresh store reports the offline onboarding as not done.
        assertFalse(vm.offlineOnboardingIsCompleted());
        vm.updateOfflineOnboardingState(true);

        // A second view model reads the flag back from the store, not from the first one's memory.
        OnboardingViewModel later = new OnboardingViewModel(app);
        assertTrue(later.offlineOnboardingIsCompleted());
        // Setting the offline flag leaves the main and multiplayer flags false.
        assertFalse(later.mainOnboardingIsCompleted());
        assertFalse(later.multiPlayerOnboardingIsCompleted());
        assertTrue(app.getSharedPreferences("shared_prefs_onboarding", 0).getBoolean("key_offline_onboarding", false));
    }

    /** Without an account the flag's code is stored; with an account the app's language is kept. */
    @Test
    public void chosenFlagIsStoredAsLangAlterUnlessAnAccountKeepsTheAppLanguage() {
        // The handler writes through the repository built on this application's preferences.
        FlagConfirmationHandler handler = new FlagConfirmationHandler(SharedPrefsProvider.providePreferencesRepository(app));
        AppManager appManager = AppManager.getAppManager(app);
        handler.saveFlagOnPrefs(appManager, new Flag("it", "Italia", false, 0));
        // No `mode` stored: the flag's code "it" becomes `lang_alter`.
        assertEquals("it", defaults.getString("lang_alter", null));

        // With `mode` "subscription", confirming the same flag stores the app manager's language
        // instead of "it".
        defaults.edit().remove("lang_alter").putString("mode", "subscription").commit();
        handler.saveFlagOnPrefs(appManager, new Flag("it", "Italia", false, 0));
        assertEquals(appManager.getLang(), defaults.getString("lang_alter", null));
    }

    /** A highlighted flag row bound again for another country loses the highlight and its first observer. */
    @Test
    public void flagRowBoundForAnotherCountryFollowsOnlyThatCountry() {
        OnboardingViewModel vm = new OnboardingViewModel(app);
        RecyclerView.Adapter rows = new FlagAdapter(Arrays.asList(new Flag("fr", "France", false, 0),
                new Flag("it", "Italia", false, 0)), vm, app, flag -> { });
        // One holder, bound first to France and then to Italy, as a recycled row is.
        RecyclerView.ViewHolder row = rows.createViewHolder(new FrameLayout(app), 0);
        // "fr" is chosen before the first bind, so the row starts highlighted.
        vm.getCountryChosenOnlyForViewHolder().setValue("fr");
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        // After rebinding to Italy, the border is white again.
        assertEquals(Color.WHITE, ((CircleImageView) row.itemView.findViewById(R.id.flag)).getBorderColor());
        // LiveData's private `mObservers` map, read by reflection: a single entry means the France
        // binding's observer was removed.
        SafeIterableMap<?, ?> observers = ReflectionHelpers.getField(vm.getCountryChosenOnlyForViewHolder(), "mObservers");
        assertEquals(1, observers.size());
    }
}
