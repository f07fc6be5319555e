/*
 * Final promo page. It uses its own layout, sets the font on its texts and reveals a start area
 * either at once or through animation. The host's pageForView, read once at creation, decides
 * which. When it is 10, the start area shows immediately. Otherwise animFirst prepares the
 * minikit-button animation in onCreateView, animSecond plays it in onStart, and the end of that
 * animation animates the start area in. The minikit button sends the host to the minikit screen.
 */
package com.rennobex.android.parrot.mynos.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.PromoActivity;
import com.rennobex.android.parrot.mynos.R;

public class PromoLastFragment extends BasePromoFragment {

	private ImageButton btnMinikit;
	private RelativeLayout mStartLayout;
	private Animation mMinikitAnimation;
	/**
	 * Host page captured at view creation. The value 10 skips the entrance animation.
	 */
	private int pageAfterOrien;
	private boolean firstLook = true;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = super.onCreateView(inflater, container, savedInstanceState);
		
		PromoActivity activity = (PromoActivity)getActivity();
		pageAfterOrien = activity.pageForView;

		TextView promoText1 = (TextView) rootView.findViewById(R.id.promoText1);
		promoText1.setTypeface(mFont1);

		TextView promoText2 = (TextView) rootView.findViewById(R.id.promoText2);
		promoText2.setTypeface(mFont1);

		mStartLayout = (RelativeLayout) rootView
				.findViewById(R.id.startLayout);
		mStartLayout.setVisibility(View.INVISIBLE);
		btnMinikit = (ImageButton) rootView.findViewById(R.id.ButtonMinikit);
		btnMinikit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PromoActivity) getActivity()).startMinikit();
			}
		});
		
		// animFirst has to run here so that mMinikitAnimation exists before onStart calls
		// animSecond. Both places use the same page test.
		if (pageAfterOrien != 10) {

			animFirst();
		}
		else{
			mStartLayout.setVisibility(View.VISIBLE);
		}

		return rootView;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Same condition as in onCreateView, so mMinikitAnimation has been loaded whenever this
		// branch runs.
		if (pageAfterOrien != 10) {
			animSecond();
		}	
	}

	public void animFirst() {

		mMinikitAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.minikit_button);
		mMinikitAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation startButton = AnimationUtils.loadAnimation(
						getActivity(), R.anim.start_button);

				mStartLayout.startAnimation(startButton);
				// Made visible as its animation starts, because onCreateView hid it.
				mStartLayout.setVisibility(View.VISIBLE);

			}
		});

	}

	public void animSecond() {
		btnMinikit.startAnimation(mMinikitAnimation);

	}

	@Override
	protected int getFragmentResuorce(int pageFragment) {
		return R.layout.fragment_promo_last;
	}

}
