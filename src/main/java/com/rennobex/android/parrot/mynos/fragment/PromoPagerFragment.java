/*
 * Holds the promo pages in a ViewPager with previous, next and close buttons. mPage tracks the
 * current page. The buttons clamp it to 0–10, and swipes update it through onPageSelected, which
 * also hides previous on page 0 and next on page 10. When the host's goPagerPromo is set, the
 * pager opens at the host's pageForView. Close sends the host to the minikit screen, and
 * updateAdapter rebuilds the pages and then returns to mPage.
 */
package com.rennobex.android.parrot.mynos.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.rennobex.android.parrot.mynos.PromoActivity;
import com.rennobex.android.parrot.mynos.R;
import com.rennobex.android.parrot.mynos.adapter.MainPagerAdapter;
import com.rennobex.android.parrot.mynos.entities.ViewPager;

public class PromoPagerFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener{
	
	private ImageButton btnNext;
	private ImageButton btnPrev;
	private ImageButton btnClose;

	/**
	 * Index of the current page, from 0 to 10.
	 */
	protected int mPage = 0;
	
	private MainPagerAdapter mMainPagerAdapter;
	private ViewPager mViewPager;
	
	private View view;	

	// **************************Life circle***************************************************************
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		PromoActivity activity = (PromoActivity)getActivity();
		view = inflater.inflate(R.layout.fragment_view_pager, null);
		
		// Uses the child fragment manager because the pages are fragments nested inside this one.
		mMainPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
		mViewPager = (ViewPager) view.findViewById(R.id.pager);
		mViewPager.setAdapter(mMainPagerAdapter);
		mViewPager.setOnPageChangeListener(this);

		btnNext = (ImageButton) view.findViewById(R.id.ButtonNext);
		btnPrev = (ImageButton) view.findViewById(R.id.ButtonPrevious);
		btnClose = (ImageButton) view.findViewById(R.id.ButtonClose);
		
		btnNext.setOnClickListener(this);
		btnPrev.setOnClickListener(this);
		btnClose.setOnClickListener(this);
		// Jumps to the host's page; otherwise mPage stays 0.
		if (activity.goPagerPromo) {
			mPage = activity.pageForView;
			mViewPager.setCurrentItem(mPage);
		}
		return view;
	}
	
	public void updateAdapter(int page) {
		// Installs a fresh adapter, then moves back to mPage through setPage.
		mMainPagerAdapter = new MainPagerAdapter(getChildFragmentManager());
		mViewPager.setAdapter(mMainPagerAdapter);
		setPage(mPage);
	}
	
	public int getPageCurrent() {
		return mPage;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ButtonClose:
			((PromoActivity)getActivity()).startMinikit();
			break;
		case R.id.ButtonPrevious:
			// For example, from page 0 the decrement gives -1, which is clamped back to 0.
			mPage--;
			if (mPage <= 0) {
				mPage = 0;
			}
			setPage(mPage);
			break;
		case R.id.ButtonNext:
			// From page 10 the increment gives 11, which is clamped back to 10, the last page.
			mPage++;
			if (mPage >= 10) {
				mPage = 10;
			}
			setPage(mPage);
			break;
		default:
			break;
		}
	}
	
	public void setPage(int numberPage) {
		mViewPager.setCurrentItem(numberPage);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
	
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}
	
	@Override
	public void onPageSelected(int position) {
		// Keeps mPage in step with swipes, so the buttons step from the page actually shown.
		mPage = position;
		btnPrev.setVisibility(View.VISIBLE);
		btnNext.setVisibility(View.VISIBLE);
		// Both buttons are shown first, then the one at an end is hidden. Pages 1 to 9 keep both
		// buttons.
		if (position == 0) {
			btnPrev.setVisibility(View.INVISIBLE);
		} else {
			if (position == 10) {
				btnNext.setVisibility(View.INVISIBLE);
			}
		}
	}

}
