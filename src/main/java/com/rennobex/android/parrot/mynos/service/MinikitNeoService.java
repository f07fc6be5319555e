package com.rennobex.android.parrot.mynos.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.rennobex.android.parrot.mynos.ChronometerActivity;
import com.rennobex.android.parrot.mynos.DrivingTimeReminderActivity;
import com.rennobex.android.parrot.mynos.MainActivity;
import com.rennobex.android.parrot.mynos.Manifest;
import com.rennobex.android.parrot.mynos.R;
import com.rennobex.android.parrot.mynos.bluetooth.Connector;
import com.rennobex.android.parrot.mynos.entities.AutoReplyEntity;
import com.rennobex.android.parrot.mynos.entities.ChronometerEntity;
import com.rennobex.android.parrot.mynos.entities.DoubleHFPEntity;
import com.rennobex.android.parrot.mynos.entities.DrivingTimeReminderEntity;
import com.rennobex.android.parrot.mynos.entities.LocationEntity;
import com.rennobex.android.parrot.mynos.entities.ParamsEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is main service of MyNos application. It control all functionality: working with chronometer and driving
 * time reminder from different states of application, working with MINI-KIT NEO via bluetooth, control
 * bluetooth state, reject receiving calls with automatic sending SMS to incoming numbers and etc.
 * 
 */
public class MinikitNeoService extends Service {

    /**
     * These codes are shared with the registered handlers, so each value must stay distinct.
     */
    public static final int MSG_BT_STATE_CHANGED = 1;
    public static final int MSG_PARAMETERS_CHANGED = 20;
    public static final int MSG_HFP_STATE = 30;
    public static final int MSG_HFP_MAIN_PHONE_STATE = 31;
    public static final int MSG_HFP_MAIN_PHONE = 32;
    public static final int MSG_HFP_SECONDARY_PHONE = 33;
    public static final int MSG_CHRONOMETER_UPDATE_ENTITY = 11;
    public static final int MSG_CHRONOMETER_UPDATE_TIME = 12;
    public static final int MSG_DRIVING_TIME_REMINDER_UPDATE_ENTITY = 41;
    public static final int MSG_DRIVING_TIME_REMINDER_UPDATE_TIME = 42;
    public static final int MSG_SOUND_CUSTOMIZATION_RECORD_FINISHED = 60;
    public static final int MSG_VOICE_RECOGNITION_STATE = 70;

    // Keys for communication activities with chronometer and driving time reminder: what command we have to execute
    public static final String MINIKIT_EXTRA_COMMAND = "command";
    public static final String MINIKIT_EXTRA_VALUE_BOOLEAN = "mynos_bool";
    public static final String MINIKIT_EXTRA_VALUE_LONG = "mynos_long";

    // Action-strings for communication activities with chronometer and driving time reminder
    public static final String ACTION_CHRONOMETER = "com.rennobex.android.parrot.mynos.chronometer";
    public static final String ACTION_DRIVING_TIME_REMINDER = "com.rennobex.android.parrot.mynos.driving_reminder";
    public static final String ACTION_APPLICATION_CLOSED = "com.rennobex.android.parrot.mynos.app_closed";
    public static final String ACTION_CALL_REJECTED = "com.rennobex.android.parrot.mynos5.CALL_REJECTED";
    public static final String ACTION_PHONE_STATE = "android.intent.action.PHONE_STATE";

    // Command-strings about switching chronometer and driving time reminder on and off
    public static final String COMMAND_CHRONOMETER_ACTIVE = "chronometer.active";
    public static final String COMMAND_CHRONOMETER_ALERT = "chronometer.alert";
    public static final String COMMAND_CHRONOMETER_AUTOMATIC_STOP = "chronometer.stop";
    public static final String COMMAND_CHRONOMETER_TIME_INIT = "chronometer.time_init";
    public static final String COMMAND_CHRONOMETER_TIME_LEFT = "chronometer.time_left";
    public static final String COMMAND_DRIVING_TIME_REMINDER_ACTIVE = "driving_reminder.active";
    public static final String COMMAND_DRIVING_TIME_REMINDER_AUTORECONNECT = "driving_reminder.stop";
    public static final String COMMAND_DRIVING_TIME_REMINDER_TIME_INIT = "driving_reminder.time_init";

    // List of handlers, which are working as callBacks from MinikitNeoService; copy-on-write, since the chronometer and
    // reminder threads go through it while screens register and unregister
    private List<Handler> mCallBackList = new CopyOnWriteArrayList<Handler>();

    // Main handler for all services, bluetooth and notifications
    private final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_BT_STATE_CHANGED:
                // The auto-reply filter is reset on each new connection.
                if (mConnector.getState() == NeoServiceState.ST_CONNECTED) {
                    mAutoReplyEntity.resetFilter();
                }
                // If bluetooth were connected again, then here it connected again to MINI-KIT NEO. It means that
                // we should turn on driving time reminder again (if it is turned on).
                if (mConnector.getState() == NeoServiceState.ST_CONNECTED && mDrivingTimeReminderEntity.isActive()) {
                    // The old reminder thread is stopped before a new one starts. Two threads
                    // would otherwise decrement the same entity twice per tick.
                    exitDrivingTimeReninder();
                    // The last time stamp is moved to now, so the time spent disconnected is not
                    // counted as driving time.
                    mDrivingTimeReminderEntity.setLastTime(System.currentTimeMillis());
                    mDrivingTimeReminderThread = new DrivingTimeReminderThread();
                    mDrivingTimeReminderThread.start();
                }
                // If we lose bluetooth connection for something reason, then driving time reminder will not work
                if (mConnector.getState() != NeoServiceState.ST_CONNECTED && mDrivingTimeReminderEntity.isActive()) {
                    // Without a connection the reminder thread is stopped and the entity
                    // restarted, so it resumes from the restart state on the next connect.
                    exitDrivingTimeReninder();
                    mDrivingTimeReminderEntity.makeRestart();
                }
                // Call all registered handlers about changing bluetooth connection state
                for (Handler currentHandler : mCallBackList) {
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_BT_STATE_CHANGED));
                }
                // If the chronometer has to be stopped automatically on connection, then we need to switch it off
                // in the service
                if (mConnector.getState() == NeoServiceState.ST_CONNECTED && mChronometerEntity.isActive()
                        && mChronometerEntity.isStopNeeded()) {
                    // The thread is stopped before the flag is cleared, so it does not send its
                    // own UPDATE_ENTITY as well. The one below is sent instead.
                    exitChronometer();
                    mChronometerEntity.setActive(false);
                    for (Handler currentHandler : mCallBackList) {
                        currentHandler.sendMessage(currentHandler.obtainMessage(MSG_CHRONOMETER_UPDATE_ENTITY));
                    }
                }
                break;
            case MSG_PARAMETERS_CHANGED:
                for (Handler currentHandler : mCallBackList) {
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_PARAMETERS_CHANGED));
                }
                break;
            case MSG_HFP_STATE:
                for (Handler currentHandler : mCallBackList) {
                    // The same msg.obj instance is passed to every handler, not a copy per
                    // handler.
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_HFP_STATE, msg.obj));
                }
                break;
            case MSG_HFP_MAIN_PHONE_STATE:
                for (Handler currentHandler : mCallBackList) {
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_HFP_MAIN_PHONE_STATE, msg.obj));
                }
                break;
            case MSG_HFP_MAIN_PHONE:
                for (Handler currentHandler : mCallBackList) {
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_HFP_MAIN_PHONE, msg.obj));
                }
                break;
            case MSG_HFP_SECONDARY_PHONE:
                for (Handler currentHandler : mCallBackList) {
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_HFP_SECONDARY_PHONE, msg.obj));
                }
                break;
            case MSG_SOUND_CUSTOMIZATION_RECORD_FINISHED:
                for (Handler currentHandler : mCallBackList) {
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_SOUND_CUSTOMIZATION_RECORD_FINISHED));
                }
                break;
            case MSG_VOICE_RECOGNITION_STATE:
                for (Handler currentHandler : mCallBackList) {
                    currentHandler.sendMessage(currentHandler.obtainMessage(MSG_VOICE_RECOGNITION_STATE, msg.obj));
                }
                break;
            default:
                super.handleMessage(msg);
                break;
            }
        }
    };

    // Binder for binding main MINI-KIT services
    private final IBinder mBinder = new MiniKitNeoBinder();

    // ID of chronometer notification
    private final int NOTIFICATION_ID_CHRONOMETER = 2;
    // ID of driving time reminder's notification
    private final int NOTIFICATION_ID_DRIVING_TIME_REMINDER = 3;

    // Used for working connection to MINI-KIT NEO
    private Connector mConnector;

    // Chronometer's main entity for calculating all time-events in MyNos app
    private ChronometerEntity mChronometerEntity;
    // Thread for manipulating time-events of chronometer, it allows to change all tie stamps from different
    // application activities and to work in background when all parking activities are at onPause or onStop states
    private ChronometerThread mChronometerThread;

    // Driving time reminder's main entity for calculating all time-events in MyNos app
    private DrivingTimeReminderEntity mDrivingTimeReminderEntity;
    // Thread for manipulating time-events of driving time reminder, it allows to change all tie stamps from different
    // application activities and to work in background when all parking activities are at onPause or onStop states
    private DrivingTimeReminderThread mDrivingTimeReminderThread;

    private AutoReplyEntity mAutoReplyEntity;

    /**
     * register Hadler as callBack
     * 
     * @param mHandler
     */
    public void registerCallBack(Handler mHandler) {
        // A handler registered twice gets every message twice. Unregistering removes only one of
        // its entries.
        mCallBackList.add(mHandler);
    }

    /**
     * unregister Hadler as callBack
     * 
     * @param mHandler
     */
    public void unRegisterCallBack(Handler mHandler) {
        // Removing a handler that was never registered has no effect.
        mCallBackList.remove(mHandler);
    }

    /**
     * @return Current Chronometer entity
     */
    public ChronometerEntity getChronometerState() {
        return mChronometerEntity;
    }

    /**
     * @return Last known locations
     */
    public LocationEntity getLastKnowLocation() {
        return mConnector.getLastKnownLocation();
    }

    /**
     * @return Current HFP options from MINI-KIT NEO
     */
    public DoubleHFPEntity getHFPOptionsEntity() {
        return mConnector.getHFPOptionsEntity();
    }

    /**
     * Update HFP options from MINI-KIT NEO
     */
    public void updateHFPOptions() {
        mConnector.getHFPOptions();
    }

    /**
     * Set current HFP options to MINI-KIT NEO
     * 
     * @param newState
     *            - new state of HFP connection, which should be set in MINI-KIT NEO
     */
    public void setHFPState(boolean newState) {
        mConnector.setHFPState(newState);
    }

    /**
     * Set current main phone
     * 
     * @param newState
     *            - new state of main phone, which should be set in MINI-KIT NEO
     */
    public void setMainPhone(boolean newState) {
        mConnector.setMainPhone(newState);
    }

    /**
     * @return Current state of bluetooth connection
     */
    public NeoServiceState getServiceState() {
        return mConnector.getState();
    }

    /**
     * @return Current entity of MINI-KIT's parameters
     */
    public ParamsEntity getParamsEntity() {
        return mConnector.getParamsEntity();
    }

    /**
     * Update info about software language of MINI-KIT NEO
     */
    public void updateSoftwareLanguage() {
        mConnector.getSoftwareLanguage();
    }

    /**
     * Update info about software version of MINI-KIT NEO
     */
    public void updateSoftwareVersion() {
        mConnector.getSoftwareVersion();
    }

    /**
     * @return Current entity of driving time reminder
     */
    public DrivingTimeReminderEntity getDrivingTimeReminderState() {
        return mDrivingTimeReminderEntity;
    }

    /**
     * Play turn on sound from MINI-KIT NEO
     */
    public void playTurnOn() {
        mConnector.playTurnOn();
    }

    /**
     * Record turn on sound for MINI-KIT NEO
     */
    public void recordTurnOn() {
        mConnector.recordTurnOn();
    }

    /**
     * Reset turn on sound
     */
    public void resetTurnOn() {
        mConnector.resetTurnOn();
    }

    public void playTurnOff() {
        mConnector.playTurnOff();
    }

    public void recordTurnOff() {
        mConnector.recordTurnOff();
    }

    public void resetTurnOff() {
        mConnector.resetTurnOff();
    }

    public boolean getVoiceRecognitionMode() {
        return mConnector.getVoiceRecognitionMode();
    }

    public void changeVoiceRecognitionMode(boolean new_state) {
        mConnector.changeVoiceRecognitionMode(new_state);
    }

    /**
     * This binder hands out the service object itself, so it works only for clients in the same
     * process.
     */
    public class MiniKitNeoBinder extends Binder {
        public MinikitNeoService getService() {
            return MinikitNeoService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    @Override
    public void onCreate() {
        // The service is put in the foreground first, before any receiver or connection is set up.
        startServiceForeground();

        mAutoReplyEntity = new AutoReplyEntity(this);
        mChronometerEntity = new ChronometerEntity();
        mDrivingTimeReminderEntity = new DrivingTimeReminderEntity();
        IntentFilter chronometerFilter = new IntentFilter();
        chronometerFilter.addAction(ACTION_APPLICATION_CLOSED);
        chronometerFilter.addAction(ACTION_CHRONOMETER);
        chronometerFilter.addAction(ACTION_DRIVING_TIME_REMINDER);
        // This receiver may reference mConnector before it is assigned below. Broadcasts are
        // handled on the main thread, so none reaches it before onCreate returns.
        registerReceiver(mMinikitNeoReceiver, chronometerFilter);

        // The connector reports state changes through mHandler, so every connector event is fanned
        // out to the registered callbacks.
        mConnector = new Connector(mHandler, getApplicationContext());
        IntentFilter bluetoothDeviceFilter = new IntentFilter();
        bluetoothDeviceFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        bluetoothDeviceFilter.addAction(ACTION_DEVICE_STATE_CHANGED_NEW_API);
        bluetoothDeviceFilter.addAction(ACTION_DEVICE_STATE_CHANGED_OLD_API);
        registerReceiver(mBluetoothStateReceiver, bluetoothDeviceFilter);

        IntentFilter telephonyFilter = new IntentFilter();
        telephonyFilter.addAction(ACTION_SMS_RECEIVED);
        registerReceiver(mTelefonyReceiver, telephonyFilter);
        // Only this app may say a call was rejected, since the answer is a paid SMS.
        registerReceiver(mTelefonyReceiver, new IntentFilter(ACTION_CALL_REJECTED),
                Manifest.permission.MINIKITNEO_PERMISSION, null);

        IntentFilter autosmsfilter = new IntentFilter();
        autosmsfilter.addAction(ACTION_PHONE_STATE);
        registerReceiver(mAutoSmsSend, autosmsfilter);
    }

    /**
     * This receiver is used for communication with activities from main app. It allows to turn on or turn off and to
     * change settings of chronometer and driving time reminder
     */
    private BroadcastReceiver mMinikitNeoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // stopSelf() ends the service only once no client is still bound. onDestroy then runs
            // and kills the process.
            if (action.equals(ACTION_APPLICATION_CLOSED)) {
                // If MyNos app were closed we have to release notification bar and stop MinikitNeoService
                stopForeground(true);
                stopSelf();
            } else {
                // Every action other than app-closed must carry extras holding a command string.
                String command = intent.getExtras().getString(MINIKIT_EXTRA_COMMAND);
                if (action.equals(ACTION_CHRONOMETER)) {
                    // Commands from main app, which concerned chronometer
                    if (command.equals(COMMAND_CHRONOMETER_ACTIVE)) {
                        boolean isActive = intent.getBooleanExtra(MINIKIT_EXTRA_VALUE_BOOLEAN, false);
                        // First, we have to update last time stamp in order to correctly calculated new time when it'll
                        // be done next steps in service
                        mChronometerEntity.setLastTime(System.currentTimeMillis() - 1);
                        // Next, we have to set new state in chronometer entity and start (if chronometer has to be
                        // switched on) or stop (if chronometer has to be switched off) thread
                        mChronometerEntity.setActive(isActive);
                        if (isActive) {
                            mChronometerThread = new ChronometerThread();
                            mChronometerThread.start();
                        } else {
                            // Turning off only interrupts the thread. If it was sleeping, the next
                            // pass sees the entity inactive, sends UPDATE_ENTITY and stops.
                            interruptChronometer();
                        }
                    } else if (command.equals(COMMAND_CHRONOMETER_ALERT)) {
                        // Simple change option - chronometer alerting
                        mChronometerEntity.setAlertNeeded(intent.getBooleanExtra(MINIKIT_EXTRA_VALUE_BOOLEAN, false));
                    } else if (command.equals(COMMAND_CHRONOMETER_AUTOMATIC_STOP)) {
                        // Simple change option - chronometer automatic off
                        mChronometerEntity.setStopNeeded(intent.getBooleanExtra(MINIKIT_EXTRA_VALUE_BOOLEAN, false));
                    } else if (command.equals(COMMAND_CHRONOMETER_TIME_INIT)) {
                        // Convenient work with chronometer when it's adjusting to current situation - it allows
                        // correctly change parking time when user turned off chronometer and after reload app turn it
                        // on again (new parking time have to be adjusted to previous)
                        mChronometerEntity.setInitTime(intent.getLongExtra(MINIKIT_EXTRA_VALUE_LONG, 0));
                        // Simple change option - chronometer time initialization
                        mChronometerEntity.setLastTime(System.currentTimeMillis() - 1);
                        // Interrupting wakes the thread from its one-minute sleep so the new init
                        // time is applied at once. When the interrupt hits the sleep, the thread
                        // keeps running.
                        interruptChronometer();
                    } else if (command.equals(COMMAND_CHRONOMETER_TIME_LEFT)) {
                        // Simple change option - chronometer left time out for alerting
                        mChronometerEntity.setLeftTime(intent.getLongExtra(MINIKIT_EXTRA_VALUE_LONG, 0));
                        interruptChronometer();
                    }
                } else if (action.equals(ACTION_DRIVING_TIME_REMINDER)) {
                    // Commands from main app, which concerned driving time reminder
                    if (command.equals(COMMAND_DRIVING_TIME_REMINDER_ACTIVE)) {
                        boolean isActive = intent.getBooleanExtra(MINIKIT_EXTRA_VALUE_BOOLEAN, false);
                        // First, we have to update last time stamp in order to correctly calculated new time when it'll
                        // be done next steps in service
                        mDrivingTimeReminderEntity.setLastTime(System.currentTimeMillis() - 1);
                        // Next, we have to set new state in driving time reminder entity and start (if driving time
                        // reminder has to be switched on) or
                        // stop (if driving time reminder has to be switched off) thread
                        mDrivingTimeReminderEntity.setActive(isActive);
                        if (isActive) {
                            // The location at switch-on is the reference the thread measures
                            // travelled distance from.
                            mDrivingTimeReminderEntity.setLocationEntity(mConnector.getCurrentLocation());
                            mDrivingTimeReminderThread = new DrivingTimeReminderThread();
                            mDrivingTimeReminderThread.start();
                        } else {
                            // As with the chronometer, turning off only interrupts the thread. If
                            // it was sleeping, it sees the entity inactive on its next pass and
                            // ends after telling the handlers.
                            interruptDrivingTimeReninder();
                        }
                    } else if (command.equals(COMMAND_DRIVING_TIME_REMINDER_AUTORECONNECT)) {
                        // Simple change option - driving time reminder automatic reconnect
                        mDrivingTimeReminderEntity.setAutoStartNeeded(intent.getBooleanExtra(MINIKIT_EXTRA_VALUE_BOOLEAN,
                                false));
                    } else if (command.equals(COMMAND_DRIVING_TIME_REMINDER_TIME_INIT)) {
                        // Convenient work with driving time reminder when it's adjusting to current situation - it
                        // allows
                        // correctly change reminder time when user turned off driving time reminder and after reload
                        // app turn it on again (new parking time have to be adjusted to previous)
                        mDrivingTimeReminderEntity.setInitTime(intent.getLongExtra(MINIKIT_EXTRA_VALUE_LONG, 0));
                        // Simple change option - driving time reminder time initialization
                        mDrivingTimeReminderEntity.setLastTime(System.currentTimeMillis() - 1);
                        // The interrupt wakes the reminder thread so the new init time takes
                        // effect before its next scheduled tick.
                        interruptDrivingTimeReninder();
                    }
                }
            }
        }
    };

    /**
     * Headset state broadcasts use different action and extra names on different API levels. Each
     * action is read with its matching extra.
     */
    private final String EXTRA_DEVICE_STATE_OLD_API = "android.bluetooth.headset.extra.STATE";
    private final String EXTRA_DEVICE_STATE_NEW_API = "android.bluetooth.profile.extra.STATE";

    private final String ACTION_DEVICE_STATE_CHANGED_OLD_API = "android.bluetooth.headset.action.STATE_CHANGED";
    private final String ACTION_DEVICE_STATE_CHANGED_NEW_API = "android.bluetooth.headset.profile.action.CONNECTION_STATE_CHANGED";

    private BroadcastReceiver mBluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final int new_state;
            final String action = intent.getAction();
            // A change of the adapter itself is only passed on for the connector to check.
            if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                mConnector.checkBluetoothState();
            } else {
                // The device from the broadcast is handed to the connector, which decides whether
                // it concerns the MINI-KIT NEO.
                final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                if (action.equals(ACTION_DEVICE_STATE_CHANGED_NEW_API)) {
                    // New API - using ACTION_DEVICE_STATE_CHANGED_NEW_API and EXTRA_DEVICE_STATE_NEW_API
                    new_state = intent.getExtras().getInt(EXTRA_DEVICE_STATE_NEW_API);
                } else if (action.equals(ACTION_DEVICE_STATE_CHANGED_OLD_API)) {
                    // Old API - using ACTION_DEVICE_STATE_CHANGED_OLD_API and EXTRA_DEVICE_STATE_OLD_API
                    new_state = intent.getExtras().getInt(EXTRA_DEVICE_STATE_OLD_API);
                } else {
                    return;
                }

                // Only fully connected and fully disconnected states act. Connecting and
                // disconnecting are ignored.
                switch (new_state) {
                case BluetoothProfile.STATE_DISCONNECTED:
                    mConnector.disconnect(device);
                    break;
                case BluetoothProfile.STATE_CONNECTED:
                    mConnector.connect(device);
                    break;
                default:
                    // Do nothing
                    break;
                }
            }
        }
    };

    private final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private BroadcastReceiver mTelefonyReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BROADKAST", "START WORK");

            // An SMS is answered only when auto-reply is active, SMS replies are enabled and the
            // MINI-KIT NEO is connected.
            if (action.equals(ACTION_SMS_RECEIVED)
                    && mAutoReplyEntity.getActive()
                    && mAutoReplyEntity.getReplySms()
                    && mConnector.getState() == NeoServiceState.ST_CONNECTED) {
                Log.i("ACTION_SMS_RESERVED", "start");
                try {

                    Bundle bundle = intent.getExtras();
                    // A broadcast without extras is ignored.
                    if (bundle == null)
                        return;
                    if (bundle != null) {
                        Object[] pdus = (Object[]) bundle.get("pdus");
                        Log.i("ACTION_SMS_RESERVED", "pdus= " + pdus);
                        // One incoming SMS may arrive as several PDUs, one per part.
                        final SmsMessage[] msgs = new SmsMessage[pdus.length];

                        for (int i = 0; i < msgs.length; i++) {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                            Log.i("ACTION_SMS_RESERVED", "msgs= " + msgs);
                            Log.i("ACTION_SMS_RESERVED", "sending messages to" + msgs[i].getOriginatingAddress());
                            // The parts of one long SMS come from one sender, who gets one reply.
                            if (i == 0)
                                sendMessage(msgs[i].getOriginatingAddress());
                        }
                    }

                } catch (Exception e) {

                }
            }

            // A rejected call is answered only when auto-reply is active, call replies are enabled
            // and the MINI-KIT NEO is connected.
            if (action.equals(ACTION_CALL_REJECTED)
                    && mAutoReplyEntity.getActive()
                    && mAutoReplyEntity.getReplyCalls()
                    && mConnector.getState() == NeoServiceState.ST_CONNECTED) {
                Log.i("SMS", "try to sent sms");

                try {

                    String SENT = "SMS_SENT";
                    String DELIVERED = "SMS_DELIVERED";
                    int MAX_SMS_MESSAGE_LENGTH = 160;

                    // This is the last ringing number stored by the call-state listener in
                    // mAutoSmsSend.
                    String phone = mAutoReplyEntity.getLastNumber();
                    Log.i("SMS", "phone=" + phone);
                    PendingIntent piSent = PendingIntent.getBroadcast(context, 0, new Intent(SENT), 0);
                    PendingIntent piDelivered = PendingIntent.getBroadcast(context, 0, new Intent(DELIVERED), 0);

                    SmsManager smsManager = SmsManager.getDefault();
                    String message = "HELLO)";
                    // An empty reply text falls back to the built-in default message.
                    if (!"".equals(mAutoReplyEntity.getSmsText())) {
                        message = mAutoReplyEntity.getSmsText();
                    }
                    Log.i("SMS", "message=" + message);
                    int length = message.length();

                    // Texts over 160 characters are split and sent as a multipart message with no
                    // sent or delivery intents. Shorter texts go as one SMS with both.
                    if (length > MAX_SMS_MESSAGE_LENGTH) {
                        Log.i("SMS", "length>max");
                        ArrayList<String> messagelist = smsManager.divideMessage(message);

                        smsManager.sendMultipartTextMessage(phone, null, messagelist, null, null);
                    } else {
                        Log.i("SMS", "length<max");
                        smsManager.sendTextMessage(phone, null, message, piSent, piDelivered);
                    }
                    Log.i("SMS", "DONE SENDING");

                } catch (Exception ex) {
                }

            }
        }

        private void sendMessage(String number) {

            // The sent result is delivered to this service as a start request.
            PendingIntent mPendingIntent = PendingIntent.getService(MinikitNeoService.this, 0, new Intent(
                    MinikitNeoService.this, MinikitNeoService.class), 0);
            SmsManager sms = SmsManager.getDefault();
            String smsText = "hello)";
            if (!"".equals(mAutoReplyEntity.getSmsText())) {
                smsText = mAutoReplyEntity.getSmsText();
            }

            sms.sendTextMessage(number, null, smsText, mPendingIntent, null);

        }

    };

    // The one call-state listener of the service; each phone-state broadcast replaces it, so they do not pile up
    private PhoneStateListener mCallStateListener;

    private BroadcastReceiver mAutoSmsSend = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Log.i("SMS", "NEW BROADCAST");
            TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The previous listener is detached first, so repeated phone-state broadcasts leave
            // exactly one listener attached.
            if (mCallStateListener != null)
                telephony.listen(mCallStateListener, PhoneStateListener.LISTEN_NONE);
            telephony.listen(mCallStateListener = new PhoneStateListener() {

                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    super.onCallStateChanged(state, incomingNumber);

                    // Only a ringing call records its number. That number is the one answered when
                    // a call-rejected broadcast arrives.
                    if (state == TelephonyManager.CALL_STATE_RINGING)
                        mAutoReplyEntity.setLastNumber(incomingNumber);
                    Log.i("SMS", "gettin number=" + incomingNumber);
                }
            }, PhoneStateListener.LISTEN_CALL_STATE);
        }
    };

    @Override
    public void onDestroy() {
        // The connection is closed and the timer threads are stopped before the receivers go, so
        // no broadcast arrives mid-teardown to restart them.
        mConnector.closeConnection();
        stopForeground(true);
        exitChronometer();
        exitDrivingTimeReninder();
        unregisterReceiver(mMinikitNeoReceiver);
        unregisterReceiver(mBluetoothStateReceiver);
        // A single unregisterReceiver removes this receiver from both filters it was registered
        // with in onCreate.
        unregisterReceiver(mTelefonyReceiver);
        unregisterReceiver(mAutoSmsSend);
        // Killing the process comes last because nothing after it runs. It also ends any thread
        // that is still alive.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void exitChronometer() {
        if (mChronometerThread != null) {
            mChronometerThread.exit();
        }
    }

    private void interruptChronometer() {
        if (mChronometerThread != null) {
            mChronometerThread.interrupt();
        }
    }

    /**
     * This is thread for manipulating time-events of chronometer, it allows to change all tie stamps from different
     * application activities and to work in background when all parking activities are at onPause or onStop states
     * 
     */
    private class ChronometerThread extends Thread {
        /**
         * The flag ends the thread for good, whereas an interrupt alone may only shorten a sleep.
         */
        private boolean isExit = false;

        /**
         * Setting the flag alone could leave the thread asleep for up to a minute, and
         * interrupting alone only wakes it, so exit() does both to make the loop end.
         */
        public void exit() {
            isExit = true;
            interrupt();
        }

        @Override
        public void run() {
            // interrupted() clears the interrupt flag, so an interrupt that lands outside sleep
            // ends the loop here without the closing UPDATE_ENTITY message. An interrupt that
            // lands inside sleep is swallowed below and only forces an early recalculation.
            while (!isExit && !interrupted()) {
                if (mChronometerEntity.isActive()) {
                    // True means the time has run out. The entity is then deactivated without
                    // sleeping, and the next pass takes the else branch, tells the handlers and
                    // leaves the loop.
                    if (mChronometerEntity.decrementRemainTime(System.currentTimeMillis())) {
                        mChronometerEntity.setActive(false);
                    } else {
                        for (Handler currentHandler : mCallBackList) {
                            currentHandler.sendMessage(currentHandler.obtainMessage(MSG_CHRONOMETER_UPDATE_TIME,
                                    mChronometerEntity.getRemainTime()));
                        }
                        // Check alert and if it is needed then show notification about that
                        if (mChronometerEntity.getRemainTime() <= mChronometerEntity.getLeftTime()
                                && !mChronometerEntity.isAlertDone() && mChronometerEntity.isAlertNeeded()) {
                            mChronometerEntity.setAlertDone(true);
                            showNotificationAboutChronometer();
                        }
                        try {
                            // One tick is 60 * 1000 = 60000 ms, so handlers get a new remaining
                            // time once a minute unless an interrupt wakes the thread earlier.
                            sleep(60 * 1000);
                        } catch (Exception ex) {
                            // Do nothing
                        }
                    }
                } else {
                    for (Handler currentHandler : mCallBackList) {
                        currentHandler.sendMessage(currentHandler.obtainMessage(MSG_CHRONOMETER_UPDATE_ENTITY));
                    }
                    break;
                }
            }
        }
    }

    /**
     * This is method for showing alert-notification about that parking time is ended
     */
    private void showNotificationAboutChronometer() {
        Intent intent = new Intent(this, ChronometerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_CANCEL_CURRENT replaces any earlier pending intent for this activity, so a tap
        // opens the activity with the current intent.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notif = new Notification(R.drawable.main_menu_chronometer_pressed, getResources().getString(
                R.string.chronometer_of_parking), System.currentTimeMillis());
        notif.setLatestEventInfo(this, getResources().getString(R.string.app_name),
                getResources().getString(R.string.chronometer_of_parking), contentIntent);
        notif.sound = Uri.parse("android.resource://com.rennobex.android.parrot.mynos/raw/big_ben");

        notif.defaults |= Notification.DEFAULT_VIBRATE;
        notif.defaults |= Notification.DEFAULT_LIGHTS;
        // Auto-cancel removes the alert once the user taps it.
        notif.flags |= Notification.FLAG_AUTO_CANCEL;

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                NOTIFICATION_ID_CHRONOMETER, notif);
    }

    private void exitDrivingTimeReninder() {
        if (mDrivingTimeReminderThread != null) {
            mDrivingTimeReminderThread.exit();
        }
    }

    private void interruptDrivingTimeReninder() {
        if (mDrivingTimeReminderThread != null) {
            mDrivingTimeReminderThread.interrupt();
        }
    }

    /**
     * This is thread for manipulating time-events of driving time reminder, it allows to change all tie stamps from
     * different application activities and to work in background when all parking activities are at onPause or onStop
     * states
     * 
     */
    private class DrivingTimeReminderThread extends Thread {
        /**
         * As in the chronometer thread, exit() sets this flag and interrupts, so the thread ends
         * even while sleeping.
         */
        private boolean isExit = false;

        public void exit() {
            isExit = true;
            interrupt();
        }

        @Override
        public void run() {
            while (!isExit && !interrupted()) {
                if (mDrivingTimeReminderEntity.isActive()) {
                    // While paused, remaining time is not decremented. Only the distance from the
                    // stored location is checked.
                    if (mDrivingTimeReminderEntity.isPause()) {
                        LocationEntity tempLocationEntity = mConnector.getCurrentLocation();

                        // This block of code check that device arranged to new position
                        if (mDrivingTimeReminderEntity.getLocationEntity().isValid() && tempLocationEntity.isValid()
                                && mDrivingTimeReminderEntity.calculateDistance(tempLocationEntity)
                                        >= mDrivingTimeReminderEntity.getDistancePauseThreshold()) {
                            // If enough distance has passed then we can again start for calculating driving time
                            // reminder's time
                            mDrivingTimeReminderEntity.setLastTime(System.currentTimeMillis() - 1);
                            mDrivingTimeReminderEntity.resetPause();
                            mDrivingTimeReminderEntity.setLocationEntity(tempLocationEntity);
                            // Leaving pause skips the sleep, so the next pass decrements straight
                            // away from the fresh stamp set above.
                            continue;
                        } else {
                            // The stored location is updated each paused pass, so the distance is
                            // measured from the latest position.
                            mDrivingTimeReminderEntity.setLocationEntity(tempLocationEntity);
                        }
                    } else {
                        // True means the driving interval has elapsed. Before alerting, the thread
                        // checks whether the device has actually moved.
                        if (mDrivingTimeReminderEntity.decrementRemainTime(System.currentTimeMillis())) {
                            LocationEntity tempLocationEntity = mConnector.getCurrentLocation();
                            // This block of code check that device long time ago not moved to new position
                            if (mDrivingTimeReminderEntity.getLocationEntity().isValid() && tempLocationEntity.isValid()
                                    && mDrivingTimeReminderEntity.calculateDistance(tempLocationEntity)
                                            < mDrivingTimeReminderEntity.getDistanceThreshold()) {
                                // Enough distance has not passed or begins pause mode
                                if (!mDrivingTimeReminderEntity.makePause()) {
                                    // If makePause() returns false, the sleep and the handler
                                    // updates are skipped and the loop runs again at once.
                                    continue;
                                }
                            }
                            mDrivingTimeReminderEntity.setLocationEntity(tempLocationEntity);
                        }
                    }

                    // When the remaining time reaches zero or below, the user is notified.
                    // makeRestart() decides whether the countdown starts over or the thread ends.
                    if (mDrivingTimeReminderEntity.getRemainTime() <= 0) {
                        showNotificationAboutDrivingTimeReminder();
                        // Make restart or switch driving reminder timer switcher
                        if (!mDrivingTimeReminderEntity.makeRestart()) {
                            for (Handler currentHandler : mCallBackList) {
                                currentHandler.sendMessage(currentHandler
                                        .obtainMessage(MSG_DRIVING_TIME_REMINDER_UPDATE_ENTITY));
                            }
                            // Returning, not breaking, ends the thread without the extra
                            // UPDATE_ENTITY of the inactive branch, since it was just sent.
                            return;
                        }
                    }
                    // Call all registered handlers about changing driving time reminder timer state
                    for (Handler currentHandler : mCallBackList) {
                        currentHandler.sendMessage(currentHandler.obtainMessage(MSG_DRIVING_TIME_REMINDER_UPDATE_TIME,
                                mDrivingTimeReminderEntity.getRemainTime()));
                    }
                    try {
                        // The reminder ticks at the entity's location interval, not once a minute
                        // like the chronometer, so position checks and time updates share one
                        // cadence.
                        sleep(mDrivingTimeReminderEntity.getLocationTimePauseInterval());
                    } catch (Exception ex) {
                        // Do nothing
                    }
                } else {
                    for (Handler currentHandler : mCallBackList) {
                        currentHandler.sendMessage(currentHandler.obtainMessage(MSG_DRIVING_TIME_REMINDER_UPDATE_ENTITY));
                    }
                    break;
                }
            }
        }
    }

    /**
     * This is method for showing notification about driving time reminder when it's nedded
     */
    private void showNotificationAboutDrivingTimeReminder() {
        Intent intent = new Intent(this, DrivingTimeReminderActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notif = new Notification(R.drawable.main_menu_reminder_pressed, getResources().getString(
                R.string.driving_time_reminder), System.currentTimeMillis());
        notif.setLatestEventInfo(this, getResources().getString(R.string.app_name),
                getResources().getString(R.string.driving_time_reminder), contentIntent);
        notif.sound = Uri.parse("android.resource://com.rennobex.android.parrot.mynos/raw/big_ben");

        notif.defaults |= Notification.DEFAULT_VIBRATE;
        notif.defaults |= Notification.DEFAULT_LIGHTS;
        notif.flags |= Notification.FLAG_AUTO_CANCEL;

        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).notify(
                NOTIFICATION_ID_DRIVING_TIME_REMINDER, notif);
    }

    /**
     * This is method for starting service with Foreground option for increase prioritization of it. So foreground
     * service will protect MyNos application from closing in low-memory cases.
     */
    private void startServiceForeground() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notif = new Notification(R.drawable.app_icon, getResources().getString(
                R.string.service_started), System.currentTimeMillis());
        notif.setLatestEventInfo(this, getResources().getString(R.string.app_name), getResources().getString(
                R.string.service_running), contentIntent);

        // The ongoing flag keeps the service notification from being cleared by the user.
        notif.flags |= Notification.FLAG_ONGOING_EVENT;
        notif.icon = R.drawable.app_icon;
        // ID 1 is reserved for the foreground notification and is released by
        // stopForeground(true).
        startForeground(1, notif);
    }
}
