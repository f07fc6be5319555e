/*
 * Drives Connector under Robolectric by feeding XML strings straight into its private parse
 * method. Each test then checks the Message posted to a main-looper Handler and the values the
 * connector keeps in its entities. Before each test a fresh connector is built, the main looper is
 * drained, and the messages from startup are thrown away, so a test sees only what its own calls
 * produce. The connector is closed after every test. Other tests pin the request strings
 * ConnectionSettings builds and check that requests made with no link leave the request queue
 * empty.
 */
package com.rennobex.android.parrot.mynos.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import host.Phone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

@RunWith(RobolectricTestRunner.class)
public class ConnectorTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Messages the handler received, in arrival order; cleared by the parse helper before each
     * call.
     */
    private final List<Message> messages = new ArrayList<Message>();
    private Connector connector;

    @Before
    public void createTheConnector() {
        new Phone();
        connector = new Connector(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is stored because the Looper recycles a Message once handleMessage
                // returns, which would clear the fields the assertions read.
                messages.add(Message.obtain(msg));
            }
        }, app);
        // Delivers whatever the connector posted while starting, so the clear below really empties
        // the list before the test runs.
        shadowOf(Looper.getMainLooper()).idle();
        messages.clear();
    }

    @After
    public void closeTheConnector() {
        // Runs even when an assertion fails, because @After always runs after the test.
        connector.closeConnection();
    }

    private Message parse(String xml) {
        messages.clear();
        // parse is private, so it is invoked by reflection, with the String parameter type given
        // so the method can be found.
        ReflectionHelpers.callInstanceMethod(connector, "parse", ClassParameter.from(String.class, xml));
        shadowOf(Looper.getMainLooper()).idle();
        // Only the last message comes back; a parse that posts several, like the double_hfp answer
        // posting four, must be checked through messages itself.
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    @Test
    public void buildsEachRequestFromItsPath() {
        // A request is "GET " followed by the path, and a setter adds "?arg=" plus its value. Some
        // lines pin the full literal, so a changed path fails; others only check what is built
        // around the path getter.
        assertEquals("GET /api/software_version/get", ConnectionSettings.getRequestGetSoftwareVersion());
        assertEquals("GET " + ConnectionSettings.getPathGetSoftwareLanguage(), ConnectionSettings.getRequestGetSoftwareLanguage());
        assertEquals("GET " + ConnectionSettings.getPathGetHFPOptions(), ConnectionSettings.getRequestGetHFPOptions());
        assertEquals("GET " + ConnectionSettings.getPathGetHFPMode(), ConnectionSettings.getRequestGetHFPMode());
        // The boolean goes into the query as text: false gives arg=false.
        assertEquals("GET /api/double_hfp/enabled/set?arg=false", ConnectionSettings.getRequestSetHFPMode(false));
        assertEquals("GET " + ConnectionSettings.getPathSetMainPhone() + "?arg=true", ConnectionSettings.getRequestSetMainPhone());
        assertEquals("GET " + ConnectionSettings.getPathMainPhoneState(), ConnectionSettings.getRequestMainPhoneState());
        assertEquals("GET " + ConnectionSettings.getPathChangeMainPhone() + "?arg=true", ConnectionSettings.getRequestsChangeMainPhone());
        assertEquals("GET " + ConnectionSettings.getPathPlayTurnOn() + "?arg=true", ConnectionSettings.getRequestsPlayTurnOn());
        assertEquals("GET " + ConnectionSettings.getPathResetTurnOn() + "?arg=true", ConnectionSettings.getRequestsResetTurnOn());
        assertEquals("GET " + ConnectionSettings.getPathRecordTurnOn() + "?arg=true", ConnectionSettings.getRequestsRecordTurnOn());
        assertEquals("GET /api/prompt_custom/turnoff/play/enabled/set?arg=true", ConnectionSettings.getRequestsPlayTurnOff());
        assertEquals("GET " + ConnectionSettings.getPathResetTurnOff() + "?arg=true", ConnectionSettings.getRequestsResetTurnOff());
        assertEquals("GET " + ConnectionSettings.getPathRecordTurnOff() + "?arg=true", ConnectionSettings.getRequestsRecordTurnOff());
        assertEquals("GET " + ConnectionSettings.getPathVoiceRecognitionMode(), ConnectionSettings.getRequestVoiceRecognitionMode());
        // The boolean picks the argument: true sends Minikit, false sends Phone.
        assertEquals("GET /api/voice_recognition_choice/set?arg=Minikit", ConnectionSettings.getRequestSetVoiceRecognitionMode(true));
        assertEquals("GET " + ConnectionSettings.getPathSetVoiceRecognitionMode() + "?arg=Phone",
                ConnectionSettings.getRequestSetVoiceRecognitionMode(false));
        assertEquals("GET " + ConnectionSettings.getPathConnectionState(), ConnectionSettings.getConnectionState());
        // The notification paths come back bare, with no GET prefix; the same strings appear as
        // notify paths in followsTheKitsNotifications.
        assertEquals("/api/double_hfp/secondary_phone/notification/set", ConnectionSettings.getPathGetSecondaryPhone());
        assertEquals("/api/prompt_custom/recordinprogress/notification/set", ConnectionSettings.getPathRecordStarted());
        assertEquals("/api/prompt_custom/recordsuccessful/notification/set", ConnectionSettings.getPathRecordFinished());
        assertEquals("/api/rejectcall/notification/set", ConnectionSettings.getPathCallRejected());
    }

    @Test
    public void ignoresErrorsAndUnknownRootsAndReadsEachAnswer() {
        // A well-formed body is still ignored when the answer has an error attribute: nothing is
        // posted and the version stays null.
        assertNull(parse("<answer path=\"/api/software_version/get\" error=\"busy\"><software_version value=\"9\"/></answer>"));
        assertNull(connector.getParamsEntity().getSoftwareVersion());
        // A root other than answer or notify, here reply, is ignored.
        assertNull(parse("<reply path=\"/api/software_version/get\"><software_version value=\"9\"/></reply>"));
        // Truncated XML posts nothing and does not throw out of the test.
        assertNull(parse("<answer path=\"/api/software_version/get\"><software"));

        // A good answer posts what 20 and stores the version string as given, "3.0".
        assertEquals(20, parse("<answer path=\"/api/software_version/get\"><software_version value=\"3.0\"/></answer>").what);
        assertEquals("3.0", connector.getParamsEntity().getSoftwareVersion());
        parse("<answer path=\"/api/software_language/get\"><software_language value=\"fr\"/></answer>");
        assertEquals("fr", connector.getParamsEntity().getSoftwareLanguage());

        // One double_hfp answer fills all four HFP fields and posts four messages, so the count is
        // checked on the list.
        parse("<answer path=\"/api/double_hfp/get\"><double_hfp><enabled value=\"true\"/><is_main_phone value=\"false\"/>"
                + "<main_phone name=\"A\"/><secondary_phone name=\"B\"/></double_hfp></answer>");
        assertEquals(4, messages.size());
        assertTrue(connector.getHFPOptionsEntity().isActiveState());
        assertFalse(connector.getHFPOptionsEntity().isMainPhone());
        assertEquals("A", connector.getHFPOptionsEntity().getMainPhone());
        assertEquals("B", connector.getHFPOptionsEntity().getSecondaryPhone());

        // The enabled-only answer posts 30 and turns the active state off, while isMainPhone keeps
        // its earlier false.
        Message mode = parse("<answer path=\"/api/double_hfp/enabled/get\"><double_hfp><enabled value=\"false\"/></double_hfp></answer>");
        assertEquals(30, mode.what);
        assertFalse(connector.getHFPOptionsEntity().isActiveState());
        assertFalse(connector.getHFPOptionsEntity().isMainPhone());
        // The is_main_phone answer posts 31 and changes only the main-phone flag.
        Message main = parse("<answer path=\"/api/double_hfp/is_main_phone/get\"><double_hfp><is_main_phone value=\"true\"/></double_hfp></answer>");
        assertEquals(31, main.what);
        assertTrue(connector.getHFPOptionsEntity().isMainPhone());

        // The Boolean travels in obj. Phone gives FALSE, and Radio gives TRUE, so a true result
        // does not need the Minikit value the setter sends.
        assertEquals(Boolean.FALSE, parse("<answer path=\"/api/voice_recognition_choice/get\"><voice_recognition_choice value=\"Phone\"/></answer>").obj);
        assertFalse(connector.getVoiceRecognitionMode());
        assertEquals(Boolean.TRUE, parse("<answer path=\"/api/voice_recognition_choice/get\"><voice_recognition_choice value=\"Radio\"/></answer>").obj);
        assertTrue(connector.getVoiceRecognitionMode());
    }

    @Test
    public void followsTheKitsNotifications() {
        // Sets the flag to false first, so the notify below can be seen to set it.
        parse("<answer path=\"/api/double_hfp/is_main_phone/get\"><double_hfp><is_main_phone value=\"false\"/></double_hfp></answer>");
        // A main_phone notify posts the same 31 as the is_main_phone answer and makes this phone
        // the main one.
        assertEquals(31, parse("<notify path=\"/api/double_hfp/main_phone/set\"/>").what);
        assertTrue(connector.getHFPOptionsEntity().isMainPhone());
        // Record-finished notifies post 60, while record-in-progress notifies post nothing.
        assertEquals(60, parse("<notify path=\"/api/prompt_custom/recordsuccessful/notification/set\"/>").what);
        assertNull(parse("<notify path=\"/api/prompt_custom/recordinprogress/notification/set\"/>"));

        // A reject-call notify is checked by the broadcast it sends: the last broadcast intent
        // must carry the CALL_REJECTED action.
        parse("<notify path=\"/api/rejectcall/notification/set\"/>");
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals("com.rennobex.android.parrot.mynos5.CALL_REJECTED", sent.get(sent.size() - 1).getAction());
    }

    @Test
    public void requestsAskedWhileNotConnectedAreDropped() {
        connector.getSoftwareVersion();
        connector.getHFPOptions();
        // The queue is private, so it is read by reflection. Phone.waitFor is given its isEmpty
        // check and 1000 to confirm that the two requests asked with no link do not stay queued.
        Queue<?> queue = ReflectionHelpers.getField(connector, "mRequestsQueue");
        Phone.waitFor(queue::isEmpty, 1000);
    }
}
