/*
 * Covers ConverterUtils time conversions and what ActivityManager.quit does to live and destroyed
 * screens. It also checks that Mutex keeps a signal raised before anyone waits, and that
 * CustomTypefaceSpan puts its face on both paints.
 */
package com.rennobex.android.parrot.mynos.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.rennobex.android.parrot.mynos.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void convertsTimesAndWrapsHoursAt24() {
        // One hour thirty is 3,600,000 + 1,800,000 = 5,400,000 ms, and converting back gives 1 and
        // 30.
        assertEquals(5400000, ConverterUtils.convertTimeToMillis(1, 30));
        assertEquals(1, ConverterUtils.convertMillisToHours(5400000));
        assertEquals(30, ConverterUtils.convertMillisToMinutes(5400000));
        assertEquals("01:30", ConverterUtils.convertMillisToTime(5400000));
        // 25 hours is shown as 01:00 because hours wrap at 24. 3,599,999 ms is 59 min 59.999 s,
        // shown as 00:59 because seconds are dropped.
        assertEquals("01:00", ConverterUtils.convertMillisToTime(25 * 3600000L));
        assertEquals("00:59", ConverterUtils.convertMillisToTime(3599999));
    }

    @Test
    public void quitFinishesTheRegisteredScreensAndBroadcastsAppClosed() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity open = Robolectric.buildActivity(MainActivity.class).setup().get();
        // This screen is already destroyed before quit, so its task must not be moved back, while
        // the live one finishes and moves back.
        MainActivity closed = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        ActivityManager.getInstance().quit(app);
        assertTrue(open.isFinishing());
        assertTrue(shadowOf(open).isTaskMovedToBack());
        assertFalse(shadowOf(closed).isTaskMovedToBack());
        Intent last = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("com.rennobex.android.parrot.mynos.app_closed", last.getAction());
    }

    @Test
    public void mutexKeepsASignalRaisedBeforeTheWaitAndWakesAWaiter() throws Exception {
        Mutex mutex = new Mutex();
        mutex.unlock();
        // The unlock happened before any wait and was kept, so this returns at once instead of
        // blocking the test thread.
        mutex.safeLock();

        CountDownLatch woken = new CountDownLatch(1);
        Thread waiter = new Thread(() -> {
            mutex.safeLock();
            woken.countDown();
        });
        waiter.start();
        // No signal is pending, so the waiter must still be blocked after 200 ms; the unlock below
        // must wake it within 2 s.
        assertFalse(woken.await(200, TimeUnit.MILLISECONDS));
        mutex.unlock();
        assertTrue(woken.await(2, TimeUnit.SECONDS));

        mutex.unlock();
        // lock() takes the pending signal just like safeLock, so the second thread must stay
        // blocked until the final unlock lets it end.
        mutex.lock();
        Thread second = new Thread(mutex::safeLock);
        second.start();
        second.join(200);
        assertTrue("lock() took the signal", second.isAlive());
        mutex.unlock();
        second.join(2000);
    }

    @Test
    public void typefaceSpanDrawsAndMeasuresInItsFace() {
        Typeface face = Typeface.create(Typeface.SERIF, Typeface.ITALIC);
        CustomTypefaceSpan span = new CustomTypefaceSpan("", face);
        TextPaint draw = new TextPaint();
        span.updateDrawState(draw);
        // The same Typeface instance must reach both the draw paint and the measure paint, so text
        // is measured in the face it is drawn in.
        assertSame(face, draw.getTypeface());
        TextPaint measure = new TextPaint();
        span.updateMeasureState(measure);
        assertSame(face, measure.getTypeface());
    }
}
