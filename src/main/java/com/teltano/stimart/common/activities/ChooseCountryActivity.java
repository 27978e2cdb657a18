/*
 * Settles the user's alternate language before the next screen. onCreate loads a tag-to-label map
 * from a string-array resource, then skips the choice when a language is already saved, when the
 * freemium name is "freemium_tooty" (French is used) or when the stored account has a non-empty
 * mode (the app language is used). Otherwise the user taps a view whose tag is a language tag and
 * confirms in a dialog. The tag then goes to both the "lang_alter" preference and AppManager, and
 * the activity named in the manifest meta-data is started.
 */
package com.teltano.stimart.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.teltano.stimart.R;
import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ImageTextButton;

import java.util.HashMap;
import java.util.Map;

public class ChooseCountryActivity extends Activity {

    static final String TAG = "ChooseCountryActivity";
    Context context = this;
    Bundle intentExtra;
    SharedPreferences sharedPreferences;
    AppManager appManager;
    /**
     * Maps a language tag to the label used as the confirm dialog's title.
     */
    Map<String, String> langAlterMap = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.adjustFontScale(context, getResources().getConfiguration());
        setContentView(R.layout.activity_choose_country);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        intentExtra = getIntent().getExtras();
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        appManager = AppManager.getAppManager(this);

        // Each entry reads "tag,label,hasRegion" (the onboarding's format); only tag and label are
        // used here. An entry without a comma makes bits[1] throw.
        String[] langAlterTab = getResources().getStringArray(R.array.lang_alter_tab);
        for(String langAlterItem: langAlterTab) {
            String[] bits = langAlterItem.split(",", 3);
            // If two entries share a tag, the later entry's label wins.
            langAlterMap.put(bits[0], bits[1]);
            Log.d(TAG, "put " + bits[0] + "," + bits[1]);
        }

        checkSavedLanguage();
    }

    // Check if we already have a language preference, otherwise let the user choose one
    private void checkSavedLanguage() {
        // An empty saved string counts as no choice.
        String tagLang = sharedPreferences.getString("lang_alter", null);
        if ((tagLang != null) && (!tagLang.isEmpty())) {
            // If a predefined tag is saved as a custom setting, go to next Activity immediately
            goToNextActivity() ;


        } else if ((appManager.getFreemiumName() != null) && (appManager.getFreemiumName().equals("freemium_tooty"))) {
            // Else, if this freemium is configured, use French
            saveLanguagePreferences("fr");
            goToNextActivity();

        } else {
            // Else, if an account exists, use the app language instead of asking
            Account account = Account.loadAccount(sharedPreferences);
            // With an empty mode nothing happens, so the screen stays up for a manual choice.
            if (!account.getMode().isEmpty()) {
                saveLanguagePreferences(appManager.getLang());
                goToNextActivity();
            }
        }
    }

    /**
     * Writes to both the preference and AppManager, so the choice persists across restarts and
     * also reaches the running app state.
     */
    private void saveLanguagePreferences(String tagLang) {
        sharedPreferences.edit().putString("lang_alter", tagLang).apply();
        appManager.setLangAlter(tagLang);
    }

    /**
     * Reads the target class from the "next_class_path" application meta-data, forwards this
     * activity's extras and finishes. With the key absent, no activity starts but this one still
     * finishes. With no meta-data bundle, the NullPointerException is logged and this screen stays
     * open, as it also does when the class cannot be loaded.
     */
    public void goToNextActivity() {
        String nextClassPath = null;
        try {
            ApplicationInfo app = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            nextClassPath = app.metaData.getString("next_class_path");
            Intent intent = null;
            Log.d(TAG, "Try to launch " + nextClassPath);
            if (nextClassPath != null) {
                intent = new Intent(this, Class.forName(nextClassPath));
            }

            if (intentExtra != null && intent != null) {
                intent.putExtras(intentExtra);
            }
            if (intent != null) {
                startActivity(intent);
            }
            finish();
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Failed to load meta-data, NameNotFound: " + e.getMessage());
        } catch (NullPointerException e) {
            Log.e(TAG, "Failed to load meta-data, NullPointer: " + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * The clicked view's tag must hold a String language tag; nothing is saved until the dialog is
     * confirmed.
     */
    public void onClick(View v) {
        String tagLang = (String)v.getTag();
        showConfirmDialog(tagLang);
        Log.d(TAG, "chosen country : " + tagLang);
    }

    public void showConfirmDialog(String tagLang) {
        Log.d(TAG, "chosen country : " + langAlterMap.get(tagLang));
        final Dialog dialogConfirm = new Dialog(this, R.style.DialogFullscreen);
        dialogConfirm.setContentView(R.layout.dialog_confirm_lang);

        TextView title = dialogConfirm.findViewById(R.id.title_dialog_confirm_lang);
        ImageTextButton yesButton = dialogConfirm.findViewById(R.id.yesButton);
        ImageTextButton noButton = dialogConfirm.findViewById(R.id.noButton);


        // A tag missing from langAlterMap gives a null title.
        title.setText(langAlterMap.get(tagLang));
        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveLanguagePreferences(tagLang);
                dialogConfirm.dismiss();
                goToNextActivity();
            }
        }) ;

        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declining only closes the dialog, leaving the language choice open.
                dialogConfirm.dismiss();
            }
        }) ;
        dialogConfirm.show();

    }
}
