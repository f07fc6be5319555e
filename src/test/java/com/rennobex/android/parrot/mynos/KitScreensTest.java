/*
 * Drives the kit-facing screens against a paired, connected kit and checks both what each screen
 * shows and which requests reach the kit. Before every test the kit is paired, the service is
 * started and the test waits until the kit's parameters are loaded, so each screen opens with real
 * kit state. After every test the phone is shut down. The last test turns Bluetooth off to check
 * that the same screens come up disabled.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;

import carkit.CarKit;
import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class KitScreensTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();
    /**
     * The kit's address, names, HFP flags and list of received requests are read back by the
     * assertions below.
     */
    private final CarKit kit = new CarKit("00:1A:7D:DA:71:13");
    private MinikitNeoService service;

    @Before
    public void connectTheKit() {
        phone.pair(kit);
        service = phone.startService(KitConnectionTest.SERVICE);
        // Screens read their state from the service, so opening one before the parameters arrive
        // would show defaults instead of the kit's values.
        KitConnectionTest.waitForKitParameters(service);
    }

    @After
    public void switchOff() {
        phone.shutdown();
    }

    @Test
    public void voiceRecognitionShowsTheKitModeAndSendsTheChoice() {
        VoiceRecognitionActivity activity = phone.open(VoiceRecognitionActivity.class);
        RadioButton phoneChoice = (RadioButton) activity.findViewById(R.id.radio0);
        RadioButton kitChoice = (RadioButton) activity.findViewById(R.id.radio1);
        // The kit reports voice recognition in kit mode, so the kit option starts checked and the
        // phone option is still selectable.
        assertTrue(kitChoice.isChecked());
        assertTrue(phoneChoice.isEnabled());

        phoneChoice.performClick();
        // Both sides must agree: the kit records the choice "Phone" and the service's mode flips
        // to false, meaning not kit mode.
        Phone.waitFor(() -> "Phone".equals(kit.voiceRecognitionChoice) && !service.getVoiceRecognitionMode(), 2000);
        assertTrue(phoneChoice.isChecked());
        assertFalse(kitChoice.isChecked());
    }

    @Test
    public void doubleHfpShowsThePhonesAndGivingUpTheMainPlaceQuits() {
        DoubleHFPModeActivity activity = phone.open(DoubleHFPModeActivity.class);
        assertEquals(kit.mainPhoneName, ((TextView) activity.findViewById(R.id.main_phone_text)).getText().toString());
        assertEquals(kit.secondaryPhoneName, ((TextView) activity.findViewById(R.id.secondary_phone_text)).getText().toString());
        CheckBox activate = (CheckBox) activity.findViewById(R.id.activate);
        activate.performClick();
        // Switching double HFP on shows a progress dialog while the kit is asked. The secondary
        // radio only becomes enabled once the kit reports the mode as on.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Phone.waitFor(() -> kit.doubleHfpEnabled && activity.findViewById(R.id.secondary_phone_radio).isEnabled(), 2000);
        assertTrue(activate.isChecked());

        activity.findViewById(R.id.secondary_phone_radio).performClick();
        Dialog cancelled = ShadowDialog.getLatestDialog();
        // Choosing the secondary place for this phone asks first, with the exit message, because
        // the screen closes if the user goes ahead.
        assertEquals(app.getString(R.string.exit_massage),
                ((TextView) cancelled.findViewById(R.id.message)).getText().toString());
        cancelled.findViewById(R.id.negative).performClick();
        assertTrue(((RadioButton) activity.findViewById(R.id.main_phone_radio)).isChecked());
        assertFalse(((RadioButton) activity.findViewById(R.id.secondary_phone_radio)).isChecked());
        // After a cancel, the radios return to main and no main-phone change request has reached
        // the kit.
        assertFalse(kit.received.stream().anyMatch(request -> request.startsWith("/api/double_hfp/main_phone/change")));

        activity.findViewById(R.id.secondary_phone_radio).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.positive).performClick();
        // Confirming closes the screen at once, and the kit then reports this phone as no longer
        // main.
        assertTrue(activity.isFinishing());
        Phone.waitFor(() -> !kit.phoneIsMain, 2000);
    }

    @Test
    public void switchingDoubleHfpOnAsTheSecondaryPhoneKeepsItSecondary() throws Exception {
        // The kit is set up as if this phone were already the secondary one, so turning the mode
        // on must not claim the main place.
        kit.phoneIsMain = false;
        kit.secondaryPhoneConnects("This phone");
        Phone.waitFor(() -> !service.getHFPOptionsEntity().isMainPhone(), 2000);

        service.setHFPState(true);
        Phone.waitFor(() -> service.getHFPOptionsEntity().isActiveState(), 2000);
        // Being active and not main at the same time shows that setHFPState leaves the
        // main/secondary role alone.
        assertFalse(service.getHFPOptionsEntity().isMainPhone());

        DoubleHFPModeActivity activity = phone.open(DoubleHFPModeActivity.class);
        assertTrue(((CheckBox) activity.findViewById(R.id.activate)).isChecked());
        assertTrue(((RadioButton) activity.findViewById(R.id.secondary_phone_radio)).isChecked());
    }

    @Test
    public void recordingHoldsTheScreenUntilTheKitHasRecorded() {
        SoundCustomizationActivity activity = phone.open(SoundCustomizationActivity.class);
        activity.findViewById(R.id.ringtone_welcome_play).performClick();
        // Each click maps to one request: the welcome play button sends a request under
        // turnon/play, and the shut-off reset button sends one under turnoff/reset.
        activity.findViewById(R.id.ringtone_shut_off_reset).performClick();
        activity.findViewById(R.id.ringtone_welcome_rec).performClick();
        View overlay = activity.findViewById(R.id.recording_layout);
        // While the kit records, an overlay covers the screen, the other controls are disabled and
        // Back is ignored.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertFalse(activity.findViewById(R.id.ringtone_welcome_play).isEnabled());
        activity.onBackPressed();
        assertFalse(activity.isFinishing());

        // The overlay is hidden with INVISIBLE, not GONE, once the kit has finished recording, and
        // the controls come back.
        Phone.waitFor(() -> overlay.getVisibility() == View.INVISIBLE, 2000);
        assertTrue(activity.findViewById(R.id.ringtone_welcome_play).isEnabled());
        assertTrue(kit.received.contains("/api/prompt_custom/turnon/play/enabled/set?arg=true"));
        assertTrue(kit.received.contains("/api/prompt_custom/turnoff/reset/enabled/set?arg=true"));
        assertTrue(kit.received.contains("/api/prompt_custom/turnon/record/enabled/set?arg=true"));
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void kitScreensAreDisabledWhileNotConnected() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Turning the shadow adapter off alone is not enough; the state-change broadcast is what
        // makes the service move to ST_BT_OFF.
        Phone.waitFor(() -> service.getServiceState() == NeoServiceState.ST_BT_OFF, 1000);

        // Each screen reads the service state when it opens, so all four show their main control
        // disabled while the kit is unreachable.
        assertFalse(phone.open(VoiceRecognitionActivity.class).findViewById(R.id.radio0).isEnabled());
        assertFalse(phone.open(DoubleHFPModeActivity.class).findViewById(R.id.activate).isEnabled());
        assertFalse(phone.open(SoundCustomizationActivity.class).findViewById(R.id.ringtone_welcome_rec).isEnabled());
        assertFalse(phone.open(ParametersActivity.class).findViewById(R.id.search_updates).isEnabled());
    }
}
