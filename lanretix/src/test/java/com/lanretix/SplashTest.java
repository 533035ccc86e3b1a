/*
 * Drives Splash under Robolectric on the main looper's clock. It checks that a fresh install
 * reaches Login only after the splash delay, and that each launch writes 0 to the
 * interratialAd_count_nav preference.
 */
package com.lanretix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.lanretix.Common.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void newUserSeesLoginAfterTheSplashDelay() {
        // The package's launch intent carries the main action and launcher category, so Splash
        // starts as it would from the home screen.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.lanretix");
        Activity splash = Robolectric.buildActivity(Splash.class, launcher).setup().get();

        // Nothing is started by 1400 ms, but something is by 1400 + 200 = 1600 ms, so the delay
        // falls in (1400, 1600] ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(Login.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void everyLaunchResetsTheInterstitialCounter() {
        // Seeds 2 so that reading 0 back shows Splash wrote it; the default of -1 would instead
        // reveal a removed key.
        PreferenceUtil.putData(RuntimeEnvironment.getApplication()).putInt("interratialAd_count_nav", 2).apply();
        Robolectric.buildActivity(Splash.class).setup();
        assertEquals(0, PreferenceUtil.getData(RuntimeEnvironment.getApplication()).getInt("interratialAd_count_nav", -1));
    }
}
