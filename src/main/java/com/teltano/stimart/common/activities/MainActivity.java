/*
 * Base activity for choosing, creating and showing person profiles, with helpers for moving to
 * other screens. Selecting a profile loads the stored persons into a list in the connection
 * dialog, and a tap on one makes it Person.currentPerson before showPerson runs. Creating a
 * profile goes through a form dialog with validation and a duplicate check, then stores the person
 * either locally right away or on the server first through AddPersonTask and then locally.
 * Database access goes through the static extractor, which is opened and closed around each call.
 * onResume must have run before the dialogs are used, since it sets preferences and appManager,
 * and initializeDialogProfileConnection must run before showDialogProfileIdentification.
 * Subclasses supply initializeDialogInformation and manageDialogs, and override showPerson to
 * display the current person.
 */
package com.teltano.stimart.common.activities;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.RelativeSizeSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.teltano.stimart.R;
import com.teltano.stimart.common.dao.Extractor;
import com.teltano.stimart.common.models.Person;
import com.teltano.stimart.common.models.ScreenSize;
import com.teltano.stimart.common.server.UpdatePerson;
import com.teltano.stimart.utils.ProfileIcon;
import com.teltano.stimart.utils.ProfileIconListAdapter;
import com.teltano.stimart.utils.StimartConnectionConstants;
import com.brimevel.account.Account;
import com.brimevel.platform.AppManager;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.UpdatePersonTask;
import com.brimevel.tools.Tools;
import com.brimevel.tools.ui.ColorizableButton;
import com.brimevel.utils.TeltanoAppsFlyerManager;
import com.brimevel.utils.StimartTextView;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also receives the profile icon picked in the icon picker fragment through onProfileIconPicked.
 * Its synchronization callback is a no-op here.
 */
public abstract class MainActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        ProfileIconPickerFragment.ProfileIconPickerRequester, SynchronizationLauncher.SynchronizationRequester {

    /**
     * Marker the server can return in place of a server id; onPostExecute compares the result with
     * it to tell a duplicate from a created person.
     */
    private static final String DUPLICATE_PERSON = "duplicatePerson";

    /**
     * Permission request codes. They are declared here but not used by the methods of this class.
     */
    public static final int REQUEST_PERMISSION_WRITE_EXTERNAL       = 1;
    public static final int REQUEST_PERMISSION_WRITE_EXTERNAL_WRITE = 2;
    public static final int REQUEST_PERMISSIONS_POST_NOTIFICATIONS  = 300;
    /**
     * Used for two limits. Home and visit accounts may create at most this many profiles. A list
     * of this many persons or fewer is shown horizontally with no search button. For example, 3
     * persons give the horizontal list, while 4 give a vertical list with a search button.
     */
    public static final int NB_MAX_PROFILE_FOR_PARTICULAR = 3;
    private static final String TAG = "MainActivity";
    /**
     * Static, so it holds across instances and is changed only through its setter; nothing in this
     * class reads it.
     */
    public static boolean hasToShowAuthorizationDialog;
    protected static AppManager.BlockingOrigin blockingOrigin;
    protected boolean isCreationMode = false;
    public static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Static database accessor shared by all instances. Nothing in this class assigns it, so it
     * must be set before any profile method runs; checkPerson is the only method here that tests
     * it for null.
     */
    public static Extractor extractor;

    // Code Result for onActivityResult
    public static int RESULT_KO = 3;
    public static int RESULT_WARNING = 2;
    public static int RESULT_FINISH_APP = 5;
    public static int RESULT_SYNCHRO_KO = 8;
    public static int RESULT_SYNCHRO_DATA = 66;
    public static int RESULT_SYNCHRO_RES = 6;

    // Code pour RequestActivityCode
    public static int STEP_SUBSCRIPTION_SUCCESS = 3;
    public static int STEP_VERIFICATION = 1;
    public static int STEP_SYNCHRO_DATA = 2;
    public static int STEP_VISIT = 5;
    public static int STEP_VERIFICATION_SUCCESS = 10;
    public static int STEP_VERIFICATION_FAILURE = 11;
    public static int STEP_START = 0;
    public static int STEP_ALL_DONE = 6;
    public static int STEP_CREATE_ACCOUNT_SUCCESS = 12;
    public static int STEP_LOGIN_SUCCESS = 13;
    public static int STEP_PHOTO_TAKEN = 25;
    public static int STEP_QUIT_ON_SUBSCRIPTION_EXPIRED = 20;
    /**
     * Static step marker that starts at STEP_START; no method in this class changes it.
     */
    public static int currentStep = STEP_START;
    /**
     * Filled by showDialogProfileIdentification; isSamePerson reads people[selectedPseudoIndex] to
     * find the chosen person's id.
     */
    protected Person[] people;
    protected RecyclerView listpseudo;
    protected ProgressDialog pDialog;
    protected AddPersonTask addPersonTask;
    protected Button createProfileButton;
    protected boolean existCreateButton;
    /**
     * Id of the last profile connected. isSamePerson compares it with the new selection and
     * updates it when the two differ.
     */
    protected Integer lastPersonId;
    protected AppManager appManager;
    protected StimartTextView buttonConnectionMain;
    protected ColorizableButton searchButton;
    protected EditText pseudoSearch;
    /**
     * Reset to null each time the create dialog is requested, then copied onto the new Person in
     * createProfile.
     */
    protected String iconRessourceSelected;
    /**
     * -1 means no profile is selected. It is reset on each showDialogProfileIdentification and set
     * from the adapter on a tap.
     */
    protected int selectedPseudoIndex = -1;
    protected SharedPreferences preferences;
    /**
     * Passed as setAsCurrent to insertPersonLocally, so when true a newly created person becomes
     * the current person and showPerson runs. Nothing in this class sets it, so it stays false
     * unless a subclass changes it.
     */
    protected boolean personAlwaysIdentified;
    // Profile Boxes :
    protected Dialog dialogMenu;
    protected Dialog dialogSyncUpdate;

    protected Dialog dialogShowProfile;
    protected Dialog dialogProfileConnection;
    protected Button buttonCreateOrShowProfile;
    protected Dialog dialogCreateProfile;
    protected Dialog dialogAboutUs;
    protected Dialog dialogProfileMenu;
    // Dialog create Person
    EditText birthdate;
    protected RadioGroup pseudoRadioGroup;
    protected String[] pseudos;
    protected int[] ids;
    protected View originView;
    ProfileIconListAdapter profileListAdapter;
    private SimpleDateFormat dateFormatter;
    EditText name, firstname;
    RadioGroup radioGroup;
    protected DatePickerDialog fromDatePickerDialog;

    /**
     * Runs only on API level 19 and below, where the security provider is installed or updated
     * through Google Play services. Both failure cases are caught and ignored, so the activity
     * carries on with the provider it already has.
     */
    public void updateSecurityCertificates(Activity activity) {
        if (Build.VERSION.SDK_INT <= 19) {
            try {
                ProviderInstaller.installIfNeeded(getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                // Indicates that Google Play services is out of date, disabled, etc.
            } catch (GooglePlayServicesNotAvailableException e) {
                // Indicates a non-recoverable error.
            }
        }
    }

    /**
     * Adjusts the font scale before anything else. One second later, the alert alarm is stopped
     * and started again on the Handler of the creating thread.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Tools.adjustFontScale(this, getResources().getConfiguration());
        updateSecurityCertificates(this);
        // Initialize AppsFlyer :
        TeltanoAppsFlyerManager.init(getApplicationContext());

        /*    - - - - - - - - - - - - - - - - - - - - - - - - - - -
            Restart the alert alarm
            - - - - - - - - - - - - - - - - - - - - - - - - - - -  */
        Log.d(TAG, "onCreate: MainActivity start alarm");
        new Handler().postDelayed(() -> {
            com.teltano.stimart.utils.Tools.stopAlert(this);
            com.teltano.stimart.utils.Tools.startAlert(this);
        }, 1000);
    }

    /**
     * Preferences and appManager are reassigned here on every resume. The create, save and date
     * picker methods read them, so they must not run before the first onResume.
     */
    protected void onResume() {
        super.onResume();
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Initialize appManager.
        appManager = AppManager.getAppManager(this);
        initializeScreen();
    }

    /**
     * Save preferences before pausing the activity
     */
    @Override
    protected void onPause() {
        // Loads the account from preferences and writes it straight back. A JSONException while
        // saving is rethrown as a RuntimeException, which ends the pause with an uncaught error.
        super.onPause();
        // load account
        Account account = Account.loadAccount(preferences);
        try {
            // Save preferences
            account.saveInSP(preferences);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public abstract void initializeDialogInformation();

    public static void setHasToShowAuthorizationDialog(boolean hasToShowAuthorizationDialog) {
        MainActivity.hasToShowAuthorizationDialog = hasToShowAuthorizationDialog;
    }

    public static void setBlockingOrigin(AppManager.BlockingOrigin blockingOrigin) {
        MainActivity.blockingOrigin = blockingOrigin;
    }

    /**
     * ScreenSize is static, so the metrics are measured only while its height is still 0, normally
     * once per process. The scale factors are measured against a 1280x800 reference: a 1920x1200
     * screen gives screenSizeW = 1.5 and screenSizeH = 1.5. The dp sizes are only logged.
     */
    public void initializeScreen() {
        if (ScreenSize.screenHeight == 0) {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            ScreenSize.screenWidth = metrics.widthPixels;
            ScreenSize.screenHeight = metrics.heightPixels;
            ScreenSize.screenSizeW = ScreenSize.screenWidth / 1280f;
            ScreenSize.screenSizeH = ScreenSize.screenHeight / 800f;
            float density = getResources().getDisplayMetrics().density;
            float dpHeight = metrics.heightPixels / density;
            float dpWidth = metrics.widthPixels / density;
            Log.i("ScreenSize", "density = " + density);
            Log.i("ScreenSize", "screen width dp =" + dpWidth);
            Log.i("ScreenSize", "screen heigth dp =" + dpHeight);
        }
        Log.i("ScreenSize", "screen width =" + ScreenSize.screenWidth);
        Log.i("ScreenSize", "screen heigth =" + ScreenSize.screenHeight);

    }

    /**
     * Initialize the pop up according to the content
     */
    public void initializeDialogProfileConnection() {
        // Builds a new full-screen translucent dialog each time it is called. The blur is applied
        // only if the layout has a blur view. The connection button is hidden, and the create
        // button is wired unless existCreateButton is set. Cancelling simply dismisses the dialog.
        Log.d(TAG, "initializeDialogIdentification()");
        dialogProfileConnection = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogProfileConnection.setContentView(R.layout.dialog_profile_connection_layout);
        BlurView blurView = dialogProfileConnection.findViewById(com.example.brimevel.R.id.blurView);
        if (blurView != null)
            Tools.blur(this, blurView);

        Button create_profile = dialogProfileConnection.findViewById(R.id.button_profile_connection);
        if (create_profile != null) create_profile.setVisibility(View.GONE);
        if (!existCreateButton) configureDialogCreateProfileButton();
        dialogProfileConnection.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                dialogProfileConnection.dismiss();
            }
        });
    }

    /**
     * Needs dialogProfileConnection to be built already. The create button it finds is not
     * null-checked, so the layout must contain it.
     */
    protected void configureDialogCreateProfileButton() {
        Button createProfile = dialogProfileConnection.findViewById(R.id.button_create_profile);
        createProfile.setVisibility(View.VISIBLE);
        createProfile.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    showDialogCreatePerson();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Action done when a person is connected
     */
    public boolean connectToProfile() {
        // isSamePerson must come first, because it loads Person.currentPerson, which showPerson
        // then displays. The result tells the caller whether the same profile was connected again.
        boolean samePerson = isSamePerson();
        dialogProfileConnection.dismiss();
        showPerson();
        return samePerson;
    }

    /**
     * Needs selectedPseudoIndex to be a valid index into people. It loads the person fresh from
     * the database and compares the id with lastPersonId. For example, with lastPersonId 7,
     * choosing id 7 returns true. Choosing id 9 returns false and stores 9. The first call, while
     * lastPersonId is null, always returns false.
     */
    protected boolean isSamePerson() {
        extractor.open();

        // Get the selected person
        Person.currentPerson = extractor.getResidentWithId(people[selectedPseudoIndex].getId());
        boolean samePerson;
        if (lastPersonId != null && lastPersonId.intValue() == Person.currentPerson.getId()) {
            samePerson = true;
        } else {
            samePerson = false;
            lastPersonId = Person.currentPerson.getId();
        }
        Log.d(TAG, "Person id : " + Person.currentPerson.getId());
        Log.d(TAG, "Person server id : " + Person.currentPerson.getServerId());
        extractor.close();
        return samePerson;
    }

    /**
     * Builds a new create dialog and a new date picker on each call, so settings from an earlier
     * dialog do not carry over. The dismiss listener clears every field and moves the picker back
     * to today, whether the dialog was saved or cancelled.
     */
    public void initializeDialogCreateProfile() {
        // Creation mode stays true until the create dialog is dismissed (saved or cancelled).
        isCreationMode = true;
        Log.d(TAG, "initializeDialogCreateProfile()");

        dialogCreateProfile = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialogCreateProfile.setCanceledOnTouchOutside(false);
        dialogCreateProfile.setContentView(R.layout.dialog_create_profile_layout);
        BlurView blurView = dialogCreateProfile.findViewById(com.example.brimevel.R.id.blurView);
        if (blurView != null)
            Tools.blur(this, blurView);

        ProfileIcon profileIcon = dialogCreateProfile.findViewById(R.id.profile_icon_layout);
        firstname = dialogCreateProfile.findViewById(R.id.firstname);
        name = dialogCreateProfile.findViewById(R.id.name);
        birthdate = dialogCreateProfile.findViewById(R.id.picker_birthdate);
        // With no input type the soft keyboard does not open, so the date can only be entered
        // through the picker.
        birthdate.setInputType(InputType.TYPE_NULL);
        setDatePickerDialog(birthdate);
        birthdate.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                fromDatePickerDialog.show();
            }
        });
        dialogCreateProfile.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isCreationMode = false;
                name.requestFocus();
                firstname.getText().clear();
                name.getText().clear();
                radioGroup.clearCheck();
                birthdate.getText().clear();
                clearDate();
            }
        });
        // Assigned after the dismiss listener is registered. That is fine, because the listener
        // reads radioGroup only when the dialog is dismissed.
        radioGroup = dialogCreateProfile.findViewById(R.id.radiogroup);

        profileIcon.setProfileIconWithRoundBackground(R.drawable.avatar_default, this, getFragmentManager());

        Button btcancel = dialogCreateProfile.findViewById(R.id.button_cancel);


        btcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogCreateProfile.dismiss();
                isCreationMode = false;
            }
        });

        Button btSave = dialogCreateProfile.findViewById(R.id.button_confirm);

        btSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                buttonSaveOnClick(v);
            }
        });
    }

    /**
     * Checks run in order: last name, then first name, then sex, then birthdate. Each check shows
     * a toast and stops at the first failure. Names are trimmed, so a name of only spaces counts
     * as empty. The is_birthdate_optional resource decides whether both sex and birthdate may be
     * left empty.
     */
    protected void buttonSaveOnClick(View v) {

        String firstname_str = firstname.getText().toString().trim();
        String name_str = name.getText().toString().trim();
        String sexe_str = null;
        String birthday_str = String.valueOf(birthdate.getText());
        // Checked on the untrimmed text. The field is filled only by the picker's formatter, so it
        // is either empty or a formatted date.
        boolean hasBirthDate = !birthday_str.equals("");

        if (name_str.equals("")) {
            Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.wrong_name));

        } else if (firstname_str.equals("")) {
            Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.wrong_firstname));

        } else {
            // Check if there is a selected sexe
            if (radioGroup.getCheckedRadioButtonId() == R.id.male) {
                sexe_str = Person.sexm;
            } else if (radioGroup.getCheckedRadioButtonId() == R.id.female) {
                sexe_str = Person.sexf;
            }

            if ((sexe_str == null) && (!Tools.isResourceTrue(getApplicationContext(), R.string.is_birthdate_optional))) {
                Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.error_sex));

            } else if ((birthday_str.equals(""))
                    && (!Tools.isResourceTrue(getApplicationContext(), R.string.is_birthdate_optional))) {
                Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.error_date_of_birth));

            } else {
                // The form fields are cleared after createProfile returns, even when the duplicate
                // check rejected the person.
                createProfile(firstname_str, name_str, sexe_str, hasBirthDate);
                firstname.setText("");
                name.setText("");
                birthdate.setText("");
                radioGroup.clearCheck();
            }
        }
    }

    /**
     * The birthdate comes from the picker's current state, not from the text field. The picker's
     * listeners keep the two in step, so the stored date is the one shown. DatePicker months start
     * at 0, the same as Calendar, so they pass through unchanged. The time-of-day fields come from
     * Calendar.getInstance, which is the current time.
     */
    protected void createProfile(String firstname_str, String name_str, String sexe_str, boolean hasBirthDate) {
        Calendar newDate;
        Person newPerson = null;
        int day;
        int month;
        int year;
        if (hasBirthDate) {
            day = -1;
            month = -1;
            year = -1;
            if (fromDatePickerDialog != null) {
                day = fromDatePickerDialog.getDatePicker().getDayOfMonth();
                month = fromDatePickerDialog.getDatePicker().getMonth();
                year = fromDatePickerDialog.getDatePicker().getYear();
            }
            newDate = Calendar.getInstance();
            newDate.set(year, month, day);
            newPerson = new Person(firstname_str, name_str, newDate.getTime(), sexe_str);
        } else {
            newPerson = new Person(firstname_str, name_str, null, sexe_str);
        }


        newPerson.setIconResourceName(iconRessourceSelected);
        String errMessage = checkPerson(newPerson);
        // checkPerson returns display text, so success is detected by comparing it with the
        // R.string.ok text.
        if (errMessage.equals(getString(R.string.ok))) {
            checkAndSaveProfile(newPerson);
        } else {
            // Any progress dialog left from an earlier creation is dismissed, and the error shown.
            if (pDialog != null) pDialog.dismiss();
            Tools.showToastBackgroundWhite(getApplicationContext(), errMessage);
        }
    }

    /**
     * If there is no connection, no account (user id -1), or a restricted freemium state, the
     * person is saved only in the local database. Otherwise AddPersonTask sends it to the server
     * first. On that path the create dialog is passed to the task so it can close it once the
     * server answers.
     */
    protected void checkAndSaveProfile(Person newPerson) {
        Account account = Account.loadAccount(preferences);
        int accountId = account.getUserId();

        if ((!Http.isOnline(getApplicationContext())) || (accountId == -1) || appManager.isRestrictedFreemium()) {
            Log.i(TAG, "Pas internet ou pas compte");
            dialogCreateProfile.dismiss();
            insertPersonLocally(newPerson, personAlwaysIdentified, true);
            if ((dialogProfileConnection != null) && (dialogProfileConnection.isShowing()))
                dialogProfileConnection.dismiss();

        } else {
            Log.i(TAG, "Internet et compte");
            addPersonTask = new AddPersonTask(getApplicationContext());
            addPersonTask.setPersonToAdd(newPerson);
            addPersonTask.setDialog(dialogCreateProfile);
            addPersonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }
    }

    /**
     * A full-screen view of a profile that cannot be closed by touching outside; its confirm
     * button only dismisses it.
     */
    public void initializeDialogShowProfile() {
        Log.d(TAG, "initializeDialogShowProfile()");
        // custom dialog
        dialogShowProfile = new Dialog(this, R.style.DialogFullscreen);
        dialogShowProfile.setCanceledOnTouchOutside(false);
        dialogShowProfile.setContentView(R.layout.dialog_view_profile_layout);

        Button btSave = dialogShowProfile.findViewById(R.id.button_confirm);

        btSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialogShowProfile.dismiss();
            }
        });
    }

    /**
     * Builds two paths under the external storage root: one built from the package data directory
     * path and one in Download. Each file is deleted only if it exists, so a missing file is
     * skipped without error.
     */
    public void deleteAPK() {
        String directoryPath = "/data/data/" + appManager.getPackageName();
        Log.d(TAG, "deleteAPK()");
        File apkFile = null;
        File downloadedApkFile = null;

        apkFile = new File(Environment.getExternalStorageDirectory(), directoryPath + "/Stimart.apk");
        downloadedApkFile = new File(Environment.getExternalStorageDirectory(), "/Download/Stimart.apk");


        if (apkFile.exists()) {
            apkFile.delete();
            Log.i(TAG, "APK1 file deleted!");
        }
        if (downloadedApkFile.exists()) {
            downloadedApkFile.delete();
            Log.i(TAG, "APK2 file deleted!");
        }
    }

    /**
     * Passes a null filter to get the stored persons. The caller must open the extractor before
     * calling and close it after.
     */
    protected Person[] getPersons() {
        return extractor.getPersons(null);
    }

    /**
     * Clears the origin view and the selection before each display, so nothing from an earlier
     * choice is left over. When no profile exists, the create dialog opens in place of an empty
     * list. Needs dialogProfileConnection to be built already.
     */
    public void showDialogProfileIdentification(View origin) {
        Log.i(TAG, "showDialogProfileIdentification()");
        originView = null;
        selectedPseudoIndex = -1;

        extractor.open();
        people = getPersons();
        extractor.close();
        // The adapter works on this list copy, and its filtering and positions are separate from
        // the people array.
        ArrayList<Person> tmpPeople = new ArrayList<>(Arrays.asList(people));
        if (people.length == 0) {
            Log.d(TAG, "No profile registered");
            Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.no_profil_register));
            try {
                showDialogCreatePerson();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {

            Log.d(TAG, "set origin view for future redirection to " + origin);
            originView = origin;
            searchButton = dialogProfileConnection.findViewById(R.id.search_bt);
            pseudoSearch = dialogProfileConnection.findViewById(R.id.pseudo_search);

            listpseudo = dialogProfileConnection.findViewById(R.id.pseudo_list);
            configureDialogCreateProfileButton();
            boolean displayList = false;
            // The search field stays hidden until the search button is pressed. The small
            // horizontal layout below also hides the search button itself.
            pseudoSearch.setVisibility(View.INVISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            if (tmpPeople.size() <= NB_MAX_PROFILE_FOR_PARTICULAR) {
                displayList = true;
                LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
                listpseudo.setLayoutManager(layoutManager);
                listpseudo.setScrollbarFadingEnabled(false);
                searchButton.setVisibility(View.GONE);
            } else {
                listpseudo.setLayoutManager(new LinearLayoutManager(this));
                listpseudo.setScrollbarFadingEnabled(false);
                searchButton.setVisibility(View.VISIBLE);
            }

            // A tap selects the item and reads back the adapter's selected position. Only a
            // position other than -1 connects the profile; otherwise a toast asks the user to
            // choose one.
            profileListAdapter = new ProfileIconListAdapter(this, tmpPeople, new ProfileIconListAdapter.ItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    profileListAdapter.selectItem(position);

                    selectedPseudoIndex = profileListAdapter.getSelectedItemPos();

                    if (selectedPseudoIndex == -1) {
                        Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.please_select_profile));
                    } else {
                        connectToProfile();
                    }
                }
            }, displayList);
            listpseudo.setAdapter(profileListAdapter);
            if (searchButton != null) {
                searchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pseudoSearch.setVisibility(View.VISIBLE);
                        pseudoSearch.setText("");
                        pseudoSearch.requestFocus();
                        searchButton.setVisibility(View.GONE);
                    }
                });
            }

            // Each text change filters the adapter with the field's full current text.
            pseudoSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    profileListAdapter.filter(s.toString());
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
            dialogProfileConnection.show();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    /**
     * Runs on the background thread of AddPersonTask. The server reply is parsed as JSON. A reply
     * without serverId gives null, and any other exception, such as a network or parse error, also
     * gives null. The task treats null as being offline.
     */
    public String addPerson(Person newPerson) {
        Log.d(TAG, "addPerson()");
        String result;
        try {
            String pathUrl = StimartConnectionConstants.urlAddPerson(newPerson, false);
            Log.d("path addPerson", pathUrl);
            String response = Http.queryServer(pathUrl);
            JSONObject jsonObj = new JSONObject(response);
            try {
                Log.i(TAG, "JSONObject addPerson : " + jsonObj);
                result = jsonObj.getString("serverId");
            } catch (JSONException e) {
                // no serverId
                result = null;
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void showPerson() {
        // Override in child activity.
    }

    /**
     * Needs Person.currentPerson to be non-null and dialogShowProfile to be built. The icon is
     * always set to the default avatar, whatever icon the person has.
     */
    protected void showPersonInPersonForm() {
        ((TextView) dialogShowProfile.findViewById(R.id.firstname)).setText(Person.currentPerson.getFirstName());
        ((TextView) dialogShowProfile.findViewById(R.id.name)).setText(Person.currentPerson.getName());
        ((TextView) dialogShowProfile.findViewById(R.id.sex)).setText(Person.currentPerson.getSexString(this));
        ((TextView) dialogShowProfile.findViewById(R.id.birthday)).setText(Person.currentPerson.getBirthdateStr());
        ImageView icon = dialogShowProfile.findViewById(R.id.profile_icon);
        icon.setImageResource(R.drawable.avatar_default);
        dialogShowProfile.show();
    }

    /**
     * The id returned by the insert is stored on the person before it can become the current
     * person. When setAsCurrent is true, showPerson then displays it.
     */
    protected void insertPersonLocally(Person newPerson, boolean setAsCurrent, boolean showConfirmation) {
        extractor.open();
        newPerson.setId(extractor.insertPerson(newPerson));
        extractor.close();
        if (showConfirmation)
            Tools.showToastBackgroundWhite(getApplicationContext(), getString(R.string.profil_created));
        if (setAsCurrent) {
            Person.currentPerson = newPerson;
            showPerson();
        }
    }

    public abstract void manageDialogs();

    /**
     * Returns early when no view has focus, since hiding the keyboard needs the focused view's
     * window token.
     */
    public static void hideSoftKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View focusedView = activity.getCurrentFocus();
        if (focusedView == null) {
            return;
        }
        inputMethodManager.hideSoftInputFromWindow(
                focusedView.getWindowToken(), 0);
    }

    /**
     * Walks the view tree recursively and adds a keyboard-hiding touch listener to every view
     * except EditText fields, so tapping a field still opens the keyboard. The listener returns
     * false, so the touch is still handled normally. It replaces any touch listener those views
     * already had.
     */
    public void setupUI(View view) {
        Log.d(TAG, "setupUI()");
        // Set up touch listener for non-text box views to hide keyboard.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener(new View.OnTouchListener() {
                public boolean onTouch(View v, MotionEvent event) {
                    hideSoftKeyboard(MainActivity.this);
                    return false;
                }
            });
        }
        // If a layout container, iterate over children and seed recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View innerView = ((ViewGroup) view).getChildAt(i);
                setupUI(innerView);
            }
        }
    }

    /**
     * Two persons count as duplicates when both the name and the first name match a stored
     * resident. For example, adding name A and first name B while A/B is already stored returns
     * the duplicate_person text. If extractor is null, the duplicate text is returned as well.
     */
    public String checkPerson(Person person) {
        Log.d(TAG, "checkPerson()");
        Person personFound = null;
        if (extractor != null) {
            extractor.open();
            personFound = extractor.getResidentWithNameFirstname(person.getName(), person.getFirstName());
            extractor.close();
            if (personFound == null) {
                return getString(R.string.ok);
            }
        }
        return getString(R.string.duplicate_person);
    }

    /**
     * Home and visit accounts may create only up to NB_MAX_PROFILE_FOR_PARTICULAR profiles: with 3
     * already created, only the max_profile_created toast appears. Other account types have no
     * limit. The institution type read first is only logged.
     */
    public void showDialogCreatePerson() throws JSONException {
        String accountType = preferences.getString(Account.JSON_INSTITUTION_TYPE, null);
        iconRessourceSelected = null;
        Log.d(TAG, "accountType : " + accountType);
        Account account = Account.loadAccount(preferences);
        if ((account.isHome()) || (account.isModeVisit())) {
            if (getNbCreatedProfile() < NB_MAX_PROFILE_FOR_PARTICULAR) {
                initializeDialogCreateProfile();
                dialogCreateProfile.show();
            } else
                Tools.showToastBackgroundWhite(this,getString(R.string.max_profile_created));
        } else {
            initializeDialogCreateProfile();
            dialogCreateProfile.show();
        }

    }

    /**
     * Count of created profiles as reported by the extractor. The dialog limit in
     * showDialogCreatePerson compares it with NB_MAX_PROFILE_FOR_PARTICULAR.
     */
    protected int getNbCreatedProfile() {
        extractor.open();
        int nbProfile = extractor.getNumberProfileCreated();
        extractor.close();
        Log.d(TAG, "nb profile : " + nbProfile);
        return nbProfile;
    }

    /**
     * The picker opens on today's date. pickedCalendar is shared by both listeners. It also starts
     * at today, so cancelling before any date was set moves the picker back to today. The text
     * uses appManager's date format, which is read when the dialog is built.
     */
    protected void setDatePickerDialog(EditText editText) {
        dateFormatter = new SimpleDateFormat(appManager.getDateFormat());
        Calendar newCalendar = Calendar.getInstance();
        Calendar pickedCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, android.R.style.Theme_Holo_Light_Dialog, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                pickedCalendar.set(Calendar.YEAR, year);
                pickedCalendar.set(Calendar.MONTH, monthOfYear);
                pickedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                editText.setText(dateFormatter.format(pickedCalendar.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        // A cancelled picker goes back to the date last set, the one the text field shows.
        fromDatePickerDialog.setOnCancelListener(dialog -> fromDatePickerDialog.getDatePicker().updateDate(
                pickedCalendar.get(Calendar.YEAR), pickedCalendar.get(Calendar.MONTH), pickedCalendar.get(Calendar.DAY_OF_MONTH)));
        // The transparent window background leaves only the Holo dialog content visible.
        fromDatePickerDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Moves the picker back to today so the next profile does not start from the previous
     * birthdate. Needs fromDatePickerDialog to be built already.
     */
    protected void clearDate() {
        Calendar newCalendar = Calendar.getInstance();
        int year = newCalendar.get(Calendar.YEAR);
        int monthOfYear = newCalendar.get(Calendar.MONTH);
        int dayOfMonth = newCalendar.get(Calendar.DAY_OF_MONTH);
        fromDatePickerDialog.getDatePicker().updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Clears the current person and lets showPerson display the empty state.
     */
    public void clearPerson() {
        Person.currentPerson = null;
        showPerson();
    }

    /**
     * Needs Person.currentPerson to be non-null; onProfileIconPicked checks this before calling.
     */
    public void saveProfileIcon(String resourceName) {
        Person.currentPerson.setIconResourceName(resourceName);
        extractor.open();
        extractor.updateIcon(Person.currentPerson);
        extractor.close();
    }

    /**
     * Ignored when no person is current. The icon is saved locally first, and then an
     * UpdatePersonTask sends the updated person on the thread pool.
     */
    @Override
    public void onProfileIconPicked(String resourceName) {
        if (Person.currentPerson != null) {
            // Update profile icon :
            saveProfileIcon(resourceName);
            // Update icon on the server if needed :
            UpdatePerson updatePerson = new UpdatePerson(getApplicationContext(), extractor, Person.currentPerson, false);
            UpdatePersonTask updatePersonTask = new UpdatePersonTask(getApplicationContext(), updatePerson);
            updatePersonTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * When a result is wanted, request code 0 is used. Every overload ends here, and each one
     * applies the fade transition again after this call.
     */
    protected void nextActivity(Intent intent, boolean forResultFlag) {
        if (forResultFlag) {
            startActivityForResult(intent, 0);
        } else {
            startActivity(intent);
        }
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void nextActivity(Class cl, boolean forResultFlag) {
        nextActivity(new Intent(this, cl), forResultFlag);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void nextActivity(Class cl, boolean forResultFlag, String variableName, boolean value) {
        Intent intent = new Intent(this, cl);
        intent.putExtra(variableName, value);
        nextActivity(intent, forResultFlag);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void nextActivity(Class cl, boolean forResultFlag, String variableName, String value) {
        Intent intent = new Intent(this, cl);
        intent.putExtra(variableName, value);
        nextActivity(intent, forResultFlag);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void nextActivity(Class cl, boolean forResultFlag, String variableName, boolean value, String variableName2, String value2) {
        Intent intent = new Intent(this, cl);
        intent.putExtra(variableName, value);
        if (variableName2 != null && value2 != null)
            intent.putExtra(variableName2, value2);
        nextActivity(intent, forResultFlag);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Adds a boolean extra and an int extra. The optional string extra is added only when both its
     * key and value are non-null.
     */
    protected void nextActivity(Class cl, boolean forResultFlag, String variableName, boolean value,
                                String intExtraVarName, int nbMaxGuests, String nextVarName, String nextValue) {
        Intent intent = new Intent(this, cl);
        intent.putExtra(variableName, value);
        intent.putExtra(intExtraVarName, nbMaxGuests);
        if (nextVarName != null && nextValue != null)
            intent.putExtra(nextVarName, nextValue);
        nextActivity(intent, forResultFlag);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    protected void nextActivity(Class cl, boolean forResultFlag, String variableName, String value, String variableName2, String value2) {
        Intent intent = new Intent(this, cl);
        intent.putExtra(variableName, value);
        if (variableName2 != null && value2 != null)
            intent.putExtra(variableName2, value2);
        nextActivity(intent, forResultFlag);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Deletes the guest person matching the given name and first name, with the extractor opened
     * just around the call.
     */
    public void deleteGuestPersonAndResults(String guestName, String guestFirstname) {
        extractor.open();
        extractor.deleteGuestPerson(guestName, guestFirstname);
        extractor.close();
    }


    /**
     * A non-static inner class, so it reads and writes the activity's fields, such as pDialog and
     * dialogCreateProfile. setPersonToAdd must be called before it runs; setDialog is optional.
     */
    public class AddPersonTask extends AsyncTask<Void, Void, String> {
        private static final String TAG = "AddPersonTask";
        Person personToAdd;
        Dialog dialog;
        Context context;

        public AddPersonTask(Context context) {
            super();
            this.context = context;
        }

        public void setPersonToAdd(Person personToAdd) {
            this.personToAdd = personToAdd;
        }

        public void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }


        /**
         * Runs on the UI thread before the request and shows a progress dialog that cannot be
         * cancelled, with its text at double size. It is stored in the activity field pDialog so
         * that onPostExecute and createProfile can dismiss it.
         */
        @Override
        public void onPreExecute() {
            Log.d(TAG, "onPreExecute()");
            String creating = getResources().getString(R.string.creating);
            SpannableString spannableString = new SpannableString(creating);
            spannableString.setSpan(new RelativeSizeSpan(2f), 0, spannableString.length(), 0);
            pDialog = new ProgressDialog(MainActivity.this, AlertDialog.THEME_HOLO_LIGHT);
            pDialog.setMessage(spannableString);
            pDialog.setCancelable(false);
            pDialog.setIndeterminate(false);
            pDialog.show();
        }

        @Override
        protected String doInBackground(Void... args) {
            Log.d(TAG, "doInBackground()");
            String response = addPerson(personToAdd);
            if (response != null) {
                Log.i("result = ", response);
            } else {
                Log.i(TAG, "NO INTERNET");
            }
            return response;
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }

        /**
         * There are three outcomes. If the server reports a duplicate, the dialogs close, a toast
         * is shown, and nothing is stored. If a server id comes back, it is stored on the person
         * before the local insert. If the result is null, the person is stored locally without a
         * server id.
         */
        @Override
        public void onPostExecute(String result) {
            Log.d(TAG, "onPostExecute()");
            if (result != null) {
                if (result.equals(DUPLICATE_PERSON)) {
                    pDialog.dismiss();
                    dialogCreateProfile.dismiss();
                    Tools.showToastBackgroundWhite(context, context.getString(R.string.duplicate_person));
                } else {
                    pDialog.dismiss();
                    personToAdd.setServerId(result);
                    insertPersonLocally(personToAdd, personAlwaysIdentified, true);
                    if ((dialogProfileConnection != null) && (dialogProfileConnection.isShowing()))
                        dialogProfileConnection.dismiss();
                    if (dialog != null) dialog.dismiss();
                }

            } else {
                Log.i(TAG, "ALWAYS NO INTERNET");
                insertPersonLocally(personToAdd, personAlwaysIdentified, true);
                pDialog.dismiss();
                if (dialogCreateProfile != null) dialogCreateProfile.dismiss();
            }
        }
    }

    /**
     * Synchronization results need no handling in this base activity.
     */
    @Override
    public void synchronizationFinished(int resultCode) {

    }
}
