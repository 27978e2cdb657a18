package com.teltano.stimart.common.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;

/**
 * Builds the synchronizations of one program. SynchronizationLauncher and SynchronizationActivity
 * ask the factory that the program registered with setSynchronizationFactory.
 */
public interface SynchronizationFactory {

    /** type is "data" (or null). */
    SynchroInterface createSynchronizationData(Context context, SharedPreferences sharedPreferences, String type);

    /** type is "resources"; code is passed on to the end of the download. */
    SynchroInterface createSynchronizationResources(Context context, SharedPreferences sharedPreferences, String type,
                                                    String code, SynchroFinishInterface synchroFinishInterface);
}
