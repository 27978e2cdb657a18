package com.brimevel.platform;

/**
 * One synchronization job (data or resources), run step by step by SynchronizationTask on a
 * worker thread: doSynchro(step) for each step from the initial one to getNbSteps() - 1, then
 * endOfSynchro(), which reads the server's answer and ends in onSynchroSuccess or onError.
 * getResultCode() is then read: 0 success, 5 close the app, 32 download limit reached; any other
 * value is a failure.
 */
public interface SynchroInterface {
    int RESULT_OK = 0;
    int RESULT_FINISH_APP = 5;
    int RESULT_KO = 8;
    int RESULT_DOWNLOAD_LIMIT = 32;

    /** Number of steps; 1 for a data synchronization. */
    int getNbSteps();

    /** Runs one step (blocking network work). */
    void doSynchro(int step);

    /** Reads the answer of the last step; returns the raw server answer. */
    String endOfSynchro();

    void onSynchroSuccess(int step);

    /** Records a failure (99 undefined, 18 server down...). */
    void onError(int errorCode);

    int getResultCode();
}
