/*
 * Builds the two synchronizers the platform runs for the games program, one that uploads stored
 * results and one that downloads resources, passing on unchanged the context, preferences and type
 * it is given.
 */
package com.teltano.games.common.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.brimevel.platform.SynchroFinishInterface;
import com.brimevel.platform.SynchroInterface;
import com.teltano.games.common.server.SynchronizationData;
import com.teltano.games.common.server.SynchronizationResources;

/**
 * The synchronizations of the games program: its results and its resource files.
 */
public class SynchronizationFactory implements com.teltano.stimart.common.models.SynchronizationFactory {

	@Override
	public SynchroInterface createSynchronizationData(Context context, SharedPreferences sharedPreferences, String type) {
		// The type string becomes the synchronizer's tag.
		return new SynchronizationData(context, sharedPreferences, type);
	}

	@Override
	public SynchroInterface createSynchronizationResources(Context context, SharedPreferences sharedPreferences, String type,
														   String code, SynchroFinishInterface synchroFinishInterface) {
		// The code goes into every resource request URL, and the finish listener is handed on as
		// given.
		return new SynchronizationResources(context, sharedPreferences, type, code, synchroFinishInterface);
	}
}
