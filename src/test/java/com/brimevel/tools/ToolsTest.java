/*
 * Checks the Tools helpers under Robolectric. Dates written by dateTimeToString read back whole,
 * date-only strings parse too, and text that is no date gives null or is passed through.
 * capitalize changes only the first letter. getIdentifier resolves a joined name to its resource
 * id, tolerates extra parts that name no resource, and gives 0 when nothing matches.
 */
package com.brimevel.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.example.dynseolibrary.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    @Test
    public void datesReadTheStoredFormatsAndKeepWhatIsNoDate() {
        // The seconds are set to a non-zero value so the round trip shows that dateTimeToString
        // keeps them.
        Date date = new GregorianCalendar(2026, Calendar.MARCH, 5, 14, 30, 15).getTime();
        assertEquals(date, Tools.parseDateComplete(Tools.dateTimeToString(date)));
        // a competition's begin and end dates come without the time
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 5).getTime(), Tools.parseDateComplete("2026-03-05"));
        // parseDate reads the date-only form and lands on midnight, as the expected calendar value
        // has no time.
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 5).getTime(), Tools.parseDate("2026-03-05"));
        // Unparseable text yields null instead of an exception.
        assertNull(Tools.parseDate("soon"));
        // A null or empty input comes back as it is, not as a formatting error.
        assertNull(Tools.formattedAsDateTime(null));
        assertEquals("", Tools.formattedAsDate(""));
        // The second argument is the output pattern: the stored form with seconds goes in, and the
        // result has no seconds.
        assertEquals("05/03/2026 14:30", Tools.formattedAsDateTime("2026-03-05 14:30:15", "dd/MM/yyyy HH:mm"));
    }

    @Test
    public void capitalizeUpperCasesTheFirstLetterOnly() {
        assertEquals("Memory game", Tools.capitalize("memory game"));
        assertEquals("", Tools.capitalize(""));
    }

    @Test
    public void getIdentifierJoinsThePartsFallsBackToTheCommonNameAndIsZeroWhenAbsent() {
        // The Robolectric application gives a context whose resources include R.string, so
        // identifiers resolve as on a device.
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(R.string.inapp_advantage1_institution, Tools.getIdentifier(context, "string", "inapp_advantage1", "institution"));
        // The extra parts name no resource, yet the same id comes back.
        assertEquals(R.string.inapp_advantage1_institution, Tools.getIdentifier(context, "string", "inapp_advantage1", "institution", "normal", "1"));
        assertEquals(0, Tools.getIdentifier(context, "string", "inapp_title", "QUIZZLE"));
        assertEquals(0, Tools.getIdentifier(context, "string", "no_such_text"));
    }
}
