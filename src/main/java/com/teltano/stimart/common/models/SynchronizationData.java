package com.teltano.stimart.common.models;

import com.brimevel.platform.SynchroInterface;

/**
 * Marks a synchronization that sends and receives the user's data (results, profiles), as opposed
 * to the resources download. The competition program's data synchronization implements it.
 */
public interface SynchronizationData extends SynchroInterface {
}
