/*
 * Abstract headset wrapper: the constructor stores the context and listener and fetches the
 * default Bluetooth adapter, while each subclass implements connect, disconnect, device listing,
 * connection checks and close, and reports its headset service coming and going through
 * ServiceListener.
 */
package com.rennobex.android.parrot.mynos.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import java.util.List;

public abstract class BluetoothHeadset {
	
	public static final int CONNECTION_STATUS_DISCONNECTED = 0;
	/**
	 * The newest-API subclass compares platform connection states against this value, so it has to
	 * equal the platform's connected state, 2.
	 */
	public static final int CONNECTION_STATUS_CONNECTED    = 2;

		
    public interface ServiceListener {
        public void onServiceConnected();
        public void onServiceDisconnected();
    }
    
    
	protected final ServiceListener mServiceListener;
	protected final Context mContext;
	protected BluetoothAdapter mAdapter;
	
	protected BluetoothHeadset(Context context, ServiceListener l) {
		mContext = context;
		mServiceListener = l;
		mAdapter = BluetoothAdapter.getDefaultAdapter();
	}
	
	abstract public boolean connect(BluetoothDevice device);
	
	abstract public boolean disconnect(BluetoothDevice device);
	
	abstract public List<BluetoothDevice> getConnectedDevices();
	
	abstract public void close();

	abstract public boolean isConnected(BluetoothDevice device);
}
