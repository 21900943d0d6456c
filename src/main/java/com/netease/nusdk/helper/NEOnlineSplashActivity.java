/*
 * Runs a full-screen splash sequence. On creation it collects numbered drawables, puts one image
 * view inside a full-screen layout and initialises the user center. A "success" init tag shows the
 * user agreement dialog, and accepting it plays the images one after another, each fading in and
 * out. Subclasses supply the background colour and the action taken when the sequence ends.
 */
package com.netease.nusdk.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.netease.nusdk.usercenter.NeUserCenterApi;
import com.netease.nusdk.usercenter.WindowManager;
import com.netease.nusdk.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class NEOnlineSplashActivity extends Activity {
	private ImageView imageView;
	RelativeLayout layout;

	/**
	 * Drawable resource IDs in the order they were found; its size decides when the chain of
	 * animations ends.
	 */
	private List resources = new ArrayList();

	/**
	 * The fade-in runs from 0 to 500 ms and the fade-out from 1500 to 2000 ms, so each image is
	 * fully shown for one second. Passing false lets each child keep its own interpolator.
	 */
	private Animation getAnimation() {
		AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(500);

		AlphaAnimation fadeOut = new AlphaAnimation(1.0f, 0.0f);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(1500);
		fadeOut.setDuration(500);
		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		return animation;
	}

	/**
	 * Stops a second chain from starting while an image is still animating.
	 */
	boolean inAnimation = false;
	
	/**
	 * Moves forward through the end callback. With three images the calls go 0, 1, 2, then index 3
	 * fails the size check and onSplashStop runs once. With no images, it stops at once.
	 */
	final void startAnimationFrom(final int index) {
		if(resources.size()>index) {
			if(inAnimation) {
				return;
			}
			inAnimation = true;
			imageView.setImageResource((Integer) resources.get(index));
			Animation a = getAnimation();
			a.setAnimationListener(new AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// Once the animation ends, the view returns to full alpha, so hiding it keeps
					// the faded-out image from flashing back.
					layout.setVisibility(View.INVISIBLE);
					// This must be reset before the next call, or the guard would return and
					// onSplashStop would never run.
					inAnimation = false;
					startAnimationFrom(index+1);
				}
			});
			layout.startAnimation(a);
			// The layout starts invisible, so it has to be shown for the animation to appear.
			layout.setVisibility(View.VISIBLE);
		} else {
			onSplashStop();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.setApplicationContext(this);

		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
				android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// collect consecutively numbered splash drawables until one is missing
		int i = 0;
		int id  = 0; 
		// The names tried are _0, _1 and so on, so a gap in the numbering hides every image after
		// it.
		while((id = getResources().getIdentifier("sfonlie_splash_image_"+ i++, "drawable", getPackageName())) != 0) {
			resources.add(id);
		}

		layout = new RelativeLayout(this);
		layout.setBackgroundColor(getBackgroundColor());
		layout.setVisibility(View.INVISIBLE);
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		imageView = new ImageView(this);
		imageView.setScaleType(ScaleType.FIT_CENTER);
		LayoutParams imageParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		layout.addView(imageView, imageParams);
		setContentView(layout, params);
		showAgreement();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void showAgreement() {
		NeUserCenterApi.init(this, new NEOnlineInitListener() {
			@Override
			public void onResponse(String tag, String value) {
				Log.i("NUSDK", "usercenter init response: "+"tag="+ tag + "value=" + value);
				// Any tag other than success skips the agreement and images and calls onSplashStop.
				if(tag.equalsIgnoreCase("success")) {
					// The callback handles only acceptance, which starts the images at index 0.
					WindowManager.showUserAgreementDialog(NEOnlineSplashActivity.this, new WindowManager.DialogCallback() {
						@Override
						public void onAccept(int resultCode, String resultValue) {
							Log.i("NUSDK", "agreement handle result: code=" + resultCode + "value=" + resultValue);
							startAnimationFrom(0);
						}
					});
				} else {
					onSplashStop();
				}
			}
		});
	}

	/**
	 * This colour shows around a FIT_CENTER image that does not fill the screen.
	 */
	public abstract int getBackgroundColor();

	/**
	 * Called after the last image, when there are no images, or when the init tag is not success.
	 */
	public abstract void onSplashStop();
}
