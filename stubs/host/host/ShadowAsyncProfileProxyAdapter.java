/*
 * Host part, not app code: Robolectric hands a profile proxy to its listener inside
 * getProfileProxy, while Android connects it later, from the main thread. This shadow posts the
 * hand-over to the main looper, as Android does.
 */
package host;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;

@Implements(BluetoothAdapter.class)
public class ShadowAsyncProfileProxyAdapter extends ShadowBluetoothAdapter {

    @Implementation
    @Override
    protected boolean getProfileProxy(final Context context, final BluetoothProfile.ServiceListener listener,
            final int profile) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ShadowAsyncProfileProxyAdapter.super.getProfileProxy(context, listener, profile);
            }
        });
        // This always returns true; Android returns false for a null context or listener.
        return true;
    }
}
