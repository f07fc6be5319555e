/*
 * Tests the auto-reply feature: first the settings screen, then the service sending replies while
 * the kit is connected. The second test stores the settings, pairs the kit, starts the service
 * through Phone and waits for the kit's parameters. It then drives, in order, a two-part incoming
 * SMS, a ringing call, a rejection broadcast from another installed package, and finally a
 * rejection from the kit. deliverPdu builds the raw incoming messages, and the replies are read
 * back from the SmsManager shadow. JUnit builds a new instance, and so a new Phone, for each test,
 * and @After shuts it down so no service outlives its test.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.entities.AutoReplyEntity;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;

import carkit.CarKit;
import host.Phone;
import host.ShadowSmsCapableManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AutoReplyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final Phone phone = new Phone();

    @After
    public void switchOff() {
        phone.shutdown();
    }

    /** An SMS-DELIVER PDU from an international number, in the GSM 7-bit alphabet. */
    static byte[] deliverPdu(String from, String text) {
        // Builds the PDU byte by byte: two fixed leading bytes, the sender's digit count (not its
        // byte count), the type byte, then the digits two per byte with their nibbles swapped and
        // an F pad when the count is odd. For "+33612345678", the 11 digits become 33612345678F
        // and are written as 0x33, 0x16, 0x32, 0x54, 0x76, 0xF8.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);
        pdu.write(0x04);
        // The first character is dropped, and every remaining character must be a hex digit, or
        // parseInt throws.
        String digits = from.substring(1);
        pdu.write(digits.length());
        pdu.write(0x91);
        String padded = digits.length() % 2 == 0 ? digits : digits + "F";
        for (int i = 0; i < padded.length(); i += 2) {
            pdu.write(Integer.parseInt("" + padded.charAt(i + 1) + padded.charAt(i), 16));
        }
        pdu.write(0x00);
        pdu.write(0x00);
        pdu.write(new byte[] {0x62, 0x21, 0x31, 0x21, 0x00, 0x00, 0x00}, 0, 7);
        // The length counts characters, not packed bytes; write keeps only the low eight bits, so
        // the count is exact up to 255 characters.
        pdu.write(text.length());
        // Packs seven bits per character: each character's low seven bits go above the bits still
        // pending in carry, and every full byte goes out low-order first. carry never holds more
        // than 14 bits, so the int cannot overflow. "Where are you" has 13 characters, which is 91
        // bits: the loop emits 11 bytes and 3 bits remain.
        int bits = 0;
        int carry = 0;
        for (char c : text.toCharArray()) {
            carry |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(carry & 0xff);
                carry >>= 8;
                bits -= 8;
            }
        }
        // Leftover bits go out as one last zero-padded byte, so the 91 bits give 12 bytes in all.
        if (bits > 0) {
            pdu.write(carry & 0xff);
        }
        return pdu.toByteArray();
    }

    @Test
    public void screenStoresTheChoicesAndEditsTheTextInTheNoteScreen() {
        // Built straight from Robolectric with no service running, so only the screen and its
        // stored choices are exercised.
        AutoReplyActivity activity = Robolectric.buildActivity(AutoReplyActivity.class).setup().get();
        assertEquals(app.getString(R.string.sms_template),
                ((TextView) activity.findViewById(R.id.sms_text)).getText().toString());
        // Each tap switches one stored choice on, and a fresh AutoReplyEntity reads all three back
        // from the app's storage.
        activity.findViewById(R.id.activate).performClick();
        activity.findViewById(R.id.call_rejected).performClick();
        activity.findViewById(R.id.sms_rejected).performClick();
        AutoReplyEntity settings = new AutoReplyEntity(app);
        assertTrue(settings.getActive() && settings.getReplyCalls() && settings.getReplySms());

        // Only the started intent is checked: it must name NoteActivity in SMS mode, and the note
        // screen itself is never built.
        activity.findViewById(R.id.sms_edit_button).performClick();
        Intent note = shadowOf(activity).getNextStartedActivity();
        assertEquals(NoteActivity.class.getName(), note.getComponent().getClassName());
        assertEquals(NoteActivity.EXTRA_MODE_SMS, note.getIntExtra(NoteActivity.EXTRA_MODE, 0));
    }

    @Test
    public void whileConnectedTheServiceRepliesToSmsAndToRejectedCalls() throws Exception {
        // All three choices are switched on before the kit is paired and the service is started.
        AutoReplyEntity settings = new AutoReplyEntity(app);
        settings.setActive(true);
        settings.setReplySms(true);
        settings.setReplyCalls(true);
        CarKit kit = new CarKit("00:1A:7D:DA:71:13");
        phone.pair(kit);
        MinikitNeoService service = phone.startService(KitConnectionTest.SERVICE);
        KitConnectionTest.waitForKitParameters(service);
        ShadowSmsCapableManager sms = Shadow.extract(SmsManager.getDefault());

        // Both PDUs come from the same number under the pdus key, and the count check below
        // expects a single reply to them.
        Bundle pdus = new Bundle();
        pdus.putSerializable("pdus", new Object[] {deliverPdu("+33612345678", "Where are you"),
                deliverPdu("+33612345678", " now?")});
        // Counting from the current value keeps earlier sends out of the check.
        int textsBefore = sms.textsSent;
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(pdus));
        Phone.waitFor(() -> sms.getLastSentTextMessageParams() != null, 1000);
        assertEquals("+33612345678", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals(app.getString(R.string.sms_template), sms.getLastSentTextMessageParams().getText());
        assertEquals("one reply to an SMS in two parts", 1, sms.textsSent - textsBefore);

        // Two state-change broadcasts come before the call; the log count below then shows the
        // listeners do not multiply with them.
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        // The condition already holds and the timeout is zero, so waitFor runs the main looper
        // once and returns, letting the queued broadcasts be handled.
        Phone.waitFor(() -> true, 0);
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // The ringing number becomes the last number, and the later rejection reply is sent to it.
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "+33698765432");
        assertEquals("+33698765432", settings.getLastNumber());
        // Each listener logs the number once under the SMS tag, so a count of 2 means two
        // listeners heard the one ring.
        long listened = ShadowLog.getLogsForTag("SMS").stream()
                .filter(log -> log.msg.equals("gettin number=+33698765432")).count();
        assertEquals("the receiver's and the service's listener, not one per broadcast", 2, listened);
        shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE, "");

        // 14 characters repeated 13 times give 182, sent back as a multipart message whose parts,
        // joined, must equal the whole text.
        String longText = "I am driving. ".repeat(13);
        settings.setSmsText(longText);
        // A second package is installed so that a broadcast can come from its context; after one
        // pass of the main looper, nothing multipart may have been sent.
        PackageInfo other = new PackageInfo();
        other.packageName = "org.example.other";
        other.applicationInfo = new ApplicationInfo();
        other.applicationInfo.packageName = other.packageName;
        shadowOf(app.getPackageManager()).installPackage(other);
        app.createPackageContext(other.packageName, 0).sendBroadcast(new Intent(MinikitNeoService.ACTION_CALL_REJECTED));
        Phone.waitFor(() -> true, 0);
        assertNull("another app cannot make it send", sms.getLastSentMultipartTextMessageParams());
        // The rejection the kit itself reports is the one that must send, to the last ringing
        // number.
        kit.rejectCall();
        Phone.waitFor(() -> sms.getLastSentMultipartTextMessageParams() != null, 2000);
        assertEquals("+33698765432", sms.getLastSentMultipartTextMessageParams().getDestinationAddress());
        assertEquals(longText, String.join("", sms.getLastSentMultipartTextMessageParams().getParts()));
    }
}
