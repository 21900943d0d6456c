/*
 * Caches device and app facts in static fields that init(Context) fills and static getters read:
 * package name, model, manufacturer, default display size, SDK level and total memory. Until init
 * has run, the getters return the field defaults, which are empty strings, a single space for the
 * model and zeros. The getters do no work of their own, apart from getAndroidID, which also logs
 * the model and manufacturer.
 */
package com.netease.npsdk.base;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.netease.npsdk.utils.LogHelper;

public class DeviceInfo {
	private static String mIMEI = "";
	private static String mPkgName = "";
	private static String mMacAddr = "";
	private static String mModel = " ";
	private static String mManufacturer = "";
	private static String mAndroidID = "";
	// 屏幕宽度、高度
	private static int mScreenWidth = 0;
	private static int mScreenHeight = 0;
	// android版本
	private static int mAndroidVersion=0;

	private static Context mContext;

	// 总内存
	private static long mMemory =0;

	/**
	 * Must run before the getters are useful, and context must be non-null since system services
	 * are fetched from it. The screen size comes from the default display's getWidth and
	 * getHeight, in pixels.
	 */
	public static void init(Context context){
		mContext = context;

		mPkgName = context.getPackageName();

		mModel = Build.MODEL;
		mManufacturer = Build.MANUFACTURER;

		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		mScreenWidth = wm.getDefaultDisplay().getWidth();
		mScreenHeight = wm.getDefaultDisplay().getHeight();
		mAndroidVersion = Build.VERSION.SDK_INT;

		ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mem = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mem);

		// totalMem is total RAM in bytes, a field that needs API level 16 or later.
		mMemory = mem.totalMem;

		LogHelper.log("totalMem+++++++++"+mem.totalMem);
		LogHelper.log("avaliMem+++++++++"+mem.availMem);
	}

	public static String getIMEI(){
		return "";
	}


	public static String getDeviceId() {
		return mIMEI;
	}

	public static String getPackageName() {
		return mPkgName;
	}

	public static String getMacAddress() {
		return "";
	}

	public static String getModel(){
		return mModel;
	}

	public static String getManufacturer(){
		return mManufacturer;
	}

	public static long getMemory(){
		return mMemory;
	}

	public static int getScreenWidth() {
		return mScreenWidth;
	}

	public static int getScreenHeight() {
		return mScreenHeight;
	}

	public static int getAndroidVersion() {
		return mAndroidVersion;
	}

	public static String getAndroidID() {
		LogHelper.log("modle++++++++"+mModel);
		LogHelper.log("mManufacturer++++++++"+mManufacturer);
		return mAndroidID;
	}

		
}
