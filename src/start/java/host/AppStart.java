/*
 * The start: runs the app in Robolectric from its launcher activity, as a person uses it on a
 * phone, and prints each screen it reaches. Run it with the README's start command.
 */
package host;

import android.app.Activity;
import android.view.View;

import com.rennobex.android.parrot.mynos.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        Phone phone = new Phone();

        System.out.println("== first launch");
        Activity screen = phone.launch();
        Phone.show(screen);
        screen = phone.waitForNextScreen(5000);
        phone.idle(Duration.ofSeconds(3));
        Phone.show(screen);

        System.out.println("-- tap start");
        screen.findViewById(R.id.ButtonStart).performClick();
        phone.idle(Duration.ofMillis(100));
        Phone.show(screen);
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
        screen.onBackPressed();

        System.out.println("== second launch");
        screen = phone.launch();
        Phone.show(screen);
        screen = phone.waitForNextScreen(5000);
        Phone.show(screen);
    }
}
