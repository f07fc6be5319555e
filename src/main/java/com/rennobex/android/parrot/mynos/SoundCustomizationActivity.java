package com.rennobex.android.parrot.mynos;

import android.content.ComponentName;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;
import com.rennobex.android.parrot.mynos.ui.ParrotButton;

/**
 * Custom activity for recording and playing sounds.
 */
public class SoundCustomizationActivity extends ServiceOrientedActivity {

	/** Play sound when turn on button. */
	private ImageButton mRingtoneWelcomePlayButton;

	/** Rec sound when turn on button. */
	private ImageButton mRingtoneWelcomeRecButton;

	/** Reset sound when turn on button. */
	private ParrotButton mRingtoneWelcomeResetButton;

	/** Play sound when turn off button. */
	private ImageButton mRingtoneShutOffPlayButton;

	/** Rec sound when turn off button. */
	private ImageButton mRingtoneShutOffRecButton;

	/** Reset sound when turn off button. */
	private ParrotButton mRingtoneShutOffResetButton;

	/**
	 * Status of recording.
	 */
	private boolean isRecording = false;

	private LinearLayout mRecordingLayout;

	/** {@inheritDoc} */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// These fields must be set before super.onCreate, which reads them to build the title and
		// layout.
		mTitleTextID = R.string.sound_customization;
		layout = R.layout.sound_customization_activity;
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
		// Any orientation other than landscape, including undefined or square, counts as not
		// landscape.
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
		mRingtoneWelcomePlayButton = (ImageButton) findViewById(R.id.ringtone_welcome_play);
		mRingtoneWelcomeRecButton = (ImageButton) findViewById(R.id.ringtone_welcome_rec);
		mRingtoneWelcomeResetButton = (ParrotButton) findViewById(R.id.ringtone_welcome_reset);

		mRingtoneShutOffPlayButton = (ImageButton) findViewById(R.id.ringtone_shut_off_play);
		mRingtoneShutOffRecButton = (ImageButton) findViewById(R.id.ringtone_shut_off_rec);
		mRingtoneShutOffResetButton = (ParrotButton) findViewById(R.id.ringtone_shut_off_reset);
		mRecordingLayout = (LinearLayout) findViewById(R.id.recording_layout);

		// The handler must exist before binding, since onServiceConnected registers it with the
		// service.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				//Update ui status by service status.
				case MinikitNeoService.MSG_BT_STATE_CHANGED:
					updateUIByState(mService.getServiceState());
					break;
				// Recording finished.
				case MinikitNeoService.MSG_SOUND_CUSTOMIZATION_RECORD_FINISHED:
					mRecordingLayout.setVisibility(View.INVISIBLE);
					isRecording = false;
					updateUIByState(true);
					break;
				default:
					super.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * Update UI status according to service status.
	 * @param state
	 * 					Current connection status.
	 * 
	 */
	private void updateUIByState(NeoServiceState state) {
		boolean new_state = false;
		if (state == NeoServiceState.ST_CONNECTED) {
			new_state = true;
		}
		// The recording overlay is hidden only when the connection drops; while connected it keeps
		// its current visibility.
		if (state != NeoServiceState.ST_CONNECTED) {
			mRecordingLayout.setVisibility(View.INVISIBLE);
		}
		// A state update always ends recording mode, so back and key presses work again afterward.
		isRecording = false;
		updateUIByState(new_state);
	}

	/**
	 * Update ui.
	 * @param new_state
	 * 						The new state.
	 */
	private void updateUIByState(boolean new_state) {
		// All six buttons and the container share one enabled state; a new button must be added
		// here too.
		mContainer.setEnabled(new_state);
		mRingtoneWelcomePlayButton.setEnabled(new_state);
		mRingtoneWelcomeRecButton.setEnabled(new_state);
		mRingtoneWelcomeResetButton.setEnabled(new_state);

		mRingtoneShutOffPlayButton.setEnabled(new_state);
		mRingtoneShutOffRecButton.setEnabled(new_state);
		mRingtoneShutOffResetButton.setEnabled(new_state);
	}

	/**
	 * Process click event.
	 * @param view
	 * 				The button that was clicked.
	 */
	public void onButtonClick(final View view) {
		switch (view.getId()) {
		case R.id.ringtone_welcome_play:
			mService.playTurnOn();
			break;
		// Starting a recording shows the overlay and disables every control until the record
		// finished message or a state change arrives.
		case R.id.ringtone_welcome_rec:
			mService.recordTurnOn();
			mRecordingLayout.setVisibility(View.VISIBLE);
			isRecording = true;
			updateUIByState(false);
			break;
		case R.id.ringtone_welcome_reset:
			mService.resetTurnOn();
			break;
		case R.id.ringtone_shut_off_play:
			mService.playTurnOff();
			break;
		case R.id.ringtone_shut_off_rec:
			mService.recordTurnOff();
			mRecordingLayout.setVisibility(View.VISIBLE);
			isRecording = true;
			updateUIByState(false);
			break;
		case R.id.ringtone_shut_off_reset:
			mService.resetTurnOff();
			break;
		default:
			break;
		}
	}

	/** {@inheritDoc} */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		// The parent sets mService and mBound first, so mService is non-null below.
		super.onServiceConnected(className, service);

		updateUIByState(mService.getServiceState());
	}

	/** {@inheritDoc} */
	@Override
	public void onBackPressed() {
		// Back is swallowed while recording so the user cannot leave mid-recording.
		if (!isRecording) {
			super.onBackPressed();
		}
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// All keys are consumed while recording.
		return (!isRecording) ? super.onKeyDown(keyCode, event) : true;
	}

}
