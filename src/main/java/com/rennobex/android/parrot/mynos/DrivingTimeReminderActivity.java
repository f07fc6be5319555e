/*
 * Shows and edits the driving-time reminder that the bound service holds. When the service
 * connects, getEntityFromService reads its state into mDrivingTimeReminderEntity and
 * initUiByEntity copies it into the checkboxes and time labels. Handler messages either reload the
 * whole entity or update only the remaining-time label. User edits are never written into the
 * entity; they go out as broadcasts with ACTION_DRIVING_TIME_REMINDER and a command extra, and the
 * screen shows them until the service next sends its state.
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

import com.rennobex.android.parrot.mynos.entities.DrivingTimeReminderEntity;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;
import com.rennobex.android.parrot.mynos.utils.ConverterUtils;

public class DrivingTimeReminderActivity extends ServiceOrientedActivity  implements TimePickerDialog.OnTimeSetListener{

    private CheckBox ActivateCheckBox;

    private ParrotTextView InitialTime;

    private LinearLayout InitialTimeTimerButton;

    private ParrotTextView RemainingTime;

    private CheckBox AutoStartCheckBox;

    /**
     * Stays null until the service connects; the time-button handler returns early while it is
     * null, and initUiByEntity reads it without a check.
     */
    private DrivingTimeReminderEntity mDrivingTimeReminderEntity;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both fields are set before super.onCreate, so they already hold this screen's title and
        // layout while the superclass's onCreate runs.
        mTitleTextID = R.string.driving_time_reminder;
        layout = R.layout.driving_time_reminder_activity;
        super.onCreate(savedInstanceState);

        // The window goes fullscreen only in landscape.
        if (getScreenOrientation()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

        }
    }

    /**
     * Because the orientation must equal ORIENTATION_LANDSCAPE, the "not portrait" test adds
     * nothing, so the result is simply "orientation is landscape"; any other value, such as
     * undefined, gives false.
     */
    private boolean getScreenOrientation() {
        return ((getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) && ((getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))) ? true : false;

    }

    @Override
    protected void init() {
        ActivateCheckBox = (CheckBox) findViewById(R.id.activate);

        InitialTime = (ParrotTextView) findViewById(R.id.initial_time);

        InitialTimeTimerButton = (LinearLayout) findViewById(R.id.initial_time_button);
        InitialTimeTimerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                /* let the user pick the initial reminder time, once the service has given it */
                if (mDrivingTimeReminderEntity == null)
                    return;
                // The dialog opens on the entity's stored initial time, split into hours and
                // minutes, in 24-hour mode. The activity itself is the listener, so the chosen
                // time arrives in onTimeSet.
                TimePickerDialog mTimePickerDialog = new TimePickerDialog(DrivingTimeReminderActivity.this, DrivingTimeReminderActivity.this,
                        ConverterUtils.convertMillisToHours(mDrivingTimeReminderEntity.getInitTime()), ConverterUtils.convertMillisToMinutes(mDrivingTimeReminderEntity
                                .getInitTime()), true);
                mTimePickerDialog.setTitle(R.string.remind_me);
                mTimePickerDialog.show();
            }
        });

        RemainingTime = (ParrotTextView) findViewById(R.id.remaining_time);
        AutoStartCheckBox = (CheckBox) findViewById(R.id.auto_start);

        // The entity message reloads the whole state from the service; the time message carries a
        // Long of remaining milliseconds for the countdown label.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MinikitNeoService.MSG_DRIVING_TIME_REMINDER_UPDATE_ENTITY:
                        getEntityFromService();
                    break;

                case MinikitNeoService.MSG_DRIVING_TIME_REMINDER_UPDATE_TIME:
                    // msg.obj must be a Long holding milliseconds; any other type makes this cast
                    // throw ClassCastException.
                    RemainingTime.setText((ConverterUtils.convertMillisToTime((Long) msg.obj)));
                    break;
                default:
                    // Any other message code goes to the default Handler.
                    super.handleMessage(msg);
                }
            };
        };
    }

    /**
     * Needs a non-null entity. It is reached only through getEntityFromService.
     */
    private void initUiByEntity(){
        ActivateCheckBox.setChecked(mDrivingTimeReminderEntity.isActive());
        AutoStartCheckBox.setChecked(mDrivingTimeReminderEntity.isAutoStartNeeded());
        InitialTime.setText(ConverterUtils.convertMillisToTime(mDrivingTimeReminderEntity.getInitTime()));
        RemainingTime.setText(ConverterUtils.convertMillisToTime(mDrivingTimeReminderEntity.getRemainTime()));
    }

    private void getEntityFromService(){
        // The service must return a non-null state here, because initUiByEntity reads it straight
        // away.
        mDrivingTimeReminderEntity = mService.getDrivingTimeReminderState();
        initUiByEntity();
    }

    @Override
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        // The picked hour and minute are turned into milliseconds, shown as both the initial and
        // the remaining time, and sent as a TIME_INIT command with a long value. The cached entity
        // is left as it was, so the picker keeps opening on the old time until an entity message
        // or a reconnect reloads it.
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MinikitNeoService.ACTION_DRIVING_TIME_REMINDER);
        broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_DRIVING_TIME_REMINDER_TIME_INIT);

        long time = ConverterUtils.convertTimeToMillis(hourOfDay, minute);

        InitialTime.setText(ConverterUtils.convertMillisToTime(time));
        RemainingTime.setText(ConverterUtils.convertMillisToTime(time));

        broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_VALUE_LONG, time);
        sendBroadcast(broadcastIntent);
    }

    /**
     * The view must be a CheckBox, since it is cast without a check. The broadcast carries the
     * box's checked state after the click. Any id other than the two reminder boxes returns
     * without sending anything.
     */
    public void onCheckedChanged(View view){
        CheckBox mCheckBox = (CheckBox) view;
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MinikitNeoService.ACTION_DRIVING_TIME_REMINDER);

        switch(view.getId()){
            case R.id.activate:
                broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_DRIVING_TIME_REMINDER_ACTIVE);
                break;
            case R.id.auto_start:
                broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_COMMAND, MinikitNeoService.COMMAND_DRIVING_TIME_REMINDER_AUTORECONNECT);
                break;
                default:
                    return;
        }
        broadcastIntent.putExtra(MinikitNeoService.MINIKIT_EXTRA_VALUE_BOOLEAN, mCheckBox.isChecked());
        sendBroadcast(broadcastIntent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // super runs first; after that, getEntityFromService reads mService.
        super.onServiceConnected(name, service);
        // get the current state from the service and update UI
        getEntityFromService();
    }
}
