/*
 * Supplies a fixed run of eleven promo pages to a view pager, all with empty titles. Each position
 * gets a new fragment whose arguments hold that position under PAGE_NUM. The last index, 10, gets
 * PromoLastFragment and every other index gets PromoFragment.
 */
package com.rennobex.android.parrot.mynos.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rennobex.android.parrot.mynos.fragment.BasePromoFragment;
import com.rennobex.android.parrot.mynos.fragment.PromoFragment;
import com.rennobex.android.parrot.mynos.fragment.PromoLastFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {

    public static final int PAGES_LENGTH = 11;

	public MainPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return "";
	}



	@Override
	public Fragment getItem(int position) 
	{
		BasePromoFragment fragment = getFragment(position);
        Bundle args = new Bundle();
        args.putInt(BasePromoFragment.PAGE_NUM, position);
        // Arguments are attached before the fragment is handed back, so the page number is
        // available when the fragment is created.
        fragment.setArguments(args);
		return fragment;
	}
	
	private BasePromoFragment getFragment(int position){
		return (position == PAGES_LENGTH - 1) ? new PromoLastFragment() : new PromoFragment();
	}

	@Override
	public int getCount() {
		return PAGES_LENGTH;
	}

}
