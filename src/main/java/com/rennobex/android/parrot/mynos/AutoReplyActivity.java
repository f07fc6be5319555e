/*
 * Edits auto-reply settings kept in an AutoReplyEntity: whether replies are active, whether they
 * go out for rejected calls and for rejected SMS, and the reply text. init loads the entity into
 * three checkboxes, and onCheckedChanged writes each change back. The activate box decides,
 * through updateUiByState, whether the other controls are enabled. The reply text is edited in
 * NoteActivity and is shown again from the entity on each onResume.
 */
package com.rennobex.android.parrot.mynos;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;

import com.rennobex.android.parrot.mynos.entities.AutoReplyEntity;
import com.rennobex.android.parrot.mynos.ui.ParrotButton;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;

public class AutoReplyActivity extends OrientationBaseActivity {

	private CheckBox ActivateCheckBox;
	private CheckBox CallRejectedCheckBox;
	private CheckBox SMSRejectedCheckBox;
	private ParrotButton editSMSButton;
	private ParrotTextView SMSTextView;


	private AutoReplyEntity mAutoReplyEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mTitleTextID = R.string.auto_reply_sms;
		layout = R.layout.auto_reply_activity;

		super.onCreate(savedInstanceState);

		/* Set Full Scree */
		if (getScreenOrientation())
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/**
	 * Returns true only in landscape, the case where onCreate sets full screen.
	 */
	private boolean getScreenOrientation() {
		return getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT
				&& getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	@Override
	protected void init() {
		
		// A new entity is built on each init, and every later read and write on this screen goes
		// through this one instance.
		mAutoReplyEntity = new AutoReplyEntity(this);
		boolean active = mAutoReplyEntity.getActive();

		ActivateCheckBox = (CheckBox) findViewById(R.id.activate);
		ActivateCheckBox.setChecked(active);

		CallRejectedCheckBox = (CheckBox) findViewById(R.id.call_rejected);
		CallRejectedCheckBox.setChecked(mAutoReplyEntity.getReplyCalls());

		SMSRejectedCheckBox = (CheckBox) findViewById(R.id.sms_rejected);
		SMSRejectedCheckBox.setChecked(mAutoReplyEntity.getReplySms());


		editSMSButton = (ParrotButton) findViewById(R.id.sms_edit_button);
		// The SMS mode tells NoteActivity which text to edit; the reply text is reloaded in onResume
		// when the user returns.
		editSMSButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent mNoteIntent = new Intent(AutoReplyActivity.this,
						NoteActivity.class);
				mNoteIntent.putExtra(NoteActivity.EXTRA_MODE, NoteActivity.EXTRA_MODE_SMS);
				AutoReplyActivity.this.startActivity(mNoteIntent);
				overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
			}
		});
		
        SMSTextView = (ParrotTextView) findViewById(R.id.sms_text);

		updateUiByState();

	}

	@Override
	protected void onResume() {
		// Reads through mAutoReplyEntity and SMSTextView, so init must have assigned both before
		// this runs.
		super.onResume();

		SMSTextView.setText(mAutoReplyEntity.getSmsText());
	}

	/**
	 * The activate box itself stays enabled so the user can switch the feature back on; every
	 * other control follows its checked state.
	 */
	private void updateUiByState() {
		mContainer.setEnabled(ActivateCheckBox.isChecked());
		CallRejectedCheckBox.setEnabled(ActivateCheckBox.isChecked());
		SMSRejectedCheckBox.setEnabled(ActivateCheckBox.isChecked());
		editSMSButton.setEnabled(ActivateCheckBox.isChecked());
	}

	/**
	 * Dispatches on the checkbox id and stores the new checked value; ids outside the three cases
	 * are ignored. Only the activate box also changes which controls are enabled.
	 */
	public void onCheckedChanged(View view) {
		CheckBox mCheckBox = (CheckBox) view;
		switch (mCheckBox.getId()) {
		case R.id.activate:
			mAutoReplyEntity.setActive(mCheckBox.isChecked());
			updateUiByState();
			break;

		case R.id.call_rejected:
			mAutoReplyEntity.setReplyCalls(mCheckBox.isChecked());
			break;

		case R.id.sms_rejected:
			mAutoReplyEntity.setReplySms(mCheckBox.isChecked());
			break;
		}
	}

}
