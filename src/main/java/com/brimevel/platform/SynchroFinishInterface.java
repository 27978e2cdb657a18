package com.brimevel.platform;

/**
 * Requester of a SynchronizationTask. onSynchroFinish is called on the main thread with 0 (done),
 * 5 (the app must close) or 32 (resource download limit reached); a failed synchronization calls
 * onError() instead.
 */
public interface SynchroFinishInterface {
    void onSynchroFinish(int resultCode);

    /** Percentage of the steps done. */
    void setSynchroProgress(int percent);

    /** step is the step about to run; it is where an interrupted synchronization resumes. */
    void onStepFinish(int step);

    void onError();
}
