/*
 * Host part, not app code: plays the phone around the app in Robolectric. It launches the
 * launcher activity, starts the services the app asks for and hands their binders to the screens
 * that bind them, lets real time pass for the app's own timers, and shows each screen it reaches.
 */
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<Service> services = new ArrayList<Service>();

    /** A phone with the app installed: what its manifest asks for is granted, as before Android 6. */
    public Phone() {
        try {
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps the app's icon: the launcher activity starts as the front screen. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity an intent names, as the system does, and runs what it asks for. */
    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            startRequestedServices();
            idle(Duration.ofMillis(100));
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts each service the app asked for and serves its binder to the screens that bind it. */
    public void startRequestedServices() {
        Intent request;
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            ResolveInfo info = app.getPackageManager().resolveService(request, 0);
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                Service service = Robolectric.buildService(type, request).create().startCommand(0, 1).get();
                services.add(service);
                shadowOf(app).setComponentNameAndServiceForBindService(name, service.onBind(request));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public List<Service> services() {
        return services;
    }

    /** Runs the main thread for the given time of the app's clock. */
    public void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Waits in real time, running the main thread, for the next screen the app starts. */
    public Activity waitForNextScreen(long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            startRequestedServices();
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) {
                return start(next);
            }
            sleep(20);
        }
        throw new IllegalStateException("no new screen in " + timeoutMillis + " ms");
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Prints the screen's name and the texts a person sees on it. */
    public static void show(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // A frame is drawn first, as the phone does, so scrolls in progress reach their place.
        screen.draw(new Canvas(Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888)));
        StringBuilder texts = new StringBuilder();
        collect(screen, texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + texts);
    }

    private static void collect(View view, StringBuilder texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0
                && view.getGlobalVisibleRect(new Rect())) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }
}
