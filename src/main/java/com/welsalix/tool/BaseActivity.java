package com.welsalix.tool;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;

public class BaseActivity extends Activity implements View.OnClickListener {
    private final int MIN_CLICK_DELAY_TIME = 1000;
    public float scale_pixel;
    public int screenHeight;
    public int screenWidth;
    private DisplayMetrics metrics;
    protected BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BaseActivity.this.finish();
        }
    };
    private long lastClickTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ExitApp");
        registerReceiver(broadcastReceiver, intentFilter);

        metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // 软键盘弹出时平移窗口内容
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        this.screenHeight = metrics.heightPixels;
        this.screenWidth = metrics.widthPixels;
        this.scale_pixel = metrics.density;
    }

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
     * Every live BaseActivity, this one included, finishes when the broadcast arrives.
     */
    public void close() {
        Intent intent = new Intent();
        intent.setAction("ExitApp");
        sendBroadcast(intent);

        super.finish();
    }

    //设置当前窗口为全屏模式
    public void setFullScreen(boolean fullScreen) {
        // False leaves any existing fullscreen flag set.
        if (fullScreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Valid only after onCreate has filled metrics.
     */
    public int dip2pixel(float dipValue) {
        return Math.round(metrics.density * dipValue);
    }

    public int sp2pixel(float spValue) {//spToPx
        // Adding 0.5 rounds only non-negative input, e.g. 15sp at 1.5 gives 22.5, which becomes
        // 23.
        return (int) (spValue * metrics.scaledDensity + 0.5f);
    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Strictly greater: a tap exactly 1000 ms after the previous one is ignored.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // 如果两次时间差超过一秒，执行点击方法的内容
            onNoDoubleClick(v);
        }
        // Updated even when the click is dropped, so steady tapping under one second apart keeps
        // every later tap suppressed.
        lastClickTime = currentTime;
    }

    public void onNoDoubleClick(View v) {

    }

}
