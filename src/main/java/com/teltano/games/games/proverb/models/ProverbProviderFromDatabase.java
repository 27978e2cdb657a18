/*
 * Proverb provider whose lookup ignores context and level and returns null.
 */
package com.teltano.games.games.proverb.models;

import android.content.Context;

public class ProverbProviderFromDatabase extends ProverbProvider {

    @Override
    public String[] getProverbs(Context context, int level) {
        return null;

    }
}
