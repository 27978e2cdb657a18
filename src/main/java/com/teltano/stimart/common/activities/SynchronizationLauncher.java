/*
 * Runs one synchronization of a value type, "data" or "resources", behind a full-screen dialog and
 * reports the outcome to a SynchronizationRequester. start builds the dialog and either launches
 * at once or waits for the button. launch builds the synchronizer, by reflection or through the
 * static factory, and runs it in a SynchronizationTask with this launcher as its listener.
 * Progress and results come back through the SynchroFinishInterface methods, which update the
 * dialog and end in finishActivityWithResult or the error button. Static flags shared by all
 * instances stop a second launcher of the same type from starting while one is under way.
 */
package com.teltano.stimart.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.teltano.stimart.R;
import com.teltano.stimart.common.models.SynchronizationFactory;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SynchronizationTask;
import com.brimevel.tools.Tools;

import java.lang.reflect.Constructor;

import eightbitlab.com.blurview.BlurView;

public class SynchronizationLauncher implements SynchroFinishInterface {

    private static String TAG = "SynchronizationActivity";

    protected TextView text;
    protected TextView progressStatus;
    protected Button continueBtn;
    protected ProgressBar progressBar;
    protected ProgressBar progressBarSpinning;
    protected SharedPreferences sharedPrefs;
    /**
     * String resource id shown when the sync ends; 0 until launch picks synchro_over or
     * synchro_over_res by value type.
     */
    protected int endMessage = 0;
    /**
     * Result code stored by onSynchroFinish; finishActivityWithResult treats 0 as success and
     * forwards any other value unchanged.
     */
    protected int resultcode;
    protected Dialog dialog;
    protected boolean autoLaunch;
    /**
     * Used only when autoLaunch is true; the button path always starts at step 0.
     */
    protected int initialStep; // Saved synchro step
    protected String valueType;
    protected String synchroClass;
    /**
     * Receives the final code: RESULT_SYNCHRO_RES or RESULT_SYNCHRO_DATA on success,
     * RESULT_SYNCHRO_KO from the error button, or the raw nonzero result code.
     */
    public interface SynchronizationRequester{
        void synchronizationFinished(int requestCode);
    }
    SynchronizationRequester requester;

    protected View.OnClickListener quit;

    /**
     * Static, so shared by every launcher: true while a sync of that type runs; start returns
     * early when set, and onSynchroFinish and onError clear it.
     */
    static protected boolean isSynchroResources = false;
    static protected boolean isSynchroData = false;
    /**
     * Passed only to the resources synchronizer that the factory builds.
     */
    protected String codeForEndOfSynchro;
    // Set once the result is sent: the return button and the delayed close both finish
    protected boolean isFinished = false;

    /**
     * Read by launch only when synchroClass is null, and called there without a null check, so it
     * must be set before such a launch.
     */
    static SynchronizationFactory synchronizationFactory = null;
    public static void setSynchronizationFactory(SynchronizationFactory nSynchronizationFactory){
        synchronizationFactory = nSynchronizationFactory;
    }
    public static SynchronizationFactory getSynchronizationFactory(){
        return synchronizationFactory;
    }

    /** The menu's game grid, redrawn once new resources (pictures of the games) are downloaded. */
    static RecyclerView.Adapter gamesAdapter = null;
    public static void setGamesAdapter(RecyclerView.Adapter nGamesAdapter){
        gamesAdapter = nGamesAdapter;
    }

    Context context;

    /**
     * Only stores its arguments; nothing is shown until start is called.
     */
    public SynchronizationLauncher(Context context,boolean isAutoLaunch, int savedStepNumber,
                                   String valueType, String synchroClass, String codeForEndOfSynchro,
                                   SynchronizationRequester requester){
        this.context = context;
        autoLaunch = isAutoLaunch;
        initialStep = savedStepNumber;
        this.valueType = valueType;
        this.requester = requester;
        this.synchroClass = synchroClass;
        this.codeForEndOfSynchro = codeForEndOfSynchro;
    }

    public void start(){
        // Refuses a second concurrent sync of the same type without showing anything; the flags
        // are raised at the end of launch.
        if((valueType.equals("resources") && isSynchroResources)
                || (valueType.equals("data") && isSynchroData)){
            return;
        }
        // initialisation
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(R.layout.dialog_synchronization_layout);
        /* Blur the background */
        BlurView blurView = dialog.findViewById(com.example.brimevel.R.id.blurView);
        if (blurView != null)
            Tools.blur(this.context, blurView);

        TextView title;
        System.out.println("INDEV");

        Log.d(TAG, "Setting flag keep screen on");
        ((Activity)context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        int titleId = -1;
        title = dialog.findViewById(R.id.textView1);
        continueBtn = dialog.findViewById(R.id.button_begin_synchro);
        text = dialog.findViewById(R.id.text);
        progressBar = dialog.findViewById(R.id.progressBar);
        progressBarSpinning = dialog.findViewById(R.id.progressBar_spinning);
        progressStatus = dialog.findViewById(R.id.progress_status);

        quit = new View.OnClickListener() {
            public void onClick(View v) {
                finishActivityWithResult();
            }
        };

        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Data defaults; the resources branch swaps in its own title, messages and preference key
        // for the last sync date.
        int dernieresynchro = R.string.dernieresynchro;
        int passynchro = R.string.passynchro;
        String dateKey = null;
        if (valueType != null && valueType.equals("resources")) {
            titleId = R.string.update_resources;
            dernieresynchro = R.string.dernieresynchro_res;
            passynchro = R.string.passynchro_res;
            dateKey = "synchroResDate";
        }
        else {
            dateKey = "synchroDate";
        }
        if(titleId != -1) title.setText(titleId);

        String lastSynchroDate = Tools.formattedAsDateTime(sharedPrefs.getString(dateKey, null));
        Log.d(TAG, "get synchro res date ---> key : " + dateKey + " -> value : " + lastSynchroDate);
        // When the formatted stored value is null, passynchro is shown; otherwise dernieresynchro
        // followed by the date.
        if (lastSynchroDate == null) {
            text.setText(passynchro);
        }
        else {
            text.setText(context.getString(dernieresynchro) + " " + lastSynchroDate);
        }

        // Auto mode hides the button and resumes from the saved step; manual mode waits for a
        // click and starts from step 0.
        if (autoLaunch) {
            continueBtn.setVisibility(View.GONE);
            launch(valueType, initialStep);
        }
        else { // Start on button click
            View.OnClickListener continueListener = new View.OnClickListener() {
                public void onClick(View v) {
                    launch(valueType);
                }
            };
            continueBtn.setOnClickListener(continueListener);

            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
        }
        // Hook: a subclass returning true runs the sync with the dialog built but never shown.
        if (!hideDialog()) {
            dialog.show();
        }

        Window window = ((Activity)context).getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    protected void launch(String valueType) {
        launch(valueType, 0);
    }

    /**
     * When synchroClass is set, the class is loaded by reflection and needs a (Context,
     * SharedPreferences, String) constructor. Any failure to load or build it shows the error: no
     * task starts and no flag is set. The factory is used only when synchroClass is null, and it
     * must be set beforehand through setSynchronizationFactory.
     */
    protected void launch(String valueType, int initialStep) {
        SynchroInterface synchro = null;
        // Offline goes to the else branch: a toast plus onError, with no flag raised.
        if (Http.isOnline(this.context)) {
            if(synchroClass != null) {
                try {
                    Class<?> synchroClassObject = Class.forName(synchroClass);

                    // Only a (Context, SharedPreferences, String) constructor is looked up; a
                    // class lacking it throws NoSuchMethodException, which the catch turns into
                    // onError.
                    Constructor<?> initConstructor = synchroClassObject.getDeclaredConstructor(Context.class, SharedPreferences.class, String.class);
                    synchro = (SynchroInterface) initConstructor.newInstance(context, sharedPrefs, valueType);
                } catch (Exception e) {
                    onError();
                    return;
                }
            }
            // A null type counts as data. A synchronizer already built by reflection is kept;
            // otherwise the factory makes one.
            if (valueType == null || valueType.equals("data")) {
                if(synchro == null) synchro = getSynchronizationFactory().createSynchronizationData(context, sharedPrefs, valueType);

                text.setText(R.string.synchro_in_progress);
                this.endMessage = R.string.synchro_over;
            } else if (valueType.equals("resources")) {
                if(synchro == null) synchro = getSynchronizationFactory().
                        createSynchronizationResources(context, sharedPrefs, valueType,
                                this.codeForEndOfSynchro, this);

                // Runs before the task starts: shows the step-0 message, swaps the spinner for the
                // percentage bar and writes 0 under managerResourcesStep, whatever initialStep is.
                this.onStepFinish(0); // Start of the first step
                this.endMessage = R.string.synchro_over_res;
            }
            // THREAD_POOL_EXECUTOR lets the task run in parallel with other AsyncTasks instead of
            // queueing on the serial default. The disabled button gets the quit listener and stays
            // inert until onSynchroFinish re-enables it.
            if(synchro != null) {
                // Set the resume step
                new SynchronizationTask(context, synchro, this, sharedPrefs,
                        initialStep).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // Set the button to quit activity
                continueBtn.setEnabled(false);
                continueBtn.setBackgroundResource(R.drawable.round_button_off);
                continueBtn.setOnClickListener(quit);
            }

        }
        else if (!Http.isOnline(context)) {
            Tools.showToastBackgroundWhite(context, context.getString(R.string.error_network));
            onError();
            return;
        }

        // Raised after the task is queued; onSynchroFinish or onError lowers them again.
        if(valueType.equals("resources")){
            isSynchroResources = true;
        }
        if(valueType.equals("data")){
            isSynchroData = true;
        }
    }

    protected boolean hideDialog() {
        return false;
    }

    // synchronization interface methods
    public void onSynchroFinish(int resultcode) {
        // Touches views directly and builds a Handler on the calling thread's Looper, so it must
        // run on a thread that has one, such as the main thread.
        Log.d(TAG, "onSynchroFinish with result code = " + resultcode);
        this.resultcode = resultcode;
        progressBar.setVisibility(View.GONE);
        progressBarSpinning.setVisibility(View.GONE);
        progressStatus.setVisibility(View.GONE);
        if (continueBtn != null) {
            continueBtn = dialog.findViewById(R.id.button_begin_synchro);
            continueBtn.setEnabled(true);
            continueBtn.setBackgroundResource(R.drawable.background_button_menu_rounded);
            continueBtn.setText(R.string.retour);
        }
        if (text != null) {
            text = dialog.findViewById(R.id.text);
            text.setText(endMessage);
        }
        // Quit activity after 2s to read the final sentence
        new Handler().postDelayed(new Runnable() {
            public void run() {
                finishActivityWithResult();
            }//run
        }, 2000);

        // The flag drops at once, not after the 2-second close, so a new start of the same type
        // can begin while this dialog is still showing.
        if (valueType != null && valueType.equals("resources")) {
            isSynchroResources = false;
        }
        if (valueType != null && valueType.equals("data")) {
            isSynchroData = false;
        }

    }

    public void setSynchroProgress(int progress) {
        Log.d(TAG, "setSynchroProgress : " + progress + "%");
        // Only the percentage label is posted to the main thread; the bar is set on the calling
        // thread. Progress 42 gives the label "42%".
        runOnUi(() -> {
            this.progressStatus.setText(progress + "%");
        });
        progressBar.setProgress(progress);
    }

    // finish and return execution to owner activity
    private void finishActivityWithResult() {
        if (isFinished) return;
        isFinished = true;
        Log.d(TAG, "finishActivityWithResult with result code = " + resultcode);
        dismissSynchroDialog();
        // On success the type picks the code: resources first redraws the game grid and sends
        // RESULT_SYNCHRO_RES, data sends RESULT_SYNCHRO_DATA, and any other type sends nothing.
        // The dialog is already dismissed by then.
        if(resultcode == 0) {
            if (valueType.equals("resources")) {
                if (gamesAdapter != null) gamesAdapter.notifyDataSetChanged();
                requester.synchronizationFinished(MainActivity.RESULT_SYNCHRO_RES);
            }
            if (valueType.equals("data")) {
                requester.synchronizationFinished(MainActivity.RESULT_SYNCHRO_DATA);
            }
        }
        else{
            requester.synchronizationFinished(resultcode);
        }
    }

    @Override
    public void onStepFinish(int step) {
        // Looks up a string named resource_download_step_<step> at run time; getIdentifier returns
        // 0 when none exists, so step 3 without resource_download_step_3 falls back to
        // synchro_in_progress_res.
        int stepMessageId = context.getResources().getIdentifier(
                "resource_download_step_"+step, "string", context.getPackageName());
        String message;
        if(stepMessageId != 0) message = context.getString(stepMessageId);
        else message = context.getString(R.string.synchro_in_progress_res);
        runOnUi(() -> { text.setText(message); });
        // Step 0 shows the determinate bar with its percentage; any later step shows only the
        // spinner. All view changes here are posted to the main thread.
        if(step == 0) {
            runOnUi(() -> {
                progressBarSpinning.setVisibility(View.GONE);
                progressBar.setVisibility(View.VISIBLE);
                progressStatus.setVisibility(View.VISIBLE);
            });
        }
        else {
            runOnUi(()->{
                progressBar.setVisibility(View.GONE);
                progressStatus.setVisibility(View.GONE);
                progressBarSpinning.setVisibility(View.VISIBLE);
            });
        }
        Log.d("onStepFinish", "write SP : " + step);
        // apply writes in the background; the last reported step stays under managerResourcesStep
        // in the default preferences.
        sharedPrefs.edit().putInt("managerResourcesStep", step).apply();
        }

    @Override
    public void onError() {
        // The posted block runs after the flags below are cleared. The button is made visible
        // because auto mode hid it; its click reports RESULT_SYNCHRO_KO and dismisses directly,
        // bypassing finishActivityWithResult and isFinished.
        runOnUi(() -> {
            text.setText(context.getString(R.string.error_synchro));
            progressBar.setVisibility(View.GONE);
            progressStatus.setVisibility(View.GONE);
            progressBarSpinning.setVisibility(View.GONE);
            continueBtn.setVisibility(View.VISIBLE);
            continueBtn.setText(R.string.retour);
            continueBtn.setEnabled(true);
            continueBtn.setBackgroundResource(R.drawable.background_button_menu_rounded);
            continueBtn.setOnClickListener((v) ->{
                requester.synchronizationFinished(MainActivity.RESULT_SYNCHRO_KO);
                dialog.dismiss();
            });
        });

        if (valueType != null && valueType.equals("resources")) {
            isSynchroResources = false;
        }
        if (valueType != null && valueType.equals("data")) {
            isSynchroData = false;
        }
    }

    private void runOnUi(Runnable runnable) {
        // Always posts, even from the main thread, so the runnable runs later rather than
        // immediately.
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // Dismiss the dialog if it is still showing
    private void dismissSynchroDialog() {
        if(dialog!= null && dialog.isShowing()) {
            // dismiss can throw once the owning activity is gone; the exception is only logged.
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Log.e(TAG, "Owner Activity is finished");
            }
        }
    }
}
