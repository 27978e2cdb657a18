package com.teltano.games.onboarding.presentation.handlers;

import android.content.SharedPreferences;

import com.teltano.games.onboarding.data.repository.SharedPrefsRepository;
import com.teltano.games.onboarding.presentation.model.Flag;
import com.teltano.games.onboarding.presentation.providers.IFlagConfirmationProvider;
import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;

/**
 * Stores the language chosen through the flag picker as "lang_alter", both in preferences and on
 * the AppManager.
 */
public class FlagConfirmationHandler implements IFlagConfirmationProvider {
    private final SharedPrefsRepository sharedPrefsRepository;

    public FlagConfirmationHandler(SharedPrefsRepository sharedPrefsRepository) {
        this.sharedPrefsRepository = sharedPrefsRepository;
    }

    /**
     * Saves the language matching the selected flag:
     * 1. freemium_tooty build ==> the language is always "fr"
     *
     * 2. no lang_alter saved yet ==> save the app language if an account mode
     * is set, otherwise the flag's code
     *
     * 3. the flag's code differs from the saved lang_alter ==> save the flag's code
     */
    @Override
    public void saveFlagOnPrefs(AppManager appManager, Flag selectedFlag) {
        SharedPreferences prefs = sharedPrefsRepository.getDefaultSharedPrefs();

        // 1. case freemium_tooty build
        if(appManager.getFreemiumName() != null && appManager.getFreemiumName().equals("freemium_tooty")) {
            System.out.println("freemium_tooty : " + true);
            saveLangOnPrefs(prefs, appManager, "fr");
            return;
        }

        // Read only after the freemium check, so that build ignores any saved value.
        String lang = prefs.getString("lang_alter", null);

        System.out.println("lang : " + lang);

        // 2. case saving only default lang
        if (lang == null || lang.isEmpty()) {
            if(!Account.loadAccount(prefs).getMode().isEmpty()){
                System.out.println("saveLangOnPrefs (1) : " + appManager.getLang());
                saveLangOnPrefs(prefs, appManager, appManager.getLang());
            }
            else{
                System.out.println("saveLangOnPrefs (2) : " + selectedFlag.getCode());
                saveLangOnPrefs(prefs, appManager, selectedFlag.getCode());
            }
        }

        // 3. the selected flag differs from the saved language
        else if(selectedFlag.getCode() != null && !selectedFlag.getCode().equals(lang)) {
            System.out.println("saveLangOnPrefs (3) : " + selectedFlag.getCode());
            saveLangOnPrefs(prefs, appManager, selectedFlag.getCode());
        }
    }


    private void saveLangOnPrefs(SharedPreferences prefs, AppManager appManager, String language) {
        // apply() writes to disk asynchronously, while the AppManager copy changes at once so
        // in-memory readers see the new language right away.
        prefs.edit().putString("lang_alter", language).apply();
        appManager.setLangAlter(language);
    }

}
