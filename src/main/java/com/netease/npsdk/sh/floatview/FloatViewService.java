/*
 * Builds one overlay window in onCreate and adds it to or removes it from the WindowManager
 * through showFloat and hideFloat, which the binding caller reaches via the binder. mParams is
 * shared by creation, dragging and docking: the touch listener rewrites its x and y and pushes
 * them to the window with updateViewLayout, but only while mShowing says the view is attached.
 * showSide and the listener together keep exactly one of the three icon views visible. mDockedLeft
 * remembers the last docked side, so that a tap can restore it.
 */
package com.netease.npsdk.sh.floatview;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

import com.netease.npsdk.usercenter.NPUserCenter;
import com.netease.npsdk.utils.LogHelper;
import com.netease.npsdk.utils.ResourceUtils;

/**
 * The floating user-center button, bound by NPUserCenter after init. It lives in an overlay
 * window: a tap opens the user center, a drag moves it, and on release it docks to the nearer
 * side of the screen.
 */
public class FloatViewService extends Service {

    /**
     * A local Binder: getService hands the bound caller this very instance, so showFloat and
     * hideFloat are plain method calls in the same process.
     */
    private final FloatViewBinder mBinder = new FloatViewBinder();
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mParams;
    private View mFloatView;
    private View mIcon;
    private View mIconLeft;
    private View mIconRight;
    /**
     * True while mFloatView is attached to the WindowManager; it keeps addView from running twice
     * and keeps removeView and updateViewLayout off a view that is not attached.
     */
    private boolean mShowing;
    /**
     * The side of the last dock; a tap that does not move restores the half icon of this side.
     */
    private boolean mDockedLeft = true;

    public class FloatViewBinder extends Binder {
        public FloatViewService getService() {
            return FloatViewService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        mParams = new WindowManager.LayoutParams();
        // From Android O on, apps may not use TYPE_PHONE for overlay windows, so
        // TYPE_APPLICATION_OVERLAY is chosen there.
        mParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
        mParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key events, including back, keep going to the game window below.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // LEFT|TOP makes x and y offsets from the top-left corner, which is what the drag and dock
        // arithmetic assumes.
        mParams.gravity = Gravity.LEFT | Gravity.TOP;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.x = 0;
        // Starts at the left edge, a third of the way down; on a screen 1920 pixels high, y is
        // 640.
        mParams.y = getResources().getDisplayMetrics().heightPixels / 3;

        mFloatView = LayoutInflater.from(this).inflate(ResourceUtils.getLayoutId(this, "ne_sh_float_view"), null);
        mIcon = mFloatView.findViewById(ResourceUtils.getResourceId(this, "ne_float_view_icon_imageView"));
        mIconLeft = mFloatView.findViewById(ResourceUtils.getResourceId(this, "ne_float_view_icon_left"));
        mIconRight = mFloatView.findViewById(ResourceUtils.getResourceId(this, "ne_float_view_icon_right"));
        // Starts docked left, matching x = 0.
        showSide(true);
        mFloatView.setOnTouchListener(new FloatTouchListener());
    }

    public void showFloat() {
        if (!mShowing) {
            mWindowManager.addView(mFloatView, mParams);
            mShowing = true;
        }
    }

    public void hideFloat() {
        if (mShowing) {
            mWindowManager.removeView(mFloatView);
            mShowing = false;
        }
    }

    @Override
    public void onDestroy() {
        hideFloat();
        super.onDestroy();
    }

    /**
     * Docked, only the half icon of its side shows; the full icon shows while it is touched.
     */
    private void showSide(boolean left) {
        mDockedLeft = left;
        mIcon.setVisibility(View.GONE);
        mIconLeft.setVisibility(left ? View.VISIBLE : View.GONE);
        mIconRight.setVisibility(left ? View.GONE : View.VISIBLE);
    }

    private void openUserCenter() {
        LogHelper.log("FloatViewService open user center");
        NPUserCenter.instance().showUserCenter(NPUserCenter.instance().getMainActivity());
    }

    /**
     * A touch that moves less than the touch slop is a tap.
     */
    private class FloatTouchListener implements View.OnTouchListener {
        private float downRawX;
        private float downRawY;
        private int downX;
        private int downY;
        private boolean moved;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int slop = ViewConfiguration.get(FloatViewService.this).getScaledTouchSlop();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    // The window position at touch-down; every move sets the position to this plus
                    // the finger's total offset, so rounding does not build up across events.
                    downX = mParams.x;
                    downY = mParams.y;
                    moved = false;
                    // The full icon shows for the whole touch.
                    mIcon.setVisibility(View.VISIBLE);
                    mIconLeft.setVisibility(View.GONE);
                    mIconRight.setVisibility(View.GONE);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    // Once past the slop, moved stays true, so small moves afterwards still follow
                    // the finger. With a slop of 16, dx = 10 does nothing, while dx = 20 moves x
                    // to downX + 20.
                    if (moved || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        moved = true;
                        mParams.x = downX + (int) dx;
                        mParams.y = downY + (int) dy;
                        if (mShowing) {
                            mWindowManager.updateViewLayout(mFloatView, mParams);
                        }
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (moved) {
                        // The release point picks the side. On a screen 1080 wide, rawX 600 is not
                        // below 540, so the view docks right at x = 1080 minus its width.
                        int screenWidth = getResources().getDisplayMetrics().widthPixels;
                        boolean left = event.getRawX() < screenWidth / 2f;
                        showSide(left);
                        // The view is measured here because showSide has just swapped the visible
                        // icon and no layout pass has run yet, so the width used must be the new
                        // one.
                        mFloatView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        mParams.x = left ? 0 : screenWidth - mFloatView.getMeasuredWidth();
                        if (mShowing) {
                            mWindowManager.updateViewLayout(mFloatView, mParams);
                        }
                    } else {
                        // A touch within the slop counts as a tap: the half icon comes back on the
                        // old side, and only a real ACTION_UP opens the user center; a cancel does
                        // not.
                        showSide(mDockedLeft);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.performClick();
                            openUserCenter();
                        }
                    }
                    return true;
                default:
                    // Other actions are not consumed.
                    return false;
            }
        }
    }
}
