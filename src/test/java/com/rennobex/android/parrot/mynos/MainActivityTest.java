/*
 * Checks the main menu screen without a kit. One test checks the two-font title and that each of
 * the nine buttons starts its own screen. The other checks that Back only moves the task behind,
 * while the close menu item resets the first-run flag, sends the app-closed broadcast and
 * finishes.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.utils.CustomTypefaceSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void titleIsSplitIntoTwoFontsAndEachButtonOpensItsScreen() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spanned title = (Spanned) ((TextView) activity.findViewById(R.id.custom_title)).getText();
        // The title is split at the first space found at or after index 10, not at its first space
        // overall.
        int space = title.toString().indexOf(" ", 10);
        CustomTypefaceSpan[] spans = title.getSpans(0, title.length(), CustomTypefaceSpan.class);
        // Exactly two typeface spans meet at that space: one runs from 0 up to the space, the
        // other from the space to the end, so no character is left without a font.
        assertEquals(2, spans.length);
        assertEquals(0, title.getSpanStart(spans[0]));
        assertEquals(space, title.getSpanEnd(spans[0]));
        assertEquals(space, title.getSpanStart(spans[1]));
        assertEquals(title.length(), title.getSpanEnd(spans[1]));

        // The buttons and screens arrays line up one-to-one by index. A button added to one array
        // must also be added to the other at the same position.
        int[] buttons = {R.id.find_kit, R.id.chronometer, R.id.reminder, R.id.recognition, R.id.hfp,
                R.id.autoreply, R.id.sound, R.id.parameters, R.id.bt_help};
        Class<?>[] screens = {FindMyCarActivity.class, ChronometerActivity.class, DrivingTimeReminderActivity.class,
                VoiceRecognitionActivity.class, DoubleHFPModeActivity.class, AutoReplyActivity.class,
                SoundCustomizationActivity.class, ParametersActivity.class, BluetoothHelpActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // screen started by that pass's click.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void closeAppResetsFirstRunAndBroadcastsWhileBackOnlyHidesTheTask() {
        // The flag starts out false so the later true can only come from the close action.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("is_first_run", false).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onBackPressed();
        // Back moves the task behind other apps instead of finishing, so the activity stays alive.
        assertTrue(shadowOf(activity).isTaskMovedToBack());
        assertFalse(activity.isFinishing());

        // Clicks the menu item whose id is 0, the close action in this test; the call returns true
        // when the item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(0));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("is_first_run", false));
        boolean broadcast = false;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            // The intent's action must match this exact string, so renaming it in the app breaks
            // this check.
            broadcast |= "com.rennobex.android.parrot.mynos.app_closed".equals(sent.getAction());
        }
        assertTrue(broadcast);
        assertTrue(activity.isFinishing());
    }
}
