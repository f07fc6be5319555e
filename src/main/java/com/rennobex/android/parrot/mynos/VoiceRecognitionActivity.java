package com.rennobex.android.parrot.mynos;

import android.content.ComponentName;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.RadioButton;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;

/**
 * Custom class for controlling the voice recognition.
 */
public class VoiceRecognitionActivity extends ServiceOrientedActivity {

	/** Phone voice recognition radio button. */
	private RadioButton mPhoneRadioButton;

	/** Minikit voice recognition radio button. */
	private RadioButton mMinikitRadioButton;

	/** Voice Recognition status. */
	private boolean mVoiceRecognitionMode;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitleTextID = R.string.voice_recognition_choice;
		layout = R.layout.voice_recognition_activity;
		super.onCreate(savedInstanceState);

		if (getScreenOrientation()) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * Detect the orientation of the screen. 
	 * @return
	 * 			Weather the screen is landscape.
	 */
	private boolean getScreenOrientation() {
		boolean isLandscape = false;
		if (getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) {
			if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
				isLandscape = true;
			}
		}
		return isLandscape;
	}

	/** {@inheritDoc} */
	@Override
	protected void init() {
		mPhoneRadioButton = (RadioButton) findViewById(R.id.radio0);
		mMinikitRadioButton = (RadioButton) findViewById(R.id.radio1);

		// The voice recognition message carries a Boolean with the new mode in obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Service status changed.
				case MinikitNeoService.MSG_BT_STATE_CHANGED:
					updateUIByState(mService.getServiceState());
					break;
				// Voice recognition mode changed.
				case MinikitNeoService.MSG_VOICE_RECOGNITION_STATE:
					// obj must be a Boolean; null or another type throws here.
					mVoiceRecognitionMode = ((Boolean) msg.obj).booleanValue();
					updateUIByEntity();
					break;
				default:
					super.handleMessage(msg);
				}
			}
		};

	}

	/**
	 * Process click events.
	 * @param view
	 * 				The button that was clicked.
	 */
	public void onCheckedChanged(View view) {
		// The service is asked to change mode and the other radio is cleared by hand, because
		// these buttons are not grouped.
		switch (view.getId()) {
		case R.id.radio0:
			mService.changeVoiceRecognitionMode(false);
			mMinikitRadioButton.setChecked(false);
			break;
		case R.id.radio1:
			mService.changeVoiceRecognitionMode(true);
			mPhoneRadioButton.setChecked(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Update activity state according to the connection state.
	 * @param state
	 * 					Activity State.
	 */
	private void updateUIByState(NeoServiceState state) {
		boolean new_state = false;
		if (state == NeoServiceState.ST_CONNECTED) {
			new_state = true;
		}
		mContainer.setEnabled(new_state);
		mPhoneRadioButton.setEnabled(new_state);
		mMinikitRadioButton.setEnabled(new_state);
	}

	/**
	 * Update ui.
	 */
	private void updateUIByEntity() {
		// false means phone recognition and true means minikit, matching the values sent in
		// onCheckedChanged.
		if (mVoiceRecognitionMode == false) {
			mPhoneRadioButton.setChecked(true);
			mMinikitRadioButton.setChecked(false);
		} else {
			mPhoneRadioButton.setChecked(false);
			mMinikitRadioButton.setChecked(true);
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);

		// Update ui.
		updateUIByState(mService.getServiceState());
		// The mode is read once on connect; later changes arrive through the handler.
		mVoiceRecognitionMode = mService.getVoiceRecognitionMode();
		updateUIByEntity();
	}

}
