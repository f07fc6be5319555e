/*
 * Headset wrapper built on the platform BluetoothProfile proxy. The constructor asks the given
 * adapter for a HEADSET proxy, which arrives later through the callback listener and is stored for
 * the query methods. connect and disconnect do not touch the device. close releases the proxy only
 * while one is held.
 */
package com.rennobex.android.parrot.mynos.bluetooth;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;

import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
final class BluetoothHeadsetNewestApi extends BluetoothHeadset {

	private android.bluetooth.BluetoothHeadset mBluetoothHeadset;
	private BluetoothAdapter mBluetoothAdapter;
	/**
	 * Events for other profiles are ignored. The proxy field is set before the outer listener is
	 * told, so that listener can query devices at once.
	 */
	private final BluetoothProfile.ServiceListener mHeadsetServiceListener =
		new BluetoothProfile.ServiceListener() {
			public void onServiceConnected(int profile, BluetoothProfile proxy) {
				if (profile == BluetoothProfile.HEADSET) {
					mBluetoothHeadset = (android.bluetooth.BluetoothHeadset) proxy;
					mServiceListener.onServiceConnected();
				}
			}
			public void onServiceDisconnected(int profile) {
				if (profile == BluetoothProfile.HEADSET) {
					mBluetoothHeadset = null;
					mServiceListener.onServiceDisconnected();
				}
			}
		};	
	
	protected BluetoothHeadsetNewestApi(Context context,
			                            ServiceListener l,
			                            BluetoothAdapter mAdapter) {
		super(context, l);
		mBluetoothAdapter = mAdapter;
		// Binding is asynchronous, so getConnectedDevices and isConnected need onServiceConnected
		// to have run first, because both dereference the stored proxy directly.
		mBluetoothAdapter.getProfileProxy(context, 
				mHeadsetServiceListener, BluetoothProfile.HEADSET);
	}

	@Override
	@Deprecated
	public boolean connect(BluetoothDevice device) {
		// No connection attempt is made; callers always get false.
		return false;
	}

	@Override
	@Deprecated
	public boolean disconnect(BluetoothDevice device) {
		return false;
	}

	@Override
	public List<BluetoothDevice> getConnectedDevices() {
		return mBluetoothHeadset.getConnectedDevices();
	}
	
	@Override
	public boolean isConnected(BluetoothDevice device) {
		return mBluetoothHeadset.getConnectionState(device) == CONNECTION_STATUS_CONNECTED;
	}
	
	@Override
	public void close() {
		// With no proxy held (not yet bound, or already disconnected) there is nothing to release.
		if (mBluetoothHeadset != null) {
			mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
		}
	}
}
