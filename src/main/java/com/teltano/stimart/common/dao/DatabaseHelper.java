package com.teltano.stimart.common.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

/**
 * Creation et versions de la base de donnees
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	/** Nom de la base de donnees **/
	private static final String DB_NAME = "suividb.sqlite";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing databases.
	 */
	protected static final int DB_VERSION = 39;
	private static final String TAG = "DatabaseHelper";


	public SQLiteDatabase myDataBase;
	Context context;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		Log.d(TAG, "constructor");
		this.context = context;
	}

	/**
	 * The caller chooses the schema version.
	 */
	public DatabaseHelper(Context context, int dbVersion) {
		super(context, DB_NAME, null, dbVersion);
		Log.d(TAG, "constructor");
		this.context = context;
	}

	@Override
	public synchronized void close() {
		Log.d(TAG, "close");
		if(myDataBase != null)
			myDataBase.close();

		super.close();
	}

	/**
	 * Creation des tables si necessaire
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate()");
		// Columns declared without a type have no type affinity in SQLite and store values as
		// given.
		final String TABLE_PERSON_CREATE = "CREATE TABLE person("
				+ "id"
				+ " PRIMARY KEY NOT NULL, "
				+ "serverId" + ","
				+ "name" + ","
                + "firstname" + ","
                + "pseudo" + ","
                + "birthdate" + ","
                + "sex" + ","
				+ "conflictId"
                + ","
                + "role"
                + ","
                + "iconResourceName VARCHAR(40)"
                + ");";

		db.execSQL(TABLE_PERSON_CREATE);
		Log.i(TAG, "TABLE_PERSON_CREATE");
	}

	/**
	 * Gestion des sauvegardes de donnees en fonction des versions
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// The version numbers are ignored. Each of the three columns is added only if it is
		// absent, so an upgrade from any older schema, or a repeated upgrade, does not fail on
		// duplicate columns.
		Log.d(TAG, "onUpgrade()");

		// Check if a column is missing
		Cursor cursor = db.query("person", null, null, null,
				null, null, null);
		// Column names come from the query result metadata, so no row has to be read.
		String[] columnNames = cursor.getColumnNames();
		boolean conflictIdMissing = true;
		boolean iconResourceNameMissing = true;
		boolean roleMissing = true;
		for(String columnName : columnNames){
			if(columnName.equals("conflictId")) conflictIdMissing = false;
			else if(columnName.equals("role")) roleMissing = false;
			else if(columnName.equals("iconResourceName")) iconResourceNameMissing = false;
		}

		if(conflictIdMissing){ // Alter table only if the column conflictId does not exists
			Log.d(TAG, "ALTER_TABLE_PERSON");
			String ALTER_TABLE_PERSON = "ALTER TABLE person ADD conflictId INT";
			db.execSQL(ALTER_TABLE_PERSON);
			Log.d(TAG, "ALTER_TABLE_PERSON");
		}

		if(roleMissing){ // Alter table only if the column role does not exists
			Log.d(TAG, "ALTER_TABLE_PERSON_FOR_ROLE");
			String ALTER_TABLE_PERSON = "ALTER TABLE person ADD role";
			db.execSQL(ALTER_TABLE_PERSON);
			// Rows with serverId '-1' become role 'A' with a null serverId. This only happens
			// during the upgrade that adds the role column.
			ALTER_TABLE_PERSON = "UPDATE person SET role='A', serverId=null WHERE serverId = '-1'";
			db.execSQL(ALTER_TABLE_PERSON);
			Log.d(TAG, "ALTER_TABLE_PERSON_FOR_ROLE");
		}

		if(iconResourceNameMissing){
			Log.d(TAG, "ALTER_TABLE_PERSON_FOR_ICON");
			String ALTER_TABLE_PERSON = "ALTER TABLE person ADD iconResourceName VARCHAR(40)";
			db.execSQL(ALTER_TABLE_PERSON);
			Log.d(TAG, "ALTER_TABLE_PERSON_FOR_ICON");
		}
		cursor.close();

		Extractor.cleanResidentRecords(db);
	}

	/**
	 * The query runs as raw SQL. The result always has two entries. Index 0 holds the result
	 * cursor, or null when it has no rows. Index 1 holds a one-row "mesage" cursor with "Success"
	 * or the exception message.
	 */
	public ArrayList<Cursor> getData(String Query){
		//get writable database
		SQLiteDatabase sqlDB = this.getWritableDatabase();
		String[] columns = new String[] { "mesage" };
		//an array list of cursor to save two cursors one has results from the query
		//other cursor stores error message if any errors are triggered
		ArrayList<Cursor> cursors = new ArrayList<Cursor>(2);
		MatrixCursor messageCursor= new MatrixCursor(columns);
		cursors.add(null);
		cursors.add(null);


		try{
			//execute the query results will be save in Cursor c
			Cursor c = sqlDB.rawQuery( Query, null);


			//add value to messageCursor
			messageCursor.addRow(new Object[] { "Success" });

			cursors.set(1,messageCursor);
			if (null != c && c.getCount() > 0) {

				cursors.set(0,c);
				c.moveToFirst();

				return cursors ;
			}
			if (c != null) c.close();
			return cursors;
		} catch(SQLException sqlEx){
			Log.d("printing exception", ""+sqlEx.getMessage());
			//if any exceptions are triggered save the error message to cursor an return the arraylist
			messageCursor.addRow(new Object[] { ""+sqlEx.getMessage() });
			cursors.set(1,messageCursor);
			return cursors;
		} catch(Exception ex){

			Log.d("printing exception", ""+ex.getMessage());

			//if any exceptions are triggered save the error message to cursor an return the arraylist
			messageCursor.addRow(new Object[] { ""+ex.getMessage() });
			cursors.set(1,messageCursor);
			return cursors;
		}
	}

}
