/*
 * Common base for the user-center screens. onCreate hides the title bar, records the display
 * metrics read by dip2pixel and sp2pixel, builds the shared avatar options in mOptions and sets up
 * the process-wide ImageLoader on first use. Subclasses call super.onCreate before setContentView,
 * register this as their click listener and handle clicks in onNoDoubleClick, which onClick calls
 * at most once per second.
 */
package com.netease.nusdk.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

public class BaseActivity extends Activity implements View.OnClickListener {

    /**
     * 点击间隔限制
     */
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;
	private DisplayMetrics metrics;
    /**
     * The same placeholder drawable is used for an empty URI, while loading and on failure;
     * RGB_565 keeps decoded avatars at two bytes per pixel.
     */
    public DisplayImageOptions mOptions;

    public BaseActivity() {
		super();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView, which is why subclasses set their layout only after
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mOptions = new DisplayImageOptions.Builder()
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
				.showImageForEmptyUri(ResourceUtils.getDrawableId(getApplicationContext(),"nusdk_icon_sdk_user_face_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(getApplicationContext(),"nusdk_icon_sdk_user_face_default"))
				.showImageOnFail(ResourceUtils.getDrawableId(getApplicationContext(),"nusdk_icon_sdk_user_face_default"))
                .build();

        ImageLoaderConfiguration imageLoaderConfiguration =
                new ImageLoaderConfiguration.Builder(getApplicationContext())
                        .threadPriority(Thread.NORM_PRIORITY - 2)
                        .denyCacheImageMultipleSizesInMemory()
                        .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                        .tasksProcessingOrder(QueueProcessingType.LIFO)
                        .build();
        // The ImageLoader singleton is shared by every activity, so only the first onCreate
        // installs its configuration; later ones build one and drop it.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(imageLoaderConfiguration);
        }

    }

    @Override
    public void onResume() {
    	super.onResume();
    }
    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
    public void close() {
    	Intent intent = new Intent();
    	intent.setAction("ExitApp");
    	sendBroadcast(intent);
    	super.finish();
    }
    public void setFullScreen(boolean screen)
    {
    	if(screen)
    		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	
    }

	/**
	 * dip转pixel
	 */
	public int dip2pixel(float dp) {
		// Uses metrics filled in onCreate, so call only after it; with density 2.0, 12.5 dp gives
		// 25 px.
		return Math.round(metrics.density * dp);
	}

	/**
	 * sp to pixel
	 */
	public int sp2pixel(float sp){
		// Adding 0.5 before truncating rounds halves up: scaledDensity 1.5 and 13 sp give 19.5 +
		// 0.5, so 20 px.
		return (int) (sp * metrics.scaledDensity + 0.5f);
	}

	public boolean canLandScreen() {
        return false;
	}
	
	@Override
	public void onClick(View v) {
		long currentTime = SystemClock.uptimeMillis();
		if (currentTime < lastClickTime) {
			lastClickTime = currentTime;
		}
		// Dropped clicks leave lastClickTime alone, so the window counts from the last handled
		// click: with last at 5000, a click at 5800 is dropped and one at 6100 is handled and
		// becomes the new last.
		if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
			onNoDoubleClick(v);
			lastClickTime = currentTime;
		}
	}

	/**
	 * 不快速点击
	 */
	public void onNoDoubleClick(View v){ };

}
