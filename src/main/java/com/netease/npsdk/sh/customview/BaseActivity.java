/*
 * Base screen for the SDK's activities. It applies the caller-configured language before the
 * context is attached, hides the title bar and caches display metrics for the dp and sp helpers.
 * The first subclass created also sets up the shared Universal Image Loader. Each instance
 * registers for the "ExitApp" broadcast in onCreate and unregisters in onDestroy, so close() on
 * one screen finishes every live instance. Clicks routed through onClick are throttled before they
 * reach onNoDoubleClick, which subclasses override.
 */
package com.netease.npsdk.sh.customview;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.netease.npsdk.helper.LanguageEnum;
import com.netease.npsdk.sh.config.SDKConfig;
import com.netease.npsdk.utils.LanguageUtils;
import com.netease.npsdk.utils.ResourceUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * 基类Activity
 *
 */
public class BaseActivity extends Activity implements View.OnClickListener {
    private DisplayMetrics metrics;
    public DisplayImageOptions mOptions;

    public int screenWidth;
    public int screenHeight;
    public float scale_pixel;
    /**
     * Minimum gap in milliseconds between two clicks that both reach onNoDoubleClick.
     */
    private final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;


    @Override
    protected void attachBaseContext(Context newBase) {
        // UNKNOWN means no language was chosen, so the incoming context is used unchanged; any
        // other value wraps the context through LanguageUtils with that language.
        LanguageEnum languageEnum = SDKConfig.instance().getCallerConfig().getLanguageEnum();
        if (languageEnum != LanguageEnum.UNKNOWN) {
            super.attachBaseContext(LanguageUtils.attachBaseContext(newBase, languageEnum.getLanguage()));
        } else {
            super.attachBaseContext(newBase);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before any content view is set, so this runs at the
        // start of setup.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The receiver stays registered until onDestroy, so a broadcast sent by close() in any
        // instance reaches this one and finishes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, filter);

        // Fills the metrics used by dip2pixel and sp2pixel, so those helpers only work after
        // onCreate.
        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        screenHeight = metrics.heightPixels;
        screenWidth = metrics.widthPixels;
        scale_pixel = metrics.density;

        // One placeholder drawable serves for an empty URI, for loading and for failure; RGB_565
        // drops alpha and uses half the bitmap memory of ARGB_8888.
        mOptions = new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageForEmptyUri(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
                .showImageOnLoading(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
                .showImageOnFail(ResourceUtils.getDrawableId(getApplicationContext(), "ne_sh_icon_sdk_user_face_default"))
                .build();
        //imageLoader 初始化配置
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator()) // 将保存的时候的URI名称用MD5 加密
                .imageDownloader(new AuthImageDownloader(this))
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .build();
        // The loader is a process-wide singleton, so only the first activity's configuration takes
        // effect, including the AuthImageDownloader built with that activity; later calls skip
        // init.
        if (!ImageLoader.getInstance().isInited())
            ImageLoader.getInstance().init(config);

    }

    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(broadcastReceiver);
        super.onDestroy();
    }

    /**
     * Broadcasts the exit action before finishing, so this activity and every other registered
     * instance close.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);
        super.finish();
    }

    /**
     * 设置全屏
     *
     * @param isFull：true-全屏
     */
    public void setFullScreen(boolean isFull) {
        if (isFull) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    public int dip2pixel(float px) {
        // Multiplies the argument by density and rounds: density 2.75 and 10 give round(27.5) =
        // 28.
        return Math.round(metrics.density * px);
    }

    public int sp2pixel(float sp) {
        float fontScale = metrics.scaledDensity;
        // Adding 0.5 before truncating rounds positive results: scaledDensity 3.0 and 14.5 give
        // 43.5 + 0.5 = 44.0, so 44.
        return (int) (sp * fontScale + 0.5f);
    }

    /**
     * 判断当前Activity是否存活
     *
     * @return true-存活
     */
    public boolean isActive() {
        // isDestroyed() exists only from API 17, so older devices check isFinishing() alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return !isFinishing() && !isDestroyed();
        } else {
            return !isFinishing();
        }
    }

    @Override
    public void onClick(View v) {
        long currentTime = SystemClock.uptimeMillis();
        // 时钟回退时重置上次点击时间
        if (currentTime < lastClickTime) {
            lastClickTime = currentTime;
        }
        // With the 1000 ms gap, a click at 5500 after an accepted one at 5000 is dropped and
        // lastClickTime stays 5000, so a click at 6100 passes. After the reset above the
        // difference is 0, so that click is dropped.
        if ((currentTime - lastClickTime) > MIN_CLICK_DELAY_TIME) {
            onNoDoubleClick(v);
            lastClickTime = currentTime;
        }
    }

    /**
     * Empty hook called for throttled clicks; subclasses put their click handling here.
     */
    public void onNoDoubleClick(View v) {

    }
}
