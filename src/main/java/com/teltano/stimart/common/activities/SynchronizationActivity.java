/*
 * Runs a data or resources synchronization inside a full-screen dialog and returns an activity
 * result. onCreate reads the launch extras, shows the last sync date stored under a type-specific
 * key, and either starts at once or waits for the button. launch builds a SynchroInterface from a
 * class named in the extras or from the static factory, then runs it in a SynchronizationTask. The
 * task reports back through setSynchroProgress, onStepFinish, onSynchroFinish and onError, and
 * these toggle the progress widgets and the button. If the intent has no extras, no dialog or
 * widgets are built.
 */
package com.teltano.stimart.common.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.stimart.R;
import com.teltano.stimart.common.models.SynchronizationFactory;
import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;
import com.brimevel.platform.server.Http;
import com.brimevel.platform.server.SynchronizationTask;
import com.brimevel.tools.Tools;

import java.lang.reflect.Constructor;

public class SynchronizationActivity extends Activity implements SynchroFinishInterface {
    private static String TAG = "SynchronizationActivity";
    Dialog dialog;
    /**
     * Optional class name from the extras; when set, launch builds the synchronizer by reflection
     * instead of using the factory.
     */
    protected String synchroClass;
    /**
     * Passed only to the factory's resources synchronizer.
     */
    protected String codeForEndOfSynchro;
    protected TextView text;
    protected Button continueBtn;
    /**
     * Set by onSynchroFinish; 0 is reported to the caller as RESULT_SYNCHRO_RES and any other
     * value as-is.
     */
    protected int resultcode;
    /**
     * String resource chosen by launch for the message shown when the run ends.
     */
    protected int endMessage;
    protected SharedPreferences sharedPrefs;
    protected ProgressBar progressBar;
    protected ProgressBar progressBarSpinning;
    protected TextView progressStatus;
    /**
     * Static and shared by every instance; it must be set before a launch that has no
     * synchroClass, or getSynchronizationFactory() returns null.
     */
    static SynchronizationFactory synchronizationFactory;
    protected View.OnClickListener quit;

    public static void setSynchronizationFactory( SynchronizationFactory synchronizationFactory ) {
        SynchronizationActivity.synchronizationFactory = synchronizationFactory;
    }

    public static SynchronizationFactory getSynchronizationFactory() {
        return synchronizationFactory;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = this.getIntent();
        if ( intent.getExtras() != null ) {
            final boolean autoLaunch = intent.getExtras().getBoolean( "autoLaunch" );
            // Bundle.getInt gives 0 when the key is absent, so a run starts at step 0 by default.
            final int initialStep = intent.getExtras().getInt( "initialStep");
            final String type = intent.getExtras().getString( "type");
            synchroClass = intent.getExtras().getString("synchroClass");
            codeForEndOfSynchro = intent.getExtras().getString("code");
            Log.d(TAG, "onCreate()");

            Log.d(TAG, autoLaunch + "     " + type + " codeForEndOfSynchro :" + codeForEndOfSynchro);
            dialog = new Dialog(this, R.style.DialogFullscreen);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(R.layout.dialog_synchronization_layout);

            Log.d(TAG, "Setting flag keep screen on");
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            TextView title = dialog.findViewById(R.id.textView1);
            continueBtn = dialog.findViewById(R.id.button_begin_synchro);
            text = dialog.findViewById(R.id.text);

            progressBar = dialog.findViewById(R.id.progressBar);

            progressBarSpinning = dialog.findViewById(R.id.progressBar_spinning);

            progressStatus = dialog.findViewById(R.id.progress_status);

            quit = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finishActivityWithResult();
                }
            };

            sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

            // -1 means no override, so the layout's own title stays for data runs.
            int titleRes = -1;
            int textLastSynchro = R.string.dernieresynchro;
            int textNoSynchro = R.string.passynchro;
            // Data runs read "synchroDate" and resources runs read "synchroResDate", each with
            // matching texts.
            String key = "synchroDate";

            if ((type!=null)&&(type.equals("resources"))) {
                titleRes = R.string.update_resources;
                textLastSynchro = R.string.dernieresynchro_res;
                textNoSynchro = R.string.passynchro_res;
                key = "synchroResDate";
            }
            if (titleRes != -1) {
                title.setText(titleRes);
            }
            String date = Tools.formattedAsDateTime(sharedPrefs.getString(key, null));
            Log.d(TAG, "get synchro res date ---> key : " + key + " -> value : " + date);
            // A null formatted date shows the "never synchronized" text instead of a date.
            if (date == null) {
                text.setText(textNoSynchro);
            } else {
                text.setText(getString(textLastSynchro) + " " + date);
            }

            // Auto-launch hides the button and starts at initialStep; a manual start always uses
            // step 0, and cancelling the dialog closes the activity.
            if ( autoLaunch ) {
                continueBtn.setVisibility( View. GONE );
                launch( type, initialStep);
            }
            else {
                View.OnClickListener launch = new View.OnClickListener() {

                    public void onClick( View v ) {
                        launch(type);
                    }
                };

                continueBtn.setOnClickListener(launch);

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();
                    }
                });
            } //end if autolaunch
            dialog.show();
        }
        // keep the phone awake during synchronization
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    } //end onCreate()

    protected void launch( String type ) {
        launch(type,0);
    }

    /**
     * Offline, it reports an error and starts nothing. A synchronizer built from synchroClass
     * takes precedence over the factory. A type other than null, "data" or "resources" with no
     * synchroClass leaves synchro null, so no task runs.
     */
    protected void launch( String type, int step ) {
        // Aborting if offline
        if (!Http.isOnline( getApplicationContext() )) {
            Tools.showToastBackgroundWhite( getApplicationContext(), getString(R.string.error_network));
            onError();
            return;
        }

        SynchroInterface synchro = null;
        // synchroClass needs a constructor taking (Context, SharedPreferences, String). Any
        // reflection failure shows the error, with nothing started.
        if ( synchroClass != null ) {
            try {

                Class synchroClassObject = Class.forName(synchroClass);
                // The named class needs a constructor taking (Context, SharedPreferences, String).
                Constructor synchroConstructor = synchroClassObject.getDeclaredConstructor(Context.class, SharedPreferences.class, String.class);
                synchro = (SynchroInterface) synchroConstructor.newInstance(this, sharedPrefs, type);

            } catch (Exception e) {
                onError();
                return;
            }
        }


        if ( type == null || type.equals( "data" )) {
            if (synchro == null) {
                synchro = getSynchronizationFactory().createSynchronizationData(this, sharedPrefs, type);
            }
            text.setText( R.string.synchroencours );
            endMessage = R.string.synchrotermine;
        }

        else if ( type.equals( "resources" )) {
            if (synchro == null) {
                synchro = getSynchronizationFactory().createSynchronizationResources( this, sharedPrefs, type, codeForEndOfSynchro, this );
            }
            // Switches the dialog to the percentage bar and records step 0 under
            // "managerResourcesStep".
            onStepFinish( 0 );
            endMessage = R.string.synchrotermine_res;
        }


        if ( synchro != null ) {
            // The task receives step so it can begin past step 0 on auto-launch.
            SynchronizationTask synchronizationTask = new SynchronizationTask(synchro, this, sharedPrefs, step);

            synchronizationTask.execute();

            // The button stays disabled until onSynchroFinish re-enables it; by then its listener
            // is quit, so a press closes the activity.
            continueBtn.setEnabled( false );
            continueBtn.setBackgroundResource(R.drawable.round_button_off);
            continueBtn.setOnClickListener(quit);
        }
    }

    @Override
    public void onSynchroFinish( int resultcode ) {
        Log.d( TAG, "onSynchroFinish with result code = " + resultcode );
        this.resultcode = resultcode;
        progressBar.setVisibility( View.GONE );
        progressBarSpinning.setVisibility( View.GONE );
        progressStatus.setVisibility( View.GONE );
        if ( continueBtn != null ) {
            continueBtn = dialog.findViewById(R.id.button_begin_synchro);
            continueBtn.setEnabled( true );
            continueBtn.setBackgroundResource(R.drawable.background_button_menu_rounded);
            continueBtn.setText( R.string.retour );
        }
        if ( text != null ) {
            text = dialog.findViewById(R.id.text);
            text.setText(endMessage);
        }
        final Handler handler = new Handler();

        Runnable delay = new Runnable() {
            @Override
            public void run() {
                finishActivityWithResult();
            }
        };
        handler.postDelayed( delay, 2000);
    }

    @Override
    public void setSynchroProgress(int progress) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressStatus.setText(progress + "%");
            }
        });
        progressBar.setProgress( progress );
    }

    private void finishActivityWithResult() {
        Log.d( TAG, "finishActivityWithResult with result code = " + resultcode );
        dialog.dismiss();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        // Example: a result code of 0 becomes RESULT_SYNCHRO_RES; a code of 3 is returned
        // unchanged.
        if ( resultcode == 0 )
            setResult( MainActivity.RESULT_SYNCHRO_RES );
        else
            setResult( resultcode );
        finish();
    }

    @Override
    public void onStepFinish(int step) {
        // show the text matching the current step
        int resIdForStep = getResources().getIdentifier("resource_download_step_"+step , "string", getPackageName());
        String textToDisplay = getString(R.string.synchroencours_res);

        if (resIdForStep != 0) {
            textToDisplay = getString(resIdForStep);
        }

        runOnUi(textToDisplay);

        if (step == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBarSpinning.setVisibility( View.GONE );
                    progressBar.setVisibility( View.VISIBLE );
                    progressStatus.setVisibility( View.VISIBLE );
                }
            });

        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility( View.GONE );
                    progressStatus.setVisibility( View.GONE );
                    progressBarSpinning.setVisibility( View.VISIBLE );
                }
            });
        }
        // save current step
        Log.d("onStepFinish", "write SP : " + step);
        sharedPrefs.edit().putInt("managerResourcesStep", step).apply();
    }

    @Override
    public void onError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text.setText(getString(R.string.error_synchro));
                progressBar.setVisibility( View.GONE );
                progressStatus.setVisibility( View.GONE );
                progressBarSpinning.setVisibility( View.GONE );
                continueBtn.setVisibility( View.VISIBLE );
                continueBtn.setText( R.string.retour );
                continueBtn.setEnabled( true );
                continueBtn.setBackgroundResource(R.drawable.background_button_menu_rounded);
                continueBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setResult( MainActivity.RESULT_SYNCHRO_KO );
                        dialog.dismiss();
                        finish();
                    }
                });
            }
        });

    }

    // display on ui thread
    private void runOnUi(final String textToDisplay) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                text.setText(textToDisplay);
            }
        });
    }

}
