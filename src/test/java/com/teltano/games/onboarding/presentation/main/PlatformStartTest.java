package com.teltano.games.onboarding.presentation.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager2.widget.ViewPager2;

import com.brimevel.platform.server.ConnectionConstants;
import com.brimevel.stubserver.StandInServer;
import com.teltano.games.R;
import com.teltano.stimart.StartReport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * The README's start command for the platform program: the stand-in server, then the launcher
 * (Onboarding) on a fresh install. It writes target/platform-start.png and prints the texts shown.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlatformStartTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start(0, new File("src/test/resources"));
        System.setProperty(ConnectionConstants.SERVER_PROPERTY, server.getRootUrl());
        // the view model factory keeps the first Application of the JVM: dropped for this test's
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ConnectionConstants.SERVER_PROPERTY);
    }

    @Test
    public void firstStartShowsTheWelcomePageAndChecksTheDevice() throws Exception {
        Onboarding activity = Robolectric.buildActivity(Onboarding.class).setup().get();
        // the device check runs in the background against the stand-in server: a visit trial
        for (int i = 0; i < 100 && PreferenceManager.getDefaultSharedPreferences(activity).getString("mode", null) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("visit", PreferenceManager.getDefaultSharedPreferences(activity).getString("mode", null));

        List<String> texts = StartReport.report(activity, "platform-start");
        assertEquals(0, ((ViewPager2) activity.findViewById(R.id.onboarding_view_pager)).getCurrentItem());
        assertTrue(texts.toString(), texts.contains(activity.getString(R.string.onboarding_welcome)));
        assertTrue(new File("target/platform-start.png").length() > 0);
    }
}
