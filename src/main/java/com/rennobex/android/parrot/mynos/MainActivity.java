/*
 * Home screen that opens each feature screen. init inflates the layout and sets the title in two
 * typefaces; it runs again on every configuration change. onButtonClick maps each menu button to
 * one activity. The options menu closes the app: it sets the "is_first_run" preference, broadcasts
 * ACTION_APPLICATION_CLOSED and finishes. Back only moves the task behind other apps.
 */
package com.rennobex.android.parrot.mynos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.rennobex.android.parrot.mynos.service.MinikitNeoService;
import com.rennobex.android.parrot.mynos.ui.ParrotTextView;
import com.rennobex.android.parrot.mynos.utils.CustomTypefaceSpan;

public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is built before the fullscreen check; the fullscreen flag is set only at
        // creation, not again on configuration changes.
        init();
        if (getScreenOrientation()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            Log.i("first run", "ON MAIN");
        }
    }

    private boolean getScreenOrientation() {
        return ((getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT) && ((getResources()
                .getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE))) ? true : false;

    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Inflates the layout again, so the views and the styled title come from the resources for
        // the new configuration.
        init();
    }

    /**
     * Sets the layout and styles the title with two fonts.
     */
    private void init() {
        setContentView(R.layout.main_activity);
        String src = getResources().getString(R.string.main_activity_title);
        // The split point is the first space found from index 10 onward. With a space at index 12,
        // characters 0–11 get the book face and the rest get italic. If there is no such space,
        // indexOf returns -1 and setSpan throws.
        int space = src.indexOf(" ", 10);
        Typeface book = Typeface.createFromAsset(getAssets(), "fonts/IdealSans-Book.otf");
        Typeface bookItalic = Typeface.createFromAsset(getAssets(), "fonts/IdealSans-BookItalic.otf");
        SpannableStringBuilder SS = new SpannableStringBuilder(src);
        // SPAN_EXCLUSIVE_INCLUSIVE makes text inserted at a span's end take that span's face.
        SS.setSpan(new CustomTypefaceSpan("", book), 0, space, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        SS.setSpan(new CustomTypefaceSpan("", bookItalic), space, src.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ((ParrotTextView) findViewById(R.id.custom_title)).setText(SS);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // There is only one item, and onOptionsItemSelected does not check which item was chosen,
        // so any selection closes the app.
        menu.add(0, 0, 0, R.string.close_app);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        Log.i("DESTROY", "destroing");
        Log.i("DESTROY", "exit=true");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = pref.edit();
        // commit writes synchronously, so the flag is stored before the close broadcast and
        // finish. onDestroy writes the same value again.
        edit.putBoolean("is_first_run", true);
        edit.commit();
        Log.i("DESTROY", "pushing=" + pref.getBoolean("is_first_run", true));
        Intent broadcastIntent = new Intent();
        broadcastIntent.setAction(MinikitNeoService.ACTION_APPLICATION_CLOSED);
        sendBroadcast(broadcastIntent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        return true;
    }

    @Override
    public void onBackPressed() {
        // implemented "take to back".
        moveTaskToBack(true);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * on item click in the menu
     */
    public void onButtonClick(final View view) {
        // Any id not listed returns before startActivity, so mIntent is always set when it is
        // used.
        Intent mIntent = null;
        switch (view.getId()) {
        case R.id.find_kit: {
            mIntent = new Intent(this, FindMyCarActivity.class);
            break;
        }

        case R.id.chronometer: {
            mIntent = new Intent(this, ChronometerActivity.class);
            break;
        }

        case R.id.reminder: {
            mIntent = new Intent(this, DrivingTimeReminderActivity.class);
            break;
        }

        case R.id.recognition: {
            mIntent = new Intent(this, VoiceRecognitionActivity.class);
            break;
        }

        case R.id.hfp: {
            mIntent = new Intent(this, DoubleHFPModeActivity.class);
            break;
        }

        case R.id.autoreply: {
            mIntent = new Intent(this, AutoReplyActivity.class);
            break;
        }

        case R.id.sound: {
            mIntent = new Intent(this, SoundCustomizationActivity.class);
            break;
        }

        case R.id.parameters: {
            mIntent = new Intent(this, ParametersActivity.class);
            break;
        }

        case R.id.bt_help: {
            mIntent = new Intent(this, BluetoothHelpActivity.class);
            break;
        }
        default:
            return;
        }
        startActivity(mIntent);
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }
    
    /**
     * Activity lifecycle
     */
    @Override
    protected void onDestroy() {
        Log.i("DESTROY", "destroing");
        Log.i("DESTROY", "exit=true");
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor edit = pref.edit();
        // Sets the same "is_first_run" value as the close menu item, so any destruction of this
        // activity leaves it true.
        edit.putBoolean("is_first_run", true);
        edit.commit();
        Log.i("DESTROY", "pushing=" + pref.getBoolean("is_first_run", true));
        super.onDestroy();
    }
}
