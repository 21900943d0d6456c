/*
 * Base dialog fragment for the blocking dialogs. While its view exists it listens on the host
 * activity for an "ExitFragment_" broadcast keyed by channel id, so sendExitBroadcast from any one
 * of these dialogs closes every one open under the same channel. The dialog has no title and no
 * default background, and back presses and outside taps cannot cancel it. Clicks reach subclasses
 * through onViewClick after a time throttle, and onAttach caches the host's screen size and
 * density.
 */
package com.netease.nusdk.plugin.cais;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.netease.nusdk.utils.Utils;

import java.lang.reflect.Field;

public class CaisBaseFragment extends DialogFragment implements View.OnClickListener {
    private float density;

    private DisplayMetrics displayMetrics;

    public static String TAG = "NUSDK_NeCaisBaseFragment";

    private int screenHeight;

    private int screenWidth;

    private final int clickThrottleMs = 500;

    private long lastClickTime = 0;

    private BroadcastReceiver exitReceiver = new ExitReceiver(this);

    private Activity receiverActivity;

    public CaisBaseFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {

        IntentFilter filter = new IntentFilter();
        if (getActivity() != null) {
            filter.addAction("ExitFragment_" + Utils.getChannelId(getActivity()));
            getActivity().registerReceiver(exitReceiver, filter);
            // Kept so onDestroyView unregisters on the same activity even if getActivity() is
            // already null by then.
            receiverActivity = getActivity();
        }

        // An empty BitmapDrawable replaces the default dialog background, so only the content view
        // draws.
        getDialog().getWindow().setBackgroundDrawable(new BitmapDrawable());

        // Must come before the dialog's content is set, which DialogFragment does after
        // onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);

        setRetainInstance(true);

        // The base implementation returns null, so the dialog has no content view unless a
        // subclass supplies one.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        displayMetrics = activity.getResources().getDisplayMetrics();
        // Overwrites the cached metrics object with the current display's values before the size
        // and density are read from it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Applies to the whole host activity window, not only to this dialog.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;
        density = displayMetrics.density;
    }

    public final void sendExitBroadcast() {
        Intent intent = new Intent();
        if (getActivity() != null) {
            intent.setAction("ExitFragment_" + Utils.getChannelId(getActivity()));
            getActivity().sendBroadcast(intent);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if (exitReceiver != null && receiverActivity != null) {
            // Pairs with the registration in onCreateView, on the activity it was made on.
            receiverActivity.unregisterReceiver(exitReceiver);
            receiverActivity = null;
        }

        // Reset the private child fragment manager of Fragment via reflection
        try {
            // Clears the child manager after the view is gone; a missing field or denied access
            // surfaces as a RuntimeException from onDestroyView.
            Field mChildFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            mChildFragmentManager.setAccessible(true);
            mChildFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Empty hook that subclasses override to handle clicks that pass the throttle.
     */
    public void onViewClick(View view) {
    }

    @Override
    public void onClick(View view) {
        long now = System.currentTimeMillis();
        // The window restarts on every click, whether it is handled or not. With clicks at t,
        // t+300 and t+900 ms, the first runs. The second is dropped and moves lastClickTime to
        // t+300. The third runs because 600 > 500.
        if (now - lastClickTime > clickThrottleMs) {
            this.onViewClick(view);
        }

        this.lastClickTime = now;
    }
}
