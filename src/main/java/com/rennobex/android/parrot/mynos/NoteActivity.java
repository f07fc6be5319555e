/*
 * Edits a single text in a scrolling editor: either a note kept in the default shared preferences
 * or the auto-reply SMS text held by AutoReplyEntity, chosen by the mode extra. onCreate sets the
 * title and layout fields before calling the base onCreate, which inflates the layout and then
 * calls init. init loads the text from the chosen store, and onPause writes the edited text back
 * to that same store.
 */
package com.rennobex.android.parrot.mynos;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.rennobex.android.parrot.mynos.entities.AutoReplyEntity;
import com.rennobex.android.parrot.mynos.ui.ParrotEditTextView;

public class NoteActivity extends OrientationBaseActivity {

    private static final String PREFERENCE_NOTE = "note";

    private static final String PREFERENCE_DEFAULT_VALUE = "";

    private ParrotEditTextView mEditText;

    private AutoReplyEntity mAutoReplyEntity;

    public static final int EXTRA_MODE_NOTE = 1;

    public static final int EXTRA_MODE_SMS = 2;

    public static final String EXTRA_MODE = "mode";

    private int mCurrentMode;

    protected void onCreate(Bundle savedInstanceState) {

        // getInt returns 0 when the key is missing, and any value other than EXTRA_MODE_NOTE, 0
        // included, selects the SMS path.
        mCurrentMode = getIntent().getExtras().getInt(EXTRA_MODE);
        if (mCurrentMode == EXTRA_MODE_NOTE) {
            mTitleTextID = R.string.note;
        } else {
            mTitleTextID = R.string.sms;
        }

        // Both the title id and the layout must be set before super.onCreate, because the base
        // class inflates the layout and sets the title there.
        layout = R.layout.note_activity;

        super.onCreate(savedInstanceState);

        if (getScreenOrientation()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // check orientation portrait or landscape
    private boolean getScreenOrientation() {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_UNDEFINED) {
            return false;
        } else {
            return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }

    protected void init() {

        // The root view of note_activity must be a ParrotEditTextView for this cast to succeed.
        mEditText = (ParrotEditTextView) mContainer;

        if (mCurrentMode == EXTRA_MODE_NOTE) {
            mEditText.setText(getSavedNote(this));
        } else {
            // The entity is created only in SMS mode, which matches the mode test in onPause that
            // reads it.
            mAutoReplyEntity = new AutoReplyEntity(this);
            mEditText.setText(mAutoReplyEntity.getSmsText());
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCurrentMode == EXTRA_MODE_NOTE) {
            storeNote(mEditText.getEditableText().toString());
        } else {
            mAutoReplyEntity.setSmsText((mEditText.getEditableText().toString()));
        }

    }

    /**
     * Static so the note can be read without this activity; it returns an empty string when no
     * note has been saved.
     */
    public static String getSavedNote(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(PREFERENCE_NOTE,
                PREFERENCE_DEFAULT_VALUE);
    }

    private void storeNote(String note) {
        SharedPreferences mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(PREFERENCE_NOTE, note);
        // commit writes synchronously, so the note is stored before onPause returns.
        mSharedPreferencesEditor.commit();
    }

}
