/*
 * Runs the promotional screens shown at launch: a first fragment and then a paging fragment, each
 * placed into the same container, before handing over to MainActivity. onCreate marks the first
 * run as done in the default preferences and uses the saved state to pick which fragment to show,
 * so a recreated activity returns to the pager and the page it was on. onSaveInstanceState writes
 * the pager flag, the current page and an animation flag under the same keys onCreate reads.
 * startPromo switches to the pager, and startMinikit opens MainActivity and finishes this screen.
 */
package com.rennobex.android.parrot.mynos;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.rennobex.android.parrot.mynos.fragment.PromoFirstFragment;
import com.rennobex.android.parrot.mynos.fragment.PromoPagerFragment;

public class PromoActivity extends FragmentActivity {
    private static final String LOG_TAG = "PROMO";

    public static final String PREF_IS_FIRST_RUN = "is_first_run";
    public static final String GLAM_VERSION = "show_glam";

    public boolean timerState = true;
    public boolean needAnimation = true;
    public boolean goPagerPromo = false;
    public int pageForView = 0;

    private PromoFirstFragment firstFragment;
    private PromoPagerFragment promoFragment;
    private SharedPreferences launcherSettings;
    private SharedPreferences.Editor mEditor;

    protected void onCreate(Bundle savedInstanceState) {
        // Restored before super.onCreate so the fields are set when the fragment choice below is
        // made; the keys match those written in onSaveInstanceState.
        if (savedInstanceState != null) {
            needAnimation = savedInstanceState.getBoolean("animation");
            goPagerPromo = savedInstanceState.getBoolean("pager");
            pageForView = savedInstanceState.getInt("current_page");
        }
        Log.i(LOG_TAG, "pageForView=" + pageForView);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_promo);

        launcherSettings = PreferenceManager.getDefaultSharedPreferences(this);

        mEditor = launcherSettings.edit();
        // Cleared on every creation, recreation included, so the flag reads false once this screen
        // has started at least once.
        mEditor.putBoolean(PREF_IS_FIRST_RUN, false);
        mEditor.commit();

        // height window
        DisplayMetrics displaymetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(displaymetrics);

        // add fragment in activity
        firstFragment = new PromoFirstFragment();
        promoFragment = new PromoPagerFragment();

        if (!goPagerPromo) {
            startFirstFragment();
        } else {
            startPromo();
        }
    }

    public boolean landOrientation() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public boolean isGlamVersion() {
        // Returns false when the preference has never been set.
        return launcherSettings.getBoolean(GLAM_VERSION, false);
    }

    public void startFirstFragment() {
        Log.i("first run", "first fragment");
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.container, firstFragment);
        fTrans.commit();
        // executePendingTransactions applies the replacement at once instead of waiting for a
        // later pass.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (goPagerPromo) {
            // The page is read from the pager only while it is showing; otherwise the stored
            // pageForView, 0 by default, is saved.
            pageForView = promoFragment.getPageCurrent();
            Log.i(LOG_TAG, "pageForView=" + pageForView);
        }
        // Saved as false, so a recreated screen starts without the animation.
        needAnimation = false;
        outState.putBoolean("animation", needAnimation);
        outState.putBoolean("pager", goPagerPromo);
        outState.putInt("current_page", pageForView);
        Log.i(LOG_TAG, "onSaveInstanceState");
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Runs after onCreate and reads the same saved value a second time.
        needAnimation = savedInstanceState.getBoolean("animation");
        Log.i(LOG_TAG, "onRestoreInstanceState");
    }

    public void startMinikit() {
        Log.i("first run", "start main");
        Intent MainActivityIntent = new Intent(this, MainActivity.class);
        startActivity(MainActivityIntent);
        // finish takes this screen off the back stack, and overridePendingTransition then sets the
        // fade animations for the switch.
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    public void startPromo() {
        // Set before the transaction, so a state save during the pager records that the pager is
        // showing.
        goPagerPromo = true;
        Log.i("first run", "start promo fragment");
        FragmentTransaction fTrans = getSupportFragmentManager().beginTransaction();
        fTrans.replace(R.id.container, promoFragment);
        fTrans.commit();
        getSupportFragmentManager().executePendingTransactions();
    }

}
