package com.rennobex.android.parrot.mynos.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds to the headset service by intent action and talks to it over an IDL interface; mService is
 * null until bound and after disconnect.
 */
final class BluetoothHeadsetOldApi extends BluetoothHeadset {

	private IBluetoothHeadsetOldApi mService;
	private ServiceConnection mConnection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName className,
				IBinder service) {
			// This is called when the connection with the service has been
	           // established, giving us the service object we can use to
	           // interact with the service.  We are communicating with our
	           // service through an IDL interface, so get a client-side
	           // representation of that from the raw service object.
	        mService = IBluetoothHeadsetOldApi.Stub.asInterface(service);
	        if (mServiceListener != null) {
	        	mServiceListener.onServiceConnected();
	        }
		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
	           // This is called when the connection with the service has been
	           // unexpectedly disconnected.
	         mService = null;
	         if (mServiceListener != null) {
	        	mServiceListener.onServiceDisconnected();
	        }
		}

	};

	public BluetoothHeadsetOldApi(Context context,
			                      ServiceListener serviceListener) {
		super(context, serviceListener);
		// Flags 0 means the service is not started by this bind; the callback fires only if it is
		// already available.
		context.bindService(new Intent("android.bluetooth.IBluetoothHeadset"),
				            mConnection, 0);		
	}

	@Override
	public synchronized void close() {
		if (mConnection != null) {
			mContext.unbindService(mConnection);
			mConnection = null;
		}
	}
	
	@Override
	public boolean connect(BluetoothDevice device) {
		// The service is sent a disconnect first so a new connect replaces any current headset;
		// its result is ignored.
		disconnect(device);
		
		if (mService != null) {
			try {
			  return mService.connectHeadset(device);
			} catch (RemoteException e) {
			}
		}
		// Reached when unbound or when the remote call failed.
		return false;				
	}

	@Override
	public boolean disconnect(BluetoothDevice device) {
		if (mService != null) {
			try {
			  // The call takes no device, so whichever headset is current is dropped, not
			  // necessarily the one passed in.
			  mService.disconnectHeadset();
			  return true;
			} catch (Exception e) {
			}
		}
		return false;
	}		

	@Override
	public List<BluetoothDevice> getConnectedDevices() {
		// Never null: empty when unbound, on error, or when no headset is current; otherwise one
		// device at most.
		List<BluetoothDevice> mList = new ArrayList<BluetoothDevice>();
		if (mService != null) {
			try {
				BluetoothDevice mBluetoothDevice = getCurrentHeadset();
				if (mBluetoothDevice != null) {
				  mList.add(mBluetoothDevice);
				}
			} catch (Exception e) {
			}
		}		
		return mList;
	}

	/**
	 * Null when unbound, on any exception, or when the service reports no headset.
	 */
	private BluetoothDevice getCurrentHeadset() {
		if (mService != null) {
			try {
			  return mService.getCurrentHeadset();
			} catch (Exception e) {
			}
		}
		return null;
	}

	@Override
	public boolean isConnected(BluetoothDevice device) {
		boolean b = false;
		final BluetoothDevice mDevice = getCurrentHeadset();
		if (mDevice != null) {
			// Matched by address, not by object identity; a null device argument throws once a
			// headset is current.
			b = mDevice.getAddress().equals(device.getAddress());
		}
		return b;
	}
}
