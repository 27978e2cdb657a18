package com.teltano.stimart.common.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.teltano.stimart.common.models.Person;

import java.util.ArrayList;

/**
 * Reads and writes the profiles (person table) of suividb.sqlite, which DatabaseHelper creates and
 * upgrades. Every use is wrapped in open() and close(). Subclasses reach the open database
 * through db.
 */
public class Extractor {

    private static final String TAG = "Extractor";
    protected static final String TABLE_PERSON = "person";
    /**
     * The id column has no type, so SQLite compares its integers with a bound (text) argument
     * as they are, and never finds them equal: the argument is cast first.
     */
    protected static final String WHERE_ID = "id = CAST(? AS INTEGER)";

    protected Context context;
    protected DatabaseHelper dbHelper;
    protected SQLiteDatabase db;

    public Extractor(Context context) {
        this.context = context;
        this.dbHelper = new DatabaseHelper(context);
    }

    public void open() {
        db = dbHelper.getWritableDatabase();
    }

    public void close() {
        dbHelper.close();
        db = null;
    }

    /**
     * Called at the end of DatabaseHelper.onUpgrade, on the database being upgraded: drops the
     * records that name nobody (neither a name nor a first name), which no list can show or select.
     */
    public static void cleanResidentRecords(SQLiteDatabase db) {
        int deleted = db.delete(TABLE_PERSON,
                "(name IS NULL OR trim(name) = '') AND (firstname IS NULL OR trim(firstname) = '')", null);
        Log.d(TAG, "cleanResidentRecords: " + deleted + " empty record(s) removed");
    }

    protected Person cursorToPerson(Cursor c) {
        Person person = new Person(c.getString(c.getColumnIndexOrThrow("firstname")),
                c.getString(c.getColumnIndexOrThrow("name")), null,
                c.getString(c.getColumnIndexOrThrow("sex")));
        person.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        person.setServerId(c.getString(c.getColumnIndexOrThrow("serverId")));
        person.setPseudo(c.getString(c.getColumnIndexOrThrow("pseudo")));
        person.setBirthdateDb(c.getString(c.getColumnIndexOrThrow("birthdate")));
        person.setRole(c.getString(c.getColumnIndexOrThrow("role")));
        person.setIconResourceName(c.getString(c.getColumnIndexOrThrow("iconResourceName")));
        return person;
    }

    protected Person[] queryPersons(String selection, String[] args) {
        ArrayList<Person> persons = new ArrayList<>();
        Cursor c = db.query(TABLE_PERSON, null, selection, args, null, null, "id");
        while (c.moveToNext()) {
            persons.add(cursorToPerson(c));
        }
        c.close();
        return persons.toArray(new Person[0]);
    }

    /** All profiles in id order, or only those of the given role when role is not null. */
    public Person[] getPersons(String role) {
        return role == null ? queryPersons(null, null) : queryPersons("role = ?", new String[]{role});
    }

    /** Null when no profile has this id. */
    public Person getResidentWithId(int id) {
        Person[] persons = queryPersons(WHERE_ID, new String[]{String.valueOf(id)});
        return persons.length == 0 ? null : persons[0];
    }

    /** Null when no profile has this name and first name. */
    public Person getResidentWithNameFirstname(String name, String firstname) {
        Person[] persons = queryPersons("name = ? AND firstname = ?", new String[]{name, firstname});
        return persons.length == 0 ? null : persons[0];
    }

    /**
     * The id column is not a rowid alias (it has no type), so the id is chosen here: one more than
     * the largest stored. Returns the new id.
     */
    public int insertPerson(Person person) {
        Cursor c = db.rawQuery("SELECT MAX(id) FROM person", null);
        int id = c.moveToFirst() && !c.isNull(0) ? c.getInt(0) + 1 : 1;
        c.close();
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("serverId", person.getServerId());
        values.put("name", person.getName());
        values.put("firstname", person.getFirstName());
        values.put("pseudo", person.getPseudo());
        values.put("birthdate", person.getBirthdateDb());
        values.put("sex", person.getSex());
        values.put("role", person.getRole());
        values.put("iconResourceName", person.getIconResourceName());
        db.insertOrThrow(TABLE_PERSON, null, values);
        return id;
    }

    public int getNumberProfileCreated() {
        Cursor c = db.rawQuery("SELECT COUNT(*) FROM person", null);
        int count = c.moveToFirst() ? c.getInt(0) : 0;
        c.close();
        return count;
    }

    /** Ids of all profiles, in the order of getPseudos. */
    public int[] getIds() {
        Person[] persons = getPersons(null);
        int[] ids = new int[persons.length];
        for (int i = 0; i < persons.length; i++) ids[i] = persons[i].getId();
        return ids;
    }

    /** Pseudo of each profile in id order; a profile without pseudo gives "firstname name". */
    public String[] getPseudos() {
        Person[] persons = getPersons(null);
        String[] pseudos = new String[persons.length];
        for (int i = 0; i < persons.length; i++) {
            Person p = persons[i];
            pseudos[i] = p.getPseudo() != null ? p.getPseudo() : (p.getFirstName() + " " + p.getName()).trim();
        }
        return pseudos;
    }

    public void updateIcon(Person person) {
        ContentValues values = new ContentValues();
        values.put("iconResourceName", person.getIconResourceName());
        db.update(TABLE_PERSON, values, WHERE_ID, new String[]{String.valueOf(person.getId())});
    }

    public void updateServerId(Person person) {
        ContentValues values = new ContentValues();
        values.put("serverId", person.getServerId());
        db.update(TABLE_PERSON, values, WHERE_ID, new String[]{String.valueOf(person.getId())});
    }

    /** Deletes the guest profile, found by its name and first name. */
    public void deleteGuestPerson(String name, String firstname) {
        db.delete(TABLE_PERSON, "name = ? AND firstname = ?", new String[]{name, firstname});
    }
}
