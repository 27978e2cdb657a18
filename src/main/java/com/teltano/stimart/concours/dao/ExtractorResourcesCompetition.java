/*
 * Resets the local question tables. For each table name listed in the questionTables string array
 * resource, it drops the table and recreates it empty with the question schema.
 */
package com.teltano.stimart.concours.dao;

import android.content.Context;
import android.util.Log;

import com.teltano.games.common.dao.ExtractorResources;
import com.teltano.stimart.concours.R;

public class ExtractorResourcesCompetition extends ExtractorResources {
	public ExtractorResourcesCompetition(Context baseContext) {
		super(baseContext);
	}
	
	public void emptyTables() {
		String[] questionTypes = context.getResources().getStringArray(R.array.questionTables);
		
		for (String tableName : questionTypes) {
			// Dropping before creating discards every stored row. In the new table serverId is
			// unique, so a server question can be stored only once per table.
			db.execSQL("DROP TABLE  IF EXISTS " + tableName);
			db.execSQL("CREATE TABLE " + tableName + " ("
		               + "id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
					   + "serverId INTEGER UNIQUE,"
					   + "level INTEGER,"
					   + "category VARCHAR(20),"
					   + "belongsTo VARCHAR(20),"
					   + "label,"
					   + "answer VARCHAR(80),"
					   + "option1 VARCHAR(80),"
					   + "option2 VARCHAR(80),"
					   + "option3 VARCHAR(80),"
					   + "audioFileName VARCHAR(80),"
					   + "imageFileName VARCHAR(80),"
					   + "explanation TEXT );");
			Log.d("ExtractorResources", "tables truncated");
		}
	}
}
