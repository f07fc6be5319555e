package com.rennobex.android.parrot.mynos.bluetooth;

import android.bluetooth.BluetoothDevice;

/**
 * The headset service that BluetoothHeadsetOldApi binds on systems before the profile proxy.
 */
interface IBluetoothHeadsetOldApi {
    boolean connectHeadset(in BluetoothDevice device);
    void disconnectHeadset();
    BluetoothDevice getCurrentHeadset();
}
