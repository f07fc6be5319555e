/*
 * Displays and edits a parking chronometer whose state is held by MinikitNeoService. Once the
 * service connects, getEntityFromService copies its ChronometerEntity into the checkboxes and time
 * fields. Later MSG_CHRONOMETER_UPDATE_ENTITY messages repeat that reload, while
 * MSG_CHRONOMETER_UPDATE_TIME messages refresh only the remaining time. User changes are never
 * written to the entity here: each one goes out as a broadcast with ACTION_CHRONOMETER, a command
 * extra and a long or boolean value. The two time rows share one TimePickerDialog listener, and
 * mCurrentTimeSelectorType tells onTimeSet which row opened the dialog.
 */
package com.rennobex.android.parrot.mynos;

import android.app.TimePickerDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import com.rennobex.android.parrot.mynos.entities.ChronometerEntity;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;
import com.rennobex.android.parrot.mynos.utils.ConverterUtils;

public class ChronometerActivity extends ServiceOrientedActivity implements TimePickerDialog.OnTimeSetListener {

	private CheckBox ActivateCheckBox;
	private CheckBox RingAlertCheckBox;
	private CheckBox AutomaticStopCheckBox;

	private ParrotTextView InitialTime;
	private ParrotTextView RemainingTime;
	private ParrotTextView LeftTime;

	private LinearLayout InitialTimeTimerButton;
	private LinearLayout LeftTimeButton;

	private ChronometerEntity mChronometerEntity;

	/**
	 * The row that opens the time picker sets this just before showing it, and onTimeSet reads it
	 * to choose between the initial-time and time-left commands.
	 */
	private TimeSelectorType mCurrentTimeSelectorType;

	public enum TimeSelectorType {
		INIT, Left
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitleTextID = R.string.chronometer_of_parking;
		layout = R.layout.chronometer_activity;
		super.onCreate(savedInstanceState);

		/* Set Full Scree */
		if (getScreenOrientation())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	private boolean getScreenOrientation() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT && getResources()
				.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Needs mService to be connected. It is called from onServiceConnected and from the
	 * entity-update message, and it replaces the local entity wholesale before redrawing from it.
	 */
	private void getEntityFromService() {
		mChronometerEntity = mService.getChronometerState();
		initUiByEntity();
	}

	@Override
	protected void init() {
		ActivateCheckBox = (CheckBox) findViewById(R.id.activate);

		InitialTime = (ParrotTextView) findViewById(R.id.initial_time);
		InitialTimeTimerButton = (LinearLayout) findViewById(R.id.initial_time_button);
		InitialTimeTimerButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentTimeSelectorType = TimeSelectorType.INIT;

				// Dialogs read mChronometerEntity, which is null until the service connects; a tap
				// before that does nothing.
				if (mChronometerEntity == null)
					return;
				// The dialog opens at the current initial time split into hours and minutes, in
				// 24-hour mode (the final true).
				new TimePickerDialog(ChronometerActivity.this, ChronometerActivity.this, ConverterUtils
						.convertMillisToHours(mChronometerEntity.getInitTime()), ConverterUtils
						.convertMillisToMinutes(mChronometerEntity.getInitTime()), true).show();
			}
		});

		RemainingTime = (ParrotTextView) findViewById(R.id.remaining_time);
		RingAlertCheckBox = (CheckBox) findViewById(R.id.ring_alert);

		LeftTime = (ParrotTextView) findViewById(R.id.time_left);
		LeftTimeButton = (LinearLayout) findViewById(R.id.time_left_button);
		LeftTimeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mCurrentTimeSelectorType = TimeSelectorType.Left;

				if (mChronometerEntity == null)
					return;
				// Opens at the current time left, again in 24-hour mode.
				new TimePickerDialog(ChronometerActivity.this, ChronometerActivity.this, ConverterUtils
						.convertMillisToHours(mChronometerEntity.getLeftTime()), ConverterUtils
						.convertMillisToMinutes(mChronometerEntity.getLeftTime()), true).show();
			}
		});

		AutomaticStopCheckBox = (CheckBox) findViewById(R.id.automatic_stop);

		// The entity message reloads the whole state from the service; the time message carries
		// only the remaining time as a Long in obj.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MinikitNeoService.MSG_CHRONOMETER_UPDATE_ENTITY: {
					getEntityFromService();
					break;
				}
				case MinikitNeoService.MSG_CHRONOMETER_UPDATE_TIME:
					RemainingTime.setText(ConverterUtils.convertMillisToTime((Long) msg.obj));
					break;
				default:
					super.handleMessage(msg);
				}
			}
		};
	}

	/**
	 * Overwrites every control from mChronometerEntity, so it must not run while the entity is
	 * still null.
	 */
	private void initUiByEntity() {
		ActivateCheckBox.setChecked(mChronometerEntity.isActive());
		AutomaticStopCheckBox.setChecked(mChronometerEntity.isStopNeeded());
		RingAlertCheckBox.setChecked(mChronometerEntity.isAlertNeeded());

		InitialTime.setText(ConverterUtils.convertMillisToTime(mChronometerEntity.getInitTime()));
		RemainingTime.setText(ConverterUtils.convertMillisToTime(mChronometerEntity.getRemainTime()));
		LeftTime.setText(ConverterUtils.convertMillisToTime(mChronometerEntity.getLeftTime()));
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		// Both cases send one broadcast carrying the chosen time in milliseconds under
		// MINIKIT_EXTRA_VALUE_LONG. The on-screen text is updated at once, without waiting for the
		// service to report back.
		Intent broadcastIntent = new Intent();

		broadcastIntent.setAction(MinikitNeoService.ACTION_CHRONOMETER);
		long time = ConverterUtils.convertTimeToMillis(hourOfDay, minute);

		switch (mCurrentTimeSelectorType) {
		case INIT: {
			broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_CHRONOMETER_TIME_INIT);

			// A new initial time is also shown as the remaining time, so both rows show the same
			// value until the service sends MSG_CHRONOMETER_UPDATE_TIME.
			InitialTime.setText(ConverterUtils.convertMillisToTime(time));
			RemainingTime.setText(ConverterUtils.convertMillisToTime(time));
			break;
		}
		case Left: {
			broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_CHRONOMETER_TIME_LEFT);

			LeftTime.setText(ConverterUtils.convertMillisToTime(time));
			break;
		}
		}

		broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_VALUE_LONG, time);
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Maps each checkbox id to its chronometer command and broadcasts the checked state as a
	 * boolean; an unknown id returns before anything is sent.
	 */
	public void onCheckedChanged(View view) {
		CheckBox mCheckBox = (CheckBox) view;
		Intent broadcastIntent = new Intent();
		broadcastIntent.setAction(MinikitNeoService.ACTION_CHRONOMETER);
		switch (mCheckBox.getId()) {
		case R.id.activate: {
			broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_CHRONOMETER_ACTIVE);
			break;
		}
		case R.id.ring_alert: {
			broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_CHRONOMETER_ALERT);
			break;
		}

		case R.id.automatic_stop: {
			broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_CHRONOMETER_AUTOMATIC_STOP);
			break;
		}

		default:
			return;
		}
		broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_VALUE_BOOLEAN, mCheckBox.isChecked());
		sendBroadcast(broadcastIntent);
	}

	/**
	 * Calls super first, then loads the starting state through getEntityFromService, which reads
	 * mService.
	 */
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);
		getEntityFromService();
	}

}
