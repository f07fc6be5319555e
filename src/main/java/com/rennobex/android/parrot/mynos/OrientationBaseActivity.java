/*
 * Base for screens that place one inflated layout inside a shared scrolling frame under a custom
 * title. Subclasses set mTitleTextID and layout before calling onCreate. onCreate builds the
 * frame, inflates the layout into mContainer, pads it for the current orientation, adds it to the
 * scroll view and then calls the subclass init. onConfigurationChanged rebuilds the frame and
 * moves the same mContainer into the new scroll view, so the views found in init keep their state.
 */
package com.rennobex.android.parrot.mynos;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ScrollView;

import com.rennobex.android.parrot.mynos.ui.ParrotTextView;

public abstract class OrientationBaseActivity extends BaseActivity {

    protected View mContainer;

    protected ParrotTextView mCustomTitle;

    protected ScrollView mScrollView;

    protected int mTitleTextID = 0;

    protected int layout;

    /**
     * Read on every setTitle call, so it must be set before onCreate for the first frame to hide
     * the minikit view.
     */
    protected boolean needToHideMinikit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_activity_layout);
        setTitle();

        mScrollView = (ScrollView) findViewById(R.id.scroll);
        // layout must already hold a valid layout id from the subclass.
        mContainer = LayoutInflater.from(this).inflate(layout, null);
        applyNewPadding();
        mScrollView.addView(mContainer);
        // init runs after mContainer is attached to the window, so subclasses can find its views
        // through findViewById.
        init();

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

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // mContainer is detached from the old scroll view first, because a view that still has a
        // parent cannot be added to another.
        mScrollView.removeAllViews();
        applyNewPadding();
        setContentView(R.layout.base_activity_layout);
        setTitle();

        mScrollView = (ScrollView) findViewById(R.id.scroll);
        mScrollView.addView(mContainer);
    }

    protected abstract void init();

    protected void setTitle() {
        if (needToHideMinikit) {
            final View minikit = findViewById(R.id.minikit);
            minikit.setVisibility(View.GONE);
        }
        mCustomTitle = (ParrotTextView) findViewById(R.id.custom_title);
        mCustomTitle.setText(mTitleTextID);
    }

    // in landscape mode the screen uses another top padding
    protected void applyNewPadding() {
        // Only portrait uses padding_top; landscape and undefined orientations use
        // padding_top_landscape.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            mContainer.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_left), getResources()
                    .getDimensionPixelSize(R.dimen.padding_top), getResources().getDimensionPixelSize(
                    R.dimen.padding_right), getResources().getDimensionPixelSize(R.dimen.padding_bottom));
        } else {
            mContainer.setPadding(getResources().getDimensionPixelSize(R.dimen.padding_left), getResources()
                    .getDimensionPixelSize(R.dimen.padding_top_landscape), getResources().getDimensionPixelSize(
                    R.dimen.padding_right), getResources().getDimensionPixelSize(R.dimen.padding_bottom));
        }
    }
}
