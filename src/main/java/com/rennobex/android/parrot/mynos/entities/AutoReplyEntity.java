/*
 * Keeps auto-reply settings in the app's default SharedPreferences and an in-memory set of numbers
 * already handled. Each setter writes one key and commits it. Each getter reads the same key.
 * Missing flags read as false, a missing last number as an empty string, and missing message text
 * as the sms_template string resource. The seen-number set belongs to this instance alone: other
 * instances do not share it, and it is lost with the object. isContains both tests and records a
 * number, and resetFilter empties the set.
 */
package com.rennobex.android.parrot.mynos.entities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.rennobex.android.parrot.mynos.R;

import java.util.Set;
import java.util.TreeSet;

public class AutoReplyEntity {

    /**
     * Fallback for the active, calls and SMS flags when nothing is stored yet, so all three read
     * as off on first use.
     */
    final private boolean PREFERENCE_DEFAULT_VALUE = false;
    /**
     * Preference keys; renaming any of these strings leaves values saved under the old key
     * unreachable.
     */
    final private String PREFERENCE_REPLY_ACTIVE = "reply_active";
    final private String PREFERENCE_REPLY_CALLS = "reply_calls";
    final private String PREFERENCE_REPLY_SMS = "reply_sms";
    final private String PREFERENCE_REPLY_SMS_TEXT = "reply_sms_text";
    final private String PREFERENCE_REPLY_LAST_NUMBER = "reply_last_number";

    private Context mContext;

    private SharedPreferences mSharedPreferences;

    private Set<String> mBlackList;

    public AutoReplyEntity(Context context) {
        mContext = context;
        // The comparator treats entries that differ only in letter case as equal, and a null
        // number cannot be compared, so passing null to isContains throws NullPointerException.
        mBlackList = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public void setLastNumber(String number) {
        Log.i("SMS", "set last number - " + number);
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(PREFERENCE_REPLY_LAST_NUMBER, number);
        // commit writes synchronously on the calling thread before returning.
        mSharedPreferencesEditor.commit();
    }

    public String getLastNumber() {
        Log.i("SMS", "get last number");
        // Returns an empty string until setLastNumber has stored a value.
        return mSharedPreferences.getString(PREFERENCE_REPLY_LAST_NUMBER, "");
    }

    public void setActive(boolean state) {
        // Persist the auto reply on/off state.
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(PREFERENCE_REPLY_ACTIVE, state);
        mSharedPreferencesEditor.commit();
    }

    public void setReplyCalls(boolean state) {
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(PREFERENCE_REPLY_CALLS, state);
        mSharedPreferencesEditor.commit();
    }

    public void setReplySms(boolean state) {
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putBoolean(PREFERENCE_REPLY_SMS, state);
        mSharedPreferencesEditor.commit();
    }

    public void setSmsText(String text) {
        SharedPreferences.Editor mSharedPreferencesEditor = mSharedPreferences.edit();
        mSharedPreferencesEditor.putString(PREFERENCE_REPLY_SMS_TEXT, text);
        mSharedPreferencesEditor.commit();
    }

    public boolean getActive() {
        return mSharedPreferences.getBoolean(PREFERENCE_REPLY_ACTIVE, PREFERENCE_DEFAULT_VALUE);
    }

    public boolean getReplyCalls() {
        return mSharedPreferences.getBoolean(PREFERENCE_REPLY_CALLS, PREFERENCE_DEFAULT_VALUE);
    }

    public boolean getReplySms() {
        return mSharedPreferences.getBoolean(PREFERENCE_REPLY_SMS, PREFERENCE_DEFAULT_VALUE);
    }

    public String getSmsText() {
        // When no custom text has been saved, the sms_template resource supplies the message, so
        // the default follows the app's resources for the current locale.
        return mSharedPreferences.getString(PREFERENCE_REPLY_SMS_TEXT,
                mContext.getResources().getString(R.string.sms_template));
    }

    // Returns true if the number was already seen; otherwise remembers it.
    public boolean isContains(String number) {
        // For example, the first call with "+100" returns false and adds it, and a second call
        // with the same string returns true.
        boolean result = mBlackList.contains(number);
        if (!result) {
            mBlackList.add(number);
        }
        return result;
    }

    public void resetFilter() {
        // After clearing, isContains treats every number as new again.
        mBlackList.clear();
    }
}
