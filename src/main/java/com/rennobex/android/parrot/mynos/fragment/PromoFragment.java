/*
 * Regular promo page. After the base class inflates the shared layout and sets mPage, this
 * fragment fills two text views and one image with resources chosen by page number. Each of the
 * three lookups maps pages 0 to 10 onto the numbered resources: page 0 shows promo1_text1,
 * promo1_text2 and promo01, and page 10 shows the promo11 set. Any other page number throws
 * IllegalArgumentException while the view is being created.
 */
package com.rennobex.android.parrot.mynos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.R;

public class PromoFragment extends BasePromoFragment {

	// **************************Life circle***************************************************************
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Must run first, because it sets mPage and mFont1, which the lines below read.
		View rootView = super.onCreateView(inflater, container, savedInstanceState);

		TextView promoText1 = (TextView) rootView.findViewById(R.id.promoText1);
		promoText1.setTypeface(mFont1);
		promoText1.setText(getText1Res(mPage));

		TextView promoText2 = (TextView) rootView.findViewById(R.id.promoText2);
		promoText2.setTypeface(mFont1);
		promoText2.setText(getText2Res(mPage));

		ImageView promoImage1 = (ImageView) rootView
				.findViewById(R.id.promoImage1);
		promoImage1.setImageResource(getImage1Res(mPage));

		return rootView;
	}

	/**
	 * Maps the zero-based page to a one-based string name; for example, page 3 gives promo4_text1.
	 */
	private int getText1Res(int pageNum) {
		switch (pageNum) {
		case 0:
			return R.string.promo1_text1;
		case 1:
			return R.string.promo2_text1;
		case 2:
			return R.string.promo3_text1;
		case 3:
			return R.string.promo4_text1;
		case 4:
			return R.string.promo5_text1;
		case 5:
			return R.string.promo6_text1;
		case 6:
			return R.string.promo7_text1;
		case 7:
			return R.string.promo8_text1;
		case 8:
			return R.string.promo9_text1;
		case 9:
			return R.string.promo10_text1;
		case 10:
			return R.string.promo11_text1;

		default:
			throw new IllegalArgumentException("No text1 for page " + pageNum);
		}
	}

	/**
	 * Same mapping for the second line of text, with out-of-range pages throwing.
	 */
	private int getText2Res(int pageNum) {
		switch (pageNum) {
		case 0:
			return R.string.promo1_text2;
		case 1:
			return R.string.promo2_text2;
		case 2:
			return R.string.promo3_text2;
		case 3:
			return R.string.promo4_text2;
		case 4:
			return R.string.promo5_text2;
		case 5:
			return R.string.promo6_text2;
		case 6:
			return R.string.promo7_text2;
		case 7:
			return R.string.promo8_text2;
		case 8:
			return R.string.promo9_text2;
		case 9:
			return R.string.promo10_text2;
		case 10:
			return R.string.promo11_text2;

		default:
			throw new IllegalArgumentException("No text1 for page " + pageNum);
		}
	}

	/**
	 * Image names use two digits, so page 8 gives promo09 and page 9 gives promo10.
	 */
	private int getImage1Res(int pageNum) {
		switch (pageNum) {
		case 0:
			return R.drawable.promo01;
		case 1:
			return R.drawable.promo02;
		case 2:
			return R.drawable.promo03;
		case 3:
			return R.drawable.promo04;
		case 4:
			return R.drawable.promo05;
		case 5:
			return R.drawable.promo06;
		case 6:
			return R.drawable.promo07;
		case 7:
			return R.drawable.promo08;
		case 8:
			return R.drawable.promo09;

		case 9:
			return R.drawable.promo10;

		case 10:
			return R.drawable.promo11;

		default:
			throw new IllegalArgumentException("No text1 for page " + pageNum);
		}
	}

}
