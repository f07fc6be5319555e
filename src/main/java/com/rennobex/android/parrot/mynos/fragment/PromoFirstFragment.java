/*
 * First promo screen. On its first showing it plays a chain of animations: the logo, then the
 * minikit image, then the text and start button, then the main button. When the chain ends, or at
 * once if no animation is needed, a background timer starts; after TIMEOUT milliseconds it
 * switches the host to the minikit screen. The host's timerState flag is shared between the timer
 * and the click handler, so whichever of them clears it first is the only one that acts. Start
 * opens the promo pages, and the main button goes straight to the minikit screen.
 */
package com.rennobex.android.parrot.mynos.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennobex.android.parrot.mynos.PromoActivity;
import com.rennobex.android.parrot.mynos.R;

public class PromoFirstFragment extends Fragment implements View.OnClickListener {

	/**
	 * Delay in milliseconds before the automatic switch to the minikit screen.
	 */
	public final static int TIMEOUT = 5000;
	private ImageButton btnGoMain;
	private ImageView mButtonStart;
	private ImageView mImageMinikit;	
	private RelativeLayout mLogoLayout;
	private ImageView logoIm;
	
	private Animation mLogoAnimation;
	private Animation mMinikitImageAnimation;
	private Animation promoTextAnimation;
	private Animation startButtonAnimation;
	private Animation promoCloseAnimation;
	
	private TextView mPromoText2;
	private Typeface mFont1;
	
	private Thread myThread;
	/**
	 * Bound to the looper of the thread that creates the fragment. The timer thread posts its
	 * check here, so startMinikit does not run on the worker thread.
	 */
	private final Handler myHandler = new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Loaded here because onCreateView applies it to the text as soon as the view is inflated.
		mFont1 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/IdealSans-Book.otf");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_promo_first, container, false);
		
		mPromoText2 = (TextView) rootView.findViewById(R.id.promoText2);
		mPromoText2.setTypeface(mFont1);
		// Each animated view starts invisible. Either onStart or the animation listeners reveal it
		// later.
		mPromoText2.setVisibility(View.INVISIBLE);
		
		mButtonStart = (ImageView) rootView.findViewById(R.id.ButtonStart); 
		mButtonStart.setOnClickListener(this);
		mButtonStart.setVisibility(View.INVISIBLE);
		
		mImageMinikit = (ImageView) rootView.findViewById(R.id.imageMinikit);
		mImageMinikit.setVisibility(View.INVISIBLE);
		
		mLogoLayout = (RelativeLayout) rootView.findViewById(R.id.logoLayout);
		mLogoLayout.setVisibility(View.INVISIBLE);
		
		btnGoMain = (ImageButton) rootView.findViewById(R.id.btnGoMain);
		btnGoMain.setVisibility(View.INVISIBLE);
		logoIm= (ImageView) rootView.findViewById(R.id.logoImage);
		
		btnGoMain.setOnClickListener(this);
		
		// Non-glam builds swap in the normal minikit and logo images. Glam builds keep the
		// layout's minikit image and choose the logo by orientation.
		if(!((PromoActivity)getActivity()).isGlamVersion()){
			mImageMinikit.setImageResource(R.drawable.minikit_normal);
			logoIm.setImageResource(R.drawable.promo_logo);
		}
		if(((PromoActivity)getActivity()).isGlamVersion()){
			if(((PromoActivity)getActivity()).landOrientation()){
				logoIm.setImageResource(R.drawable.glam_land_logo);
			}
			else{
				logoIm.setImageResource(R.drawable.glams1);
			}
			
		}
		
		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The listeners chain the animations: the logo's end starts the minikit image, the image's
		// start runs the text and start button, and the start button's end shows the main button
		// and arms the timer.
		mLogoAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.logo);
		mLogoAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {	}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				mImageMinikit.setVisibility(View.VISIBLE);
				// This field is read when the logo animation ends, so it is already loaded by the
				// assignment below.
				mImageMinikit.startAnimation(mMinikitImageAnimation);
			}
		});
		mMinikitImageAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.minikit_image);
		mMinikitImageAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) {
				
				mPromoText2.setVisibility(View.VISIBLE);
				mButtonStart.setVisibility(View.VISIBLE);
				
				mPromoText2.startAnimation(promoTextAnimation);
				mButtonStart.startAnimation(startButtonAnimation);		
			}

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) { }
		});
		// The listener above reads these fields only when its animation fires, after these loads
		// have run.
		promoTextAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.promo_text);
		startButtonAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.first_start_button);
		promoCloseAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.firstbtngomain);
		startButtonAnimation.setAnimationListener(new Animation.AnimationListener(){

			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationRepeat(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				btnGoMain.setVisibility(View.VISIBLE);
				btnGoMain.startAnimation(promoCloseAnimation);
				
			// timerState is set true here, before the timer sleeps and posts back; a click that
			// clears timerState cancels the pending switch.
			((PromoActivity)getActivity()).timerState = true;
			// The worker thread only sleeps. The timerState check and the switch run back on the
			// handler's thread.
			myThread = new Thread(new Runnable() {			 
				  public void run() {
				   try {
				    Thread.sleep(TIMEOUT); // время в милисекундах
				   } catch (InterruptedException e) {
				    e.printStackTrace();
				   }

				   final Runnable r = new Runnable() {

				    @Override
				    public void run() {
				    	PromoActivity act = (PromoActivity)getActivity();
				    	// getActivity returns null once the fragment is detached, so a timer that
				    	// outlives the screen does nothing. A false timerState means a click
				    	// already acted.
				    	if ((act!=null)&&(act.timerState)) {
							// Cleared before the switch so that the same flag cannot trigger a
							// second switch.
							act.timerState=false;
							act.startMinikit();
						}
				    }
				   };

				   myHandler.post(r);
				  }
				 });

			 myThread.start();
			}
		});
		
	}
	
	@Override
	public void onStart() {
		super.onStart();
		PromoActivity activity = (PromoActivity)getActivity();
		// needAnimation picks the path. The animated entrance starts the timer at the end of its
		// chain; otherwise everything is shown at once and the timer starts right here.
		if (activity.needAnimation) {
	

			mLogoLayout.setVisibility(View.VISIBLE);
			mLogoLayout.startAnimation(mLogoAnimation);

		} else {
			mLogoLayout.setVisibility(View.VISIBLE);
			mImageMinikit.setVisibility(View.VISIBLE);
			
			mPromoText2.setVisibility(View.VISIBLE);
			mButtonStart.setVisibility(View.VISIBLE);
			
			btnGoMain.setVisibility(View.VISIBLE);
			
			((PromoActivity) getActivity()).timerState = true;
			// Same timer as the one in the animation chain: it sleeps for TIMEOUT, then posts a
			// check of timerState.
			myThread = new Thread(new Runnable(){
				  public void run() {
				   try {
				    Thread.sleep(TIMEOUT); // время в милисекундах
				   } catch (InterruptedException e) {
				    e.printStackTrace();
				   }

				   final Runnable r = new Runnable() {

				    @Override
				    public void run() {
				    	PromoActivity act = (PromoActivity) getActivity();
						if ((act != null) && (act.timerState)) {
							act.timerState = false;
							act.startMinikit();
						}
				    }
				   };

				   myHandler.post(r);
				  }
				 });
			
			myThread.start();

		}
	}
	
	@Override
	public void onClick(View v) {
		PromoActivity activity = (PromoActivity)getActivity();
		switch (v.getId()) {
		case R.id.btnGoMain:
			// Clearing timerState first keeps the pending timer from switching screens a second
			// time.
			activity.timerState = false;
			activity.startMinikit();
			break;
		case R.id.ButtonStart:
			// Clearing the flag keeps the timer from pulling the user to the minikit screen while
			// they read the promo pages.
			activity.timerState=false;
			
			activity.startPromo();
			break;
		default:
			break;
		}
	}
}
