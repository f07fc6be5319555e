/*
 * Checks the splash screen's routing. On a first run, a touch sends it to the promo and stores the
 * glam preference as true. On a later run it moves to the main menu by itself after a delay. Back
 * before the move cancels the next screen. It also checks that the splash starts the kit service
 * with its fixed action and that the crash reporter is set up.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;

import org.acra.ACRA;
import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    private static MotionEvent touch() {
        // A single ACTION_DOWN at (0, 0) with the current uptime for both the down and event times
        // is the only touch the splash needs to move on.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                MotionEvent.ACTION_DOWN, 0, 0, 0);
    }

    @Test
    public void firstRunGoesToPromoAfterTouchAndStartsTheService() {
        Application app = RuntimeEnvironment.getApplication();
        // The error reporter is already available here, before any activity is built.
        assertNotNull(ACRA.getErrorReporter());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowApplication shadowApp = shadowOf(app);

        Intent service = shadowApp.getNextStartedService();
        // The service is started by an intent with this exact action string, not by class name.
        assertEquals("com.rennobex.android.parrot.MINIKITNEO_SERVICE", service.getAction());
        assertNotNull(splash.findViewById(android.R.id.content));

        splash.onTouchEvent(touch());
        Phone.waitFor(() -> splash.isFinishing(), 1000);
        assertEquals(PromoActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        boolean glam = PreferenceManager.getDefaultSharedPreferences(app).getBoolean(SplashActivity.GLAM_VERSION, false);
        // The first-run path stores true for GLAM_VERSION; the default of false means only a
        // stored true passes.
        assertEquals(true, glam);
    }

    @Test
    public void laterRunGoesToMainMenuWhenSplashTimeIsOver() {
        Application app = RuntimeEnvironment.getApplication();
        // With is_first_run stored as false, the splash takes the later-run route to MainActivity.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_first_run", false).commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // No touch is sent, so the move relies on the splash delay, for which up to 5 s is
        // allowed.
        Phone.waitFor(() -> splash.isFinishing(), 5000);
        assertEquals(MainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backCancelsTheNextScreen() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity splash = controller.get();
        // Back is pressed before the touch, so the splash finishes without going on.
        splash.onBackPressed();
        splash.onTouchEvent(touch());
        Phone.waitFor(() -> splash.isFinishing(), 1000);
        try {
            // The short sleep gives a delayed start time to fire before the queue of started
            // screens is checked for being empty.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        Phone.waitFor(() -> true, 0);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
