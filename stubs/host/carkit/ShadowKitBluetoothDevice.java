/*
 * Host part, not app code: a Robolectric shadow for BluetoothDevice that supplies
 * createInsecureRfcommSocketToServiceRecord, which the app calls by reflection and Robolectric
 * 4.18.1 does not shadow. The socket it returns is joined to the CarKit stand-in at the device's
 * address.
 */
package carkit;

import static org.robolectric.shadow.api.Shadow.extract;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;

@Implements(BluetoothDevice.class)
public class ShadowKitBluetoothDevice extends ShadowBluetoothDevice {
    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        CarKit kit = CarKit.at(device.getAddress());
        if (kit == null) {
            throw new IOException("no device answers at " + device.getAddress());
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ReflectionHelpers.setField(socket, "mDevice", device);
        ShadowBluetoothSocket shadow = extract(socket);
        // This fails right away when no kit is installed; Android reaches the device only on
        // connect().
        kit.connect(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(), socket.getInputStream());
        return socket;
    }
}
