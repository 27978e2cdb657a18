/*
 * Checks that Tools.getDateDifference counts only whole days ahead: 3 days 5 hours gives "3 days",
 * 30 hours gives "1 day" in the singular, and 5 hours gives "0 days".
 */
package com.teltano.stimart.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ToolsTest {

    private static final long HOUR = 3600_000L;

    @Test
    public void dateDifferenceCountsWholeDaysLeft() {
        Context context = RuntimeEnvironment.getApplication();
        Date now = new Date();
        assertEquals("3 days", Tools.getDateDifference(now, new Date(now.getTime() + 3 * 24 * HOUR + 5 * HOUR), context));
        assertEquals("1 day", Tools.getDateDifference(now, new Date(now.getTime() + 30 * HOUR), context));
        assertEquals("0 days", Tools.getDateDifference(now, new Date(now.getTime() + 5 * HOUR), context));
    }
}
