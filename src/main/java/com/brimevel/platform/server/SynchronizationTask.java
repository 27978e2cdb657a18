package com.brimevel.platform.server;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;

/**
 * Runs a synchronization on a worker thread, step by step from the initial step (the resume point
 * of an interrupted resource download), and reports to the requester on the main thread:
 * setSynchroProgress after each step, onStepFinish(step) when a step after the first starts, then
 * onSynchroFinish(0 | 5 | 32) or, when it failed, onError(). For a job of several steps the resume
 * point ("managerResourcesStep") is cleared on success and failures are counted in
 * "nbSynchroResourcesFailed".
 */
public class SynchronizationTask extends AsyncTask<Void, Integer, Integer> {

    private static final String TAG = "SynchronizationTask";
    public static final String PREF_RESOURCES_STEP = "managerResourcesStep";
    public static final String PREF_RESOURCES_FAILED = "nbSynchroResourcesFailed";

    private static final int PROGRESS = 0;
    private static final int STEP = 1;

    private final Context context;
    private final SynchroInterface synchro;
    private final SynchroFinishInterface requester;
    private final SharedPreferences sp;
    private final int initialStep;
    private int nbSteps;

    public SynchronizationTask(Context context, SynchroInterface synchro, SynchroFinishInterface requester,
                               SharedPreferences sp, int initialStep) {
        this.context = context;
        this.synchro = synchro;
        this.requester = requester;
        this.sp = sp;
        this.initialStep = Math.max(0, initialStep);
    }

    public SynchronizationTask(Context context, SynchroInterface synchro, SynchroFinishInterface requester, SharedPreferences sp) {
        this(context, synchro, requester, sp, 0);
    }

    public SynchronizationTask(SynchroInterface synchro, SynchroFinishInterface requester, SharedPreferences sp, int initialStep) {
        this(null, synchro, requester, sp, initialStep);
    }

    @Override
    protected Integer doInBackground(Void... params) {
        try {
            nbSteps = synchro.getNbSteps();
            for (int step = initialStep; step < nbSteps; step++) {
                if (step > 0) publishProgress(STEP, step);
                synchro.doSynchro(step);
                if (synchro.getResultCode() != SynchroInterface.RESULT_OK) return synchro.getResultCode();
                publishProgress(PROGRESS, (step + 1) * 100 / nbSteps);
            }
            synchro.endOfSynchro();
            return synchro.getResultCode();
        } catch (RuntimeException e) {
            // e.g. no answer from the server, so nothing to parse
            Log.e(TAG, "synchronization failed", e);
            synchro.onError(ServerTask.UNDEFINED);
            return SynchroInterface.RESULT_KO;
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (values[0] == STEP) requester.onStepFinish(values[1]);
        else requester.setSynchroProgress(values[1]);
    }

    @Override
    protected void onPostExecute(Integer resultCode) {
        boolean finished = resultCode == SynchroInterface.RESULT_OK || resultCode == SynchroInterface.RESULT_FINISH_APP
                || resultCode == SynchroInterface.RESULT_DOWNLOAD_LIMIT;
        if (sp != null && nbSteps > 1) {
            if (resultCode == SynchroInterface.RESULT_OK) {
                sp.edit().putInt(PREF_RESOURCES_STEP, 0).putInt(PREF_RESOURCES_FAILED, 0).apply();
            } else if (!finished) {
                sp.edit().putInt(PREF_RESOURCES_FAILED, sp.getInt(PREF_RESOURCES_FAILED, 0) + 1).apply();
            }
        }
        if (finished) requester.onSynchroFinish(resultCode);
        else requester.onError();
    }
}
