package com.rennobex.android.parrot.mynos.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rennobex.android.parrot.mynos.entities.AutoReplyEntity;

/**
 * Class-receiver for incoming calls
 */
public class CallReceiver extends BroadcastReceiver {
	private AutoReplyEntity en;
	/** The one listener at work; each broadcast replaces it, so they do not pile up. */
	private static PhoneStateListener callStateListener;

	@Override
	public void onReceive(Context context, Intent intent) {
		// A new entity and a new listener are created on every broadcast, and the earlier listener
		// is unregistered.
		en = new AutoReplyEntity(context);
		Log.i("SMS", "onreciev");
		
		//make phone state listener
		TelephonyManager telephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		if (callStateListener != null)
			telephony.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
		callStateListener = new PhoneStateListener() {

			public void onCallStateChanged(int state, String incomingNumber) {
				super.onCallStateChanged(state, incomingNumber);
				//Stores the last number that has called
				if (state == TelephonyManager.CALL_STATE_RINGING)
					en.setLastNumber(incomingNumber);
				Log.i("SMS", "gettin number=" + incomingNumber);
			}
		};
		telephony.listen(callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

}
