/*
 * The start: runs the app in Robolectric from its launcher activity, as a person uses it on a
 * phone, and prints each screen it reaches. Run it with the README's start command.
 */
package host;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.R;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import carkit.CarKit;
import updateserver.UpdateServer;

import java.time.Duration;

/**
 * Runs under Robolectric with a screen 411 dp wide and 891 dp high.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class AppStart {

    @Test
    public void run() throws Exception {
        Phone phone = new Phone();
        // The update server listens at the app's own server_url, so the search-updates tap at the
        // end reaches it.
        UpdateServer updates = new UpdateServer(RuntimeEnvironment.getApplication().getString(R.string.server_url));
        CarKit kit = new CarKit("00:1A:7D:DA:71:13");
        // The kit is paired and the position set before the first launch.
        phone.pair(kit);
        phone.moveTo(48.858093, 2.294694);

        System.out.println("== first launch");
        // The launcher screen starts the next screen itself; waitForNextScreen picks that up
        // within 5 seconds of real time.
        Activity screen = phone.launch();
        Phone.show(screen);
        screen = phone.waitForNextScreen(5000);
        phone.idle(Duration.ofSeconds(3));
        Phone.show(screen);

        System.out.println("-- tap start");
        screen.findViewById(R.id.ButtonStart).performClick();
        phone.idle(Duration.ofMillis(100));
        Phone.show(screen);
        // Ten next taps, with two seconds of app clock after each.
        for (int page = 1; page <= 10; page++) {
            System.out.println("-- tap next");
            screen.findViewById(R.id.ButtonNext).performClick();
            phone.idle(Duration.ofSeconds(2));
            Phone.show(screen);
        }
        System.out.println("-- tap the kit");
        screen.findViewById(R.id.ButtonMinikit).performClick();
        screen = phone.waitForNextScreen(1000);
        Phone.show(screen);

        System.out.println("-- back: the menu goes to the background");
        // Back leaves the menu, and the second launch starts again from the launcher screen.
        screen.onBackPressed();

        System.out.println("== second launch");
        screen = phone.launch();
        Phone.show(screen);
        screen = phone.waitForNextScreen(5000);
        Phone.show(screen);

        System.out.println("== the car kit");
        MinikitNeoService service = phone.startService("com.rennobex.android.parrot.MINIKITNEO_SERVICE");
        // Polls at most 100 times, each time 50 ms of app clock plus 50 ms of real sleep, until
        // the kit's software version has been read.
        for (int i = 0; i < 100 && service.getParamsEntity().getSoftwareVersion() == null; i++) {
            phone.idle(Duration.ofMillis(50));
            Phone.sleep(50);
        }
        System.out.println("state: " + service.getServiceState() + ", toast: " + ShadowToast.getTextOfLatestToast());
        screen.findViewById(R.id.parameters).performClick();
        screen = phone.waitForNextScreen(1000);
        Phone.show(screen);

        System.out.println("-- tap search updates (the update server stand-in answers on localhost)");
        screen.findViewById(R.id.search_updates).performClick();
        // The progress dialog is noted first, and the wait ends when a different dialog becomes
        // the latest.
        Dialog progress = ShadowDialog.getLatestDialog();
        Phone.waitFor(() -> ShadowDialog.getLatestDialog() != progress, 5000);
        System.out.println("[dialog] | " + ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText());

        // The phone shuts down before the update server stops.
        phone.shutdown();
        updates.stop();
    }
}
