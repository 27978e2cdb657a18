package com.teltano.games.onboarding.presentation.viewmodels;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.teltano.games.onboarding.data.model.MainSharedPrefs;
import com.teltano.games.onboarding.data.model.MultiPlayerPrefs;
import com.teltano.games.onboarding.data.model.OfflinePrefs;
import com.teltano.games.onboarding.data.provider.SharedPrefsProvider;
import com.teltano.games.onboarding.data.repository.SharedPrefsRepository;
import com.teltano.games.onboarding.domain.utils.FragmentCreationUtils;
import com.teltano.games.onboarding.presentation.base.BaseOnboardingFragment;

import java.util.List;

/**
 * Extends AndroidViewModel, so the preference listener is tied to the Application rather than an
 * Activity. The state it holds outlives configuration changes.
 */
public class OnboardingViewModel extends AndroidViewModel {

    /**
     * Public mutable state written directly by the Onboarding activity: page index and permission
     * flags.
     */
    public int viewPagerIndex = 0;
    public boolean alreadyAnswered = false;
    public boolean requiredDownloadPermission = false;
    public boolean requiredNotificationPermission = false;

    /**
     * Starts as the empty string, which observers treat as "no country chosen yet".
     */
    private final MutableLiveData<String> countryChosen = new MutableLiveData<>("");
    /**
     * Not fed by the preference listener. It only changes through the mutable getter below.
     */
    private final MutableLiveData<String> countryChosenOnlyForViewHolder = new MutableLiveData<>("");
    private final MutableLiveData<List<BaseOnboardingFragment>> fragments = new MutableLiveData<>();

    private final SharedPrefsRepository sharedPrefsRepository;

    private final SharedPreferences sharedPreferences;

    /**
     * Kept in a field because SharedPreferences holds listeners weakly, so a lambda with no strong
     * reference could be collected. Android calls the listener on the main thread, which setValue
     * requires.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener preferenceListener =
            (sharedPrefs, key) -> {
                if (key.equals("lang_alter")) {
                    countryChosen.setValue(sharedPrefs.getString(key, ""));
                }
            };

    public OnboardingViewModel(@NonNull Application application) {
        super(application);

        this.sharedPrefsRepository = SharedPrefsProvider.providePreferencesRepository(application);

        this.sharedPreferences = sharedPrefsRepository.getDefaultSharedPrefs();
        // Seeded with the stored value before registering, so a country saved earlier reaches the
        // first observer.
        countryChosen.setValue(sharedPreferences.getString("lang_alter", ""));
        sharedPreferences.registerOnSharedPreferenceChangeListener(preferenceListener);

    }

    public LiveData<String> getCountryChosen() {
        return countryChosen;
    }

    public MutableLiveData<String> getCountryChosenOnlyForViewHolder() {
        return countryChosenOnlyForViewHolder;
    }

    /**
     * Met à jour l'état d'onboarding
     *
     * @param state Vrai si l'onboarding est terminé
     */
    public void updateMainOnboardingState(boolean state) {
        // Read-modify-write of the whole MainSharedPrefs object. The multiplayer and offline
        // updaters below follow the same pattern.
        MainSharedPrefs mainSharedPrefs = sharedPrefsRepository.getMainSharedPrefs();
        mainSharedPrefs.setDone(state);
        sharedPrefsRepository.mainSharedPrefs(mainSharedPrefs);
    }

    /**
     * Met à jour l'état d'onboarding pour le mode multi-joueur
     *
     * @param state Vrai si l'onboarding est terminé
     */
    public void updateMultiPlayerOnboardingState(boolean state) {
        MultiPlayerPrefs multiPlayerPrefs = sharedPrefsRepository.getMultiPlayerSharedPrefs();
        multiPlayerPrefs.setDone(state);
        sharedPrefsRepository.multiPlayerPrefs(multiPlayerPrefs);
    }

    /**
     * Met à jour l'état d'onboarding pour le mode hors-ligne
     *
     * @param state Vrai si l'onboarding est terminé
     */
    public void updateOfflineOnboardingState(boolean state) {
        OfflinePrefs offlinePrefs = sharedPrefsRepository.getOfflinePrefs();
        offlinePrefs.setDone(state);
        sharedPrefsRepository.offlinePrefs(offlinePrefs);
    }

    /**
     * Vérifie si l'onboarding principal a déjà été complété
     *
     * @return Vrai si l'onboarding est terminé
     */
    public boolean mainOnboardingIsCompleted() {
        MainSharedPrefs mainSharedPrefs = sharedPrefsRepository.getMainSharedPrefs();

        return mainSharedPrefs.isDone();
    }

    /**
     * Vérifie si l'onboarding pour le mode multi-joueur a déjà été complété
     *
     * @return Vrai si l'onboarding est terminé
     */
    public boolean multiPlayerOnboardingIsCompleted() {
        MultiPlayerPrefs multiPlayerPrefs = sharedPrefsRepository.getMultiPlayerSharedPrefs();

        return multiPlayerPrefs.isDone();
    }

    /**
     * Vérifie si l'onboarding pour le mode hors-ligne a déjà été complété
     *
     * @return Vrai si l'onboarding est terminé
     */
    public boolean offlineOnboardingIsCompleted() {
        OfflinePrefs offlinePrefs = sharedPrefsRepository.getOfflinePrefs();

        return offlinePrefs.isDone();
    }

    // Méthodes pour gérer les fragments
    public LiveData<List<BaseOnboardingFragment>> getFragments() {
        return fragments;
    }

    /**
     * resId is an array resource, used with the list of fragment class names. setValue requires
     * the main thread.
     */
    public void createFragments(Context context, int resId) {
        FragmentCreationUtils fragmentUtils = new FragmentCreationUtils(context);
        List<BaseOnboardingFragment> createdFragments = fragmentUtils.createFragmentsFromResource(resId);
        System.out.println("createFragments : " + createdFragments);
        fragments.setValue(createdFragments);
    }

    public void setFragments(List<BaseOnboardingFragment> fragmentList) {
        fragments.setValue(fragmentList);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Nettoyer l'écouteur pour éviter les fuites mémoire
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(preferenceListener);
    }
}
