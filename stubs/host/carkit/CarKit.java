/*
 * Stand-in for the car kit, a Bluetooth device that this project does not rebuild. Written from the
 * app's side: it reads the requests the app writes on the RFCOMM socket ("GET /api/...", with
 * "?arg=" for setters) and answers from its own state with the XML the app parses, an
 * <answer path="..."> or a <notify path="...">.
 */
package carkit;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class CarKit {
    private static final Map<String, CarKit> KITS = new ConcurrentHashMap<String, CarKit>();

    public final String address;

    public volatile boolean connectionBusy = false;
    public volatile String softwareLanguage = "en";
    public volatile String softwareVersion = "2.1.0";
    public volatile boolean doubleHfpEnabled = false;
    public volatile boolean phoneIsMain = true;
    public volatile String mainPhoneName = "This phone";
    public volatile String secondaryPhoneName = "Other phone";
    public volatile String voiceRecognitionChoice = "Minikit";

    /** The requests the kit has received, in order. */
    public final List<String> received = new CopyOnWriteArrayList<String>();

    /** The latest connection, on which the kit's own notifications go. */
    private volatile Link current;

    /** One RFCOMM connection: answers go back on the connection the request came from. */
    private static final class Link {
        final OutputStream answers;
        final InputStream appSide;

        Link(OutputStream answers, InputStream appSide) {
            this.answers = answers;
            this.appSide = appSide;
        }
    }

    public CarKit(String address) {
        this.address = address;
    }

    /** Puts the kit in reach under its Bluetooth address. */
    public void install() {
        KITS.put(address, this);
    }

    public static CarKit at(String address) {
        return KITS.get(address);
    }

    /**
     * Joins the kit to a socket: it reads the app's requests from one pipe and answers on the other,
     * whose far end (appSide) the app reads.
     */
    public void connect(final InputStream requests, OutputStream answers, InputStream appSide) {
        final Link link = new Link(answers, appSide);
        current = link;
        Thread reader = new Thread("car kit " + address) {
            @Override
            public void run() {
                byte[] buffer = new byte[1024];
                StringBuilder pending = new StringBuilder();
                try {
                    int length;
                    while ((length = requests.read(buffer)) >= 0) {
                        pending.append(new String(buffer, 0, length, StandardCharsets.UTF_8));
                        // Requests come without separator: each starts with "GET ".
                        int next;
                        while ((next = pending.indexOf("GET ", 4)) > 0) {
                            handle(link, pending.substring(0, next));
                            pending.delete(0, next);
                        }
                        if (requests.available() == 0 && pending.length() > 0) {
                            handle(link, pending.toString());
                            pending.setLength(0);
                        }
                    }
                } catch (IOException e) {
                    // The socket closed: the kit leaves the connection.
                }
            }
        };
        reader.setDaemon(true);
        reader.start();
    }

    private void handle(Link link, String request) throws IOException {
        String target = request.trim().substring("GET ".length());
        int argAt = target.indexOf("?arg=");
        String path = argAt < 0 ? target : target.substring(0, argAt);
        String arg = argAt < 0 ? null : target.substring(argAt + "?arg=".length());
        received.add(target);
        switch (path) {
        case "/api/connection_busy/get":
            answer(link, path, "<connection_busy value=\"" + connectionBusy + "\"/>");
            break;
        case "/api/software_language/get":
            answer(link, path, "<software_language value=\"" + softwareLanguage + "\"/>");
            break;
        case "/api/software_version/get":
            answer(link, path, "<software_version value=\"" + softwareVersion + "\"/>");
            break;
        case "/api/double_hfp/get":
            answer(link, path, "<double_hfp><enabled value=\"" + doubleHfpEnabled + "\"/><is_main_phone value=\""
                    + phoneIsMain + "\"/><main_phone name=\"" + mainPhoneName + "\"/><secondary_phone name=\""
                    + secondaryPhoneName + "\"/></double_hfp>");
            break;
        case "/api/double_hfp/enabled/get":
            answer(link, path, "<double_hfp><enabled value=\"" + doubleHfpEnabled + "\"/></double_hfp>");
            break;
        case "/api/double_hfp/is_main_phone/get":
            answer(link, path, "<double_hfp><is_main_phone value=\"" + phoneIsMain + "\"/></double_hfp>");
            break;
        case "/api/voice_recognition_choice/get":
            answer(link, path, "<voice_recognition_choice value=\"" + voiceRecognitionChoice + "\"/>");
            break;
        case "/api/double_hfp/enabled/set":
            doubleHfpEnabled = Boolean.parseBoolean(arg);
            answer(link, path, "");
            notify(link, path);
            break;
        case "/api/double_hfp/main_phone/set":
            phoneIsMain = true;
            answer(link, path, "");
            notify(link, path);
            break;
        case "/api/double_hfp/main_phone/change/set":
            phoneIsMain = false;
            answer(link, path, "");
            notify(link, path);
            break;
        case "/api/voice_recognition_choice/set":
            voiceRecognitionChoice = arg;
            answer(link, path, "");
            notify(link, path);
            break;
        case "/api/prompt_custom/turnon/record/enabled/set":
        case "/api/prompt_custom/turnoff/record/enabled/set":
            answer(link, path, "");
            notify(link, "/api/prompt_custom/recordinprogress/notification/set");
            notify(link, "/api/prompt_custom/recordsuccessful/notification/set");
            break;
        case "/api/prompt_custom/turnon/play/enabled/set":
        case "/api/prompt_custom/turnoff/play/enabled/set":
        case "/api/prompt_custom/turnon/reset/enabled/set":
        case "/api/prompt_custom/turnoff/reset/enabled/set":
            answer(link, path, "");
            break;
        default:
            send(link, "<answer path=\"" + path + "\" error=\"unknown request\"/>");
            break;
        }
    }

    /** The kit ends the link, as when it is switched off. */
    public void closeLink() throws IOException {
        current.answers.close();
    }

    /** The kit's user rejects the incoming call on the kit. */
    public void rejectCall() throws IOException {
        notify(current, "/api/rejectcall/notification/set");
    }

    /** A second phone connects to the kit. */
    public void secondaryPhoneConnects(String name) throws IOException {
        secondaryPhoneName = name;
        notify(current, "/api/double_hfp/secondary_phone/notification/set");
    }

    /** Another phone takes the main phone's place. */
    public void anotherPhoneTakesMain() throws IOException {
        phoneIsMain = false;
        notify(current, "/api/double_hfp/main_phone/change/set");
    }

    private void answer(Link link, String path, String body) throws IOException {
        send(link, "<answer path=\"" + path + "\">" + body + "</answer>");
    }

    private void notify(Link link, String path) throws IOException {
        send(link, "<notify path=\"" + path + "\"/>");
    }

    /**
     * Sends one message once the app has read the previous one, so that each read of the app takes
     * one whole message, as from the radio link.
     */
    private static void send(Link link, String message) throws IOException {
        synchronized (link) {
            long end = System.currentTimeMillis() + 2000;
            while (link.appSide.available() > 0 && System.currentTimeMillis() < end) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
            }
            link.answers.write(message.getBytes(StandardCharsets.UTF_8));
            link.answers.flush();
        }
    }
}
