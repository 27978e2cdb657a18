package com.teltano.games.onboarding.presentation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {

    /**
     * A development build (which leaves crash reporting off: a release build needs a
     * Bugsnag key). The view model factory keeps the first Application of the JVM, while Robolectric
     * makes one per test: it is dropped so that the view models use this test's preferences.
     */
    @Before
    public void developmentBuild() throws Exception {
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
        RuntimeEnvironment.getApplication().getApplicationInfo().flags |= ApplicationInfo.FLAG_DEBUGGABLE;
    }

    /** Once the main onboarding is done, a start goes straight to the menu. */
    @Test
    public void laterStartsOpenTheMenu() {
        RuntimeEnvironment.getApplication().getSharedPreferences("shared_prefs_onboarding", 0)
                .edit().putBoolean("key_main_onboarding", true).commit();
        Onboarding activity = Robolectric.buildActivity(Onboarding.class).create().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.teltano.games.common.activities.MenuAppliActivity", next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
