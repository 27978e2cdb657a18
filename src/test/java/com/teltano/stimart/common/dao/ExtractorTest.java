/*
 * Exercises Extractor against a SQLite database in the Robolectric environment. The first test
 * inserts two people, finds them by name and by id, lists them, and deletes one. The second writes
 * an old-format database file by hand before Extractor opens it, then checks that the rows come
 * through.
 */
package com.teltano.stimart.common.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.teltano.stimart.common.models.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ExtractorTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void insertGivesNewIdsAndPersonsAreFoundBack() {
        // open is called before any query and close at the end of each test.
        Extractor extractor = new Extractor(context);
        extractor.open();
        // GregorianCalendar months count from zero, so 4 is May and the birthdate is 12 May 1940.
        // It is compared below in its stored database form.
        Person paul = new Person("Paul", "Martin", new GregorianCalendar(1940, 4, 12).getTime(), Person.sexm);
        paul.setIconResourceName("profile_icon_3");
        int first = extractor.insertPerson(paul);
        int second = extractor.insertPerson(new Person("Anna", "Smith", null, Person.sexf));
        assertTrue(second > first);

        Person found = extractor.getResidentWithNameFirstname("Martin", "Paul");
        assertEquals(first, found.getId());
        assertEquals(paul.getBirthdateDb(), found.getBirthdateDb());
        assertEquals("profile_icon_3", found.getIconResourceName());
        assertNull(extractor.getResidentWithNameFirstname("Paul", "Martin"));
        assertEquals("Anna", extractor.getResidentWithId(second).getFirstName());
        assertEquals(2, extractor.getNumberProfileCreated());
        assertArrayEquals(new int[]{first, second}, extractor.getIds());
        // Pseudos read "first name, space, surname" and come back in insertion order, matching the
        // order of getIds.
        assertArrayEquals(new String[]{"Paul Martin", "Anna Smith"}, extractor.getPseudos());

        // deleteGuestPerson takes the surname first, the same order as the lookup above.
        extractor.deleteGuestPerson("Smith", "Anna");
        assertNull(extractor.getResidentWithId(second));
        extractor.close();
    }

    @Test
    public void upgradeKeepsPeople() {
        // The file name must be the one Extractor opens; otherwise these hand-made rows would
        // never be seen.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("suividb.sqlite"), null);
        old.execSQL("CREATE TABLE person(id PRIMARY KEY NOT NULL, serverId, name, firstname, pseudo, birthdate, sex)");
        // Row 1 stores serverId '-1'. After opening, that person is an animator with a null server
        // id, while row 2 keeps "77".
        old.execSQL("INSERT INTO person VALUES (1, '-1', 'Durand', 'Marie', NULL, NULL, 'f')");
        old.execSQL("INSERT INTO person VALUES (2, '77', 'Petit', 'Louis', NULL, '1935-02-01', 'm')");
        // Row 3 has an empty name and nulls elsewhere. Only two profiles are counted after
        // opening, and the next insert gets id 3, so that row no longer holds id 3 once the
        // upgrade has run.
        old.execSQL("INSERT INTO person VALUES (3, NULL, '', NULL, NULL, NULL, NULL)");
        // Version 38 is stored with the file, and the upgrade starts from it when Extractor opens
        // the database.
        old.setVersion(38);
        old.close();

        Extractor extractor = new Extractor(context);
        extractor.open();
        assertEquals(2, extractor.getNumberProfileCreated());
        Person animator = extractor.getResidentWithId(1);
        assertTrue(animator.isAnimator());
        assertNull(animator.getServerId());
        Person louis = extractor.getResidentWithId(2);
        assertEquals("77", louis.getServerId());
        assertEquals("1935-02-01", louis.getBirthdateDb());
        assertEquals(3, extractor.insertPerson(new Person("Jean", "Roux", null, null)));
        extractor.close();
    }
}
