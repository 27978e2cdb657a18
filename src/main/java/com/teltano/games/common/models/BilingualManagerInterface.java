package com.teltano.games.common.models;

import android.content.Context;

import com.teltano.games.games.GameImage;

/**
 * Lets an app show game texts in a second language.
 */
public interface BilingualManagerInterface {

	void setBilingualDescription(GameImage gameImage, Context context, String lang);

	String getBilingualResourceFilePrefix(Context context);
}
