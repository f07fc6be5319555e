/*
 * Base fragment for one promo page. It reads its page number from the arguments, inflates the
 * layout chosen by getFragmentResuorce, hooks up an optional start button and loads two fonts for
 * subclasses to use. A click on that button asks the hosting PromoActivity to start the minikit
 * screen. Subclasses call super.onCreateView first and then use mPage and mFont1 to fill their own
 * views.
 */
package com.rennobex.android.parrot.mynos.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.rennobex.android.parrot.mynos.PromoActivity;
import com.rennobex.android.parrot.mynos.R;

public class BasePromoFragment extends Fragment implements View.OnClickListener {
	
	public static final String PAGE_NUM = "PAGE_NUM";
	protected int mPage;
			
	private ImageButton btnStart;
	
	protected Typeface mFont1;
	protected Typeface mFont2;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// Needs arguments holding PAGE_NUM. A fragment created without arguments gets null from
		// getArguments, so this line throws.
		mPage = this.getArguments().getInt(PAGE_NUM);
		
		View rootView = inflater.inflate(getFragmentResuorce(mPage), container, false);
		btnStart = (ImageButton) rootView.findViewById(R.id.ButtonStart) ;
		// The start button is optional, so a layout without it simply gets no listener.
		if (btnStart != null) {
			btnStart.setOnClickListener(this);
		}

		mFont1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IdealSans-Book.otf");
		mFont2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IdealSans-BookItalic.otf");
		return rootView;
	}
	
	/**
	 * Subclasses override this to pick their layout. The default ignores the page number and
	 * always returns the same layout.
	 */
	protected int getFragmentResuorce(int pageFragment)
	{
		return R.layout.fragment_promo;
		
	}
	
	@Override
	public void onClick(View v) {
		
		// Assumes the host is a PromoActivity; any other host makes this cast throw.
		PromoActivity activity = (PromoActivity) getActivity();
		
		switch (v.getId()) {
		case R.id.ButtonStart:
			activity.startMinikit();
			break;

		default:
			break;
		}
	}
}
