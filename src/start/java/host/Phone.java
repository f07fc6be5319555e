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
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;

import carkit.CarKit;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

public class Phone {
    private final Application app = RuntimeEnvironment.getApplication();
    private BluetoothHeadset headset;
    private final List<ServiceController<? extends Service>> services = new ArrayList<ServiceController<? extends Service>>();
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<ActivityController<? extends Activity>>();

    /** A phone with the app installed: what its manifest asks for is granted, as before Android 6. */
    public Phone() {
        // Reset first, so places made known to an earlier Phone do not carry over.
        ShadowPlaceGeocoder.reset();
        try {
            // Every permission the manifest requests is granted up front, so no runtime permission
            // prompt appears.
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package always resolves; reaching this means the test setup is broken.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Bluetooth on, the kit paired and connected through the headset profile, its RFCOMM socket
     * joined to the stand-in.
     */
    public BluetoothDevice pair(CarKit kit) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(kit.address);
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(device)));
        // A shadow-built headset proxy; screens and services that ask for the headset profile get
        // this instance.
        headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(device);
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        kit.install();
        return device;
    }

    /** The kit connects or disconnects over the headset profile, and the system says so. */
    public void headset(BluetoothDevice device, boolean connected) {
        int state = connected ? BluetoothProfile.STATE_CONNECTED : BluetoothProfile.STATE_DISCONNECTED;
        // The proxy's state changes before the broadcast, so a receiver that queries the proxy
        // already sees the new state.
        shadowOf(headset).addDevice(device, state);
        Intent change = new Intent(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        change.putExtra(BluetoothDevice.EXTRA_DEVICE, device);
        change.putExtra(BluetoothProfile.EXTRA_STATE, state);
        app.sendBroadcast(change);
    }

    /** The phone's position, as its location provider reports it. */
    public void moveTo(double latitude, double longitude) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both wall time and elapsed realtime are set, so the fix reads as current.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(manager).simulateLocation(location);
        // Runs the main thread so location listeners have the fix before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A place the phone's geocoder knows, with its address lines. */
    public void knowPlace(double latitude, double longitude, String... lines) {
        ShadowPlaceGeocoder.know(latitude, longitude, lines);
    }

    /** Taps the app's icon: the launcher activity starts as the front screen. */
    public Activity launch() {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Starts the activity an intent names, as the system does, and runs what it asks for. */
    public Activity start(Intent intent) {
        try {
            // The intent must name its component; an implicit intent has none and fails here.
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
            screens.add(controller);
            // Services the new screen asked for in onCreate are started now, so its bindings find
            // a binder.
            startRequestedServices();
            idle(Duration.ofMillis(100));
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Opens one of the app's screens, as its menu button does. */
    public <T extends Activity> T open(Class<T> screen) {
        return screen.cast(start(new Intent(app, screen)));
    }

    /**
     * Starts each service the app asked for and serves its binder to the screens that bind it; a
     * service already running gets the new start command, as on a phone.
     */
    public void startRequestedServices() {
        Intent request;
        // Drains every queued start request, including ones queued while earlier ones were being
        // started.
        while ((request = shadowOf(app).getNextStartedService()) != null) {
            // The service must be declared in the manifest; otherwise resolveService returns no
            // match and this fails.
            ResolveInfo info = app.getPackageManager().resolveService(request, 0);
            ComponentName name = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            ServiceController<? extends Service> running = running(name);
            if (running != null) {
                // A running service is not rebuilt; it only gets another start command, with start
                // id 2 on every repeat.
                running.startCommand(0, 2);
                continue;
            }
            try {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                ServiceController<? extends Service> service = Robolectric.buildService(type, request).create().startCommand(0, 1);
                services.add(service);
                // onBind runs once, with the first start intent; later binds to this name get the
                // same binder.
                shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(request));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private ServiceController<? extends Service> running(ComponentName name) {
        for (ServiceController<? extends Service> service : services) {
            // Matched by class name alone, so one controller stands for each service class.
            if (service.get().getClass().getName().equals(name.getClassName())) {
                return service;
            }
        }
        return null;
    }


    /** The app's service, started as the splash screen starts it. */
    public <T extends Service> T startService(String action) {
        app.startService(new Intent(action));
        startRequestedServices();
        @SuppressWarnings("unchecked")
        T service = (T) services.get(services.size() - 1).get();
        return service;
    }

    /** Ends the services that stopped themselves, as the system does once they are stopped. */
    public void endStoppedServices() {
        // Iterates over a copy because stopped services are removed from the list inside the loop.
        for (ServiceController<? extends Service> service : new ArrayList<ServiceController<? extends Service>>(services)) {
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                services.remove(service);
            }
        }
    }

    /** Switches the phone off: the app's services end and their threads with them. */
    public void shutdown() {
        for (ActivityController<? extends Activity> screen : screens) {
            // Screens the app already destroyed are skipped; the rest go through pause, stop and
            // destroy.
            if (!screen.get().isDestroyed()) {
                screen.pause().stop().destroy();
            }
        }
        screens.clear();
        for (ServiceController<? extends Service> service : services) {
            service.destroy();
        }
        services.clear();
        // What the app's threads still hand to the main thread runs now, while the screens live.
        sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits in real time, running the main thread, until the condition holds. */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        // The condition is checked at least once, even with a zero timeout: waitFor(() -> true, 0)
        // just runs the main thread once.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            // Checked after the condition, so a condition that turns true at the last moment still
            // passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + timeoutMillis + " ms");
            }
            sleep(10);
        }
    }

    /** Runs the main thread for the given time of the app's clock. */
    public void idle(Duration time) {
        // Advances only the app's clock; the app's other threads get no extra real time.
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Waits in real time, running the main thread, for the next screen the app starts. */
    public Activity waitForNextScreen(long timeoutMillis) {
        // A one-element array carries the intent out of the lambda, which can only read captured
        // locals.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            // Services requested while waiting are started too, since the next screen may bind
            // them.
            startRequestedServices();
            return (next[0] = shadowOf(app).getNextStartedActivity()) != null;
        }, timeoutMillis);
        return start(next[0]);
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
        // A hidden or gone view hides its whole subtree, so children are not visited.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts with a visible area count; views clipped or scrolled off screen are
        // left out.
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
