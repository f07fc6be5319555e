/*
 * Controls a dual-phone mode through MinikitNeoService: switching it on or off, showing the main
 * and secondary phone names, and choosing which phone is main. When the service connects,
 * onServiceConnected asks it to refresh its options, fills the screen from the returned
 * DoubleHFPEntity, and then enables controls by connection state. Changes reach the service
 * through direct calls on mService, and service messages to mHandler update the checkbox, the
 * phone names, the main-phone choice and the enabled state. Choosing the secondary phone needs
 * confirmation and then quits through ActivityManager.
 */
package com.rennobex.android.parrot.mynos;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.rennobex.android.parrot.mynos.entities.DoubleHFPEntity;
import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.service.NeoServiceState;
import com.rennobex.android.parrot.mynos.ui.CustomDialog;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;
import com.rennobex.android.parrot.mynos.utils.ActivityManager;

public class DoubleHFPModeActivity extends ServiceOrientedActivity {

	private CheckBox mActivateCheckBox;

	private RadioGroup mPhoneRadioGroup;
	private RadioButton mMainPhoneRadioButton;
	private ParrotTextView mMainPhoneTextView;
	private RadioButton mSecondaryPhoneRadioButton;
	private ParrotTextView mSecondaryPhoneTextView;
	/**
	 * A non-cancelable progress dialog shown while a mode change syncs; it is created in onCreate
	 * and closed by a delayed runnable after each activate click.
	 */
	private ProgressDialog pd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitleTextID = R.string.main_phone;
		layout = R.layout.double_hfp_mode_activity;

		super.onCreate(savedInstanceState);
		
		pd = new ProgressDialog(this);
		pd.setCancelable(false);
		pd.setCanceledOnTouchOutside(false);
		pd.setMessage("Synchronization");
		/* Set Full Scree */
		if (getScreenOrientation())
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}
	
	private boolean getScreenOrientation() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	protected void init() {
		mActivateCheckBox = (CheckBox) findViewById(R.id.activate);
		mActivateCheckBox.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// If the dialog is already showing, it is dismissed and shown again.
				if(!pd.isShowing())
					pd.show();
				else {
					pd.dismiss();
					pd.show();
				}
				// By the time onClick runs the checkbox has already toggled, so isChecked gives
				// the state the user asked for.
				mService.setHFPState(mActivateCheckBox.isChecked());
				updateUIByState(mService.getServiceState());
				Handler handler=new Handler();
				// The dialog is dismissed after 4000 ms whether or not the service has replied;
				// the isShowing check skips the dismiss if the dialog is already closed.
				handler.postDelayed(new Runnable() {

					public void run() {
						if(pd.isShowing())
						pd.dismiss();
					}
					
				}, 4000);
			}
			
		});

		mPhoneRadioGroup = (RadioGroup) findViewById(R.id.phones_menu_layout);
		mMainPhoneTextView = (ParrotTextView) findViewById(R.id.main_phone_text);
		mMainPhoneRadioButton = (RadioButton) findViewById(R.id.main_phone_radio);
		mSecondaryPhoneTextView = (ParrotTextView) findViewById(R.id.secondary_phone_text);
		mSecondaryPhoneRadioButton = (RadioButton) findViewById(R.id.secondary_phone_radio);

		// The HFP state and main-phone state messages carry a Boolean, the two phone messages a
		// phone name.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case MinikitNeoService.MSG_HFP_STATE:{
					// The checkbox is set first because updateUIByState reads it to decide whether
					// the radios are enabled.
					mActivateCheckBox.setChecked((Boolean) msg.obj);
					updateUIByState(mService.getServiceState());
					break;
				}
				case MinikitNeoService.MSG_HFP_MAIN_PHONE_STATE:{
					updateMainPhoneState((Boolean) msg.obj);
					break;
				}
				case MinikitNeoService.MSG_HFP_MAIN_PHONE:
					mMainPhoneTextView.setText((String) msg.obj);
					break;

				case MinikitNeoService.MSG_HFP_SECONDARY_PHONE:{
					mSecondaryPhoneTextView.setText((String) msg.obj);
					break;
				}
				case MinikitNeoService.MSG_BT_STATE_CHANGED:{
					updateUIByState(mService.getServiceState());
					break;
				}
				default:
					super.handleMessage(msg);
				}
			}
		};

	}

	/**
	 * Enabling works on two levels: the container and the activate box need ST_CONNECTED, and the
	 * phone radios also need activate to be checked. For example, connected but unchecked leaves
	 * activate enabled and both radios disabled; any state other than ST_CONNECTED disables
	 * everything.
	 */
	private void updateUIByState(NeoServiceState state) {
		boolean new_state = (state == NeoServiceState.ST_CONNECTED);
		mContainer.setEnabled(new_state);
		mActivateCheckBox.setEnabled(new_state);

		new_state = new_state && mActivateCheckBox.isChecked();

		mPhoneRadioGroup.setEnabled(new_state);
		mMainPhoneRadioButton.setEnabled(new_state);
		mSecondaryPhoneRadioButton.setEnabled(new_state);
	}

	/**
	 * Sets the checkbox first; a null phone name shows the unknown string instead.
	 */
	private void updateUIByEntity(DoubleHFPEntity mDoubleHFPEntity) {
		mActivateCheckBox.setChecked(mDoubleHFPEntity.isActiveState());

		if (mDoubleHFPEntity.getMainPhone() != null)
			mMainPhoneTextView.setText(mDoubleHFPEntity.getMainPhone());
		else
			mMainPhoneTextView.setText(R.string.unknown);

		if (mDoubleHFPEntity.getSecondaryPhone() != null)
			mSecondaryPhoneTextView.setText(mDoubleHFPEntity.getSecondaryPhone());
		else
			mSecondaryPhoneTextView.setText(R.string.unknown);

		updateMainPhoneState(mDoubleHFPEntity.isMainPhone());
	}

	/**
	 * Always leaves exactly one of the two radios checked: true selects main, false selects
	 * secondary.
	 */
	private void updateMainPhoneState(boolean newState) {
		if (newState) {
			mMainPhoneRadioButton.setChecked(true);
			mSecondaryPhoneRadioButton.setChecked(false);
		} else {
			mMainPhoneRadioButton.setChecked(false);
			mSecondaryPhoneRadioButton.setChecked(true);
		}
	}

	public void onCheckedChanged(View view) {
		switch (view.getId()) {
		case R.id.main_phone_radio:
			// Choosing main takes effect at once: the secondary radio is unchecked and the service
			// is told.
			mSecondaryPhoneRadioButton.setChecked(false);
			mService.setMainPhone(true);
			break;

		case R.id.secondary_phone_radio: {
			// Choosing secondary takes effect only on confirm, which tells the service and then
			// quits through ActivityManager; cancel just closes the dialog.
			final CustomDialog.Builder customBuilder = new CustomDialog.Builder(this);

			customBuilder.setMessage(R.string.exit_massage);
			customBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					mService.setMainPhone(false);
					dialog.cancel();
					ActivityManager.getInstance().quit(DoubleHFPModeActivity.this);
				}
			});
			customBuilder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			final Dialog paramDialog = customBuilder.create();
			paramDialog.show();
			// The radio is unchecked right after the dialog is shown, so the choice is carried
			// only by the confirm button.
			mSecondaryPhoneRadioButton.setChecked(false);
			break;
		}
		}
	}

	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		super.onServiceConnected(className, service);

		// Order matters here: the options are refreshed before being read, and updateUIByState
		// runs after updateUIByEntity because it reads the activate checkbox that the entity has
		// just set.
		mService.updateHFPOptions();
		updateUIByEntity(mService.getHFPOptionsEntity());
		updateUIByState(mService.getServiceState());
	}

}
