package com.rennobex.android.parrot.mynos.entities;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The support-library ViewPager under the app's own name, as fragment_view_pager inflates it.
 */
public class ViewPager extends android.support.v4.view.ViewPager {

	public ViewPager(Context context) {
		super(context);
	}

	/**
	 * The layout inflater uses this constructor, so the class cannot be inflated without it.
	 */
	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
