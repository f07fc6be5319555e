/*
 * Checks the promo flow: the animated intro, the glam image variant, the two ways out of the
 * intro, and the eleven-page pager. A helper stores the glam preference and then builds the
 * activity, so the choice is already in place when the screen is created. Animations and timeouts
 * are moved forward by idling the main looper for a set duration. The screens started are read
 * back from the application shadow one at a time. Rotation is simulated by recreating the
 * activity, to check that the intro skips its animation and that the pager keeps its page.
 */
package com.rennobex.android.parrot.mynos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.entities.ViewPager;
import com.rennobex.android.parrot.mynos.adapter.MainPagerAdapter;
import com.rennobex.android.parrot.mynos.fragment.BasePromoFragment;
import com.rennobex.android.parrot.mynos.fragment.PromoFragment;
import com.rennobex.android.parrot.mynos.fragment.PromoPagerFragment;

import host.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PromoActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private ActivityController<PromoActivity> open(boolean glam) {
        // commit writes at once, so the preference is already in place when the activity reads it
        // during setup.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(SplashActivity.GLAM_VERSION, glam).commit();
        return Robolectric.buildActivity(PromoActivity.class).setup();
    }

    private static int imageOf(PromoActivity activity, int id) {
        // Compares images by the drawable resource id they were created from, not by pixels.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private String nextScreen() {
        Intent next = shadowOf(app).getNextStartedActivity();
        // Each call takes the next intent off the queue and returns null when no screen was
        // started.
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void introAnimatesInItsViewsWithNormalOrGlamImages() {
        PromoActivity activity = open(false).get();
        // Three seconds of main-looper time lets the intro animations finish and show all five
        // views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (int id : new int[] {R.id.logoLayout, R.id.imageMinikit, R.id.promoText2, R.id.ButtonStart, R.id.btnGoMain}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
        assertEquals(R.drawable.promo_logo, imageOf(activity, R.id.logoImage));
        assertEquals(R.drawable.minikit_normal, imageOf(activity, R.id.imageMinikit));
        // Showing the intro clears the first-run preference; the default of true ensures that only
        // a stored false passes.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(PromoActivity.PREF_IS_FIRST_RUN, true));

        // In the glam variant only the logo image changes to glams1.
        assertEquals(R.drawable.glams1, imageOf(open(true).get(), R.id.logoImage));
    }

    @Test
    public void goMainOpensTheMenuAndStartOpensThePager() {
        PromoActivity activity = open(false).get();
        activity.findViewById(R.id.btnGoMain).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());

        activity = open(false).get();
        activity.findViewById(R.id.ButtonStart).performClick();
        Fragment shown = activity.getSupportFragmentManager().findFragmentById(R.id.container);
        assertTrue(shown instanceof PromoPagerFragment);
        // Start swaps the pager fragment into the container and turns the intro timer off, so the
        // intro no longer times out to the menu.
        assertFalse(activity.timerState);
    }

    @Test
    public void afterRotationTheIntroShowsAtOnceAndTimesOutToTheMenu() {
        ActivityController<PromoActivity> controller = open(false);
        controller.recreate();
        PromoActivity activity = controller.get();
        // After recreate the intro skips its animation and shows its views at once, but still
        // times out to the menu, within 8 s here.
        assertFalse(activity.needAnimation);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imageMinikit).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnGoMain).getVisibility());
        Phone.waitFor(activity::isFinishing, 8000);
        assertEquals(MainActivity.class.getName(), nextScreen());
    }

    @Test(expected = IllegalArgumentException.class)
    public void aPageOutsideTheElevenHasNoContent() {
        PromoActivity activity = open(false).get();
        PromoFragment page = new PromoFragment();
        Bundle args = new Bundle();
        // PAGES_LENGTH is one past the last page index, so a page numbered with it must throw
        // IllegalArgumentException when the fragment is created.
        args.putInt(BasePromoFragment.PAGE_NUM, MainPagerAdapter.PAGES_LENGTH);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.container, page).commit();
        activity.getSupportFragmentManager().executePendingTransactions();
    }

    @Test
    public void pagerStepsThroughElevenPagesAndKeepsItsPage() {
        ActivityController<PromoActivity> controller = open(false);
        PromoActivity activity = controller.get();
        activity.startPromo();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ButtonPrevious).getVisibility());
        assertEquals(app.getString(R.string.promo1_text1),
                ((TextView) pager.getChildAt(0).findViewById(R.id.promoText1)).getText().toString());

        // Twelve clicks on an eleven-page pager stop at index 10, the last page. At both ends the
        // Next or Previous button is hidden rather than moving out of range.
        for (int i = 0; i < 12; i++) {
            activity.findViewById(R.id.ButtonNext).performClick();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(10, pager.getCurrentItem());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.ButtonNext).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ButtonPrevious).getVisibility());
        activity.findViewById(R.id.ButtonPrevious).performClick();
        assertEquals(9, pager.getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ButtonNext).getVisibility());

        // The current page, 9, survives the recreate. Next then reaches the last page, where the
        // Minikit button goes to the menu.
        controller.recreate();
        activity = controller.get();
        assertEquals(9, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
        activity.findViewById(R.id.ButtonNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.ButtonMinikit).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());

        activity = open(false).get();
        activity.startPromo();
        // Close on the first pager page also goes to the menu.
        activity.findViewById(R.id.ButtonClose).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen());
    }
}
