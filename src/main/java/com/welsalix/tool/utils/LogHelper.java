/*
 * Passes messages to android.util.Log at five levels, putting "ShareTool" in front of every tag.
 * The two-argument methods log only when enableLog is set. The one-argument methods always log,
 * using the bare prefix as their tag.
 */
package com.welsalix.tool.utils;

import android.util.Log;

public class LogHelper {

	private static final String TAG_PREFIX = "ShareTool";
	
	private static final int V = 0;
	private static final int D = 1;
	private static final int I = 2;
	private static final int W = 3;
	private static final int E = 4;
	
	/**
	 * Only the two-argument methods check this flag, and nothing in this class changes it from
	 * true.
	 */
	private static boolean enableLog = true;
	
	public static void v(String tag, String msg){
		if (enableLog == true) {
			log(tag, msg, V);
		}
	}
	
	public static void d(String tag, String msg){
		if (enableLog == true) {
			log(tag, msg, D);
		}
	}
	
	public static void i(String tag, String msg){
		if (enableLog == true) {
			log(tag, msg, I);
		}
	}
	
	public static void w(String tag, String msg){
		if (enableLog == true) {
			log(tag, msg, W);
		}
	}
	
	public static void e(String tag, String msg){
		if (enableLog == true) {
			log(tag, msg, E);
		}
	}
	
	/**
	 * These methods skip the enableLog check and pass an empty tag, so the final tag is just
	 * "ShareTool".
	 */
	public static void v(String msg){
		log("", msg, V);
	}
	
	public static void d(String msg){
		log("", msg, D);
	}
	
	public static void i(String msg){
		log("", msg, I);
	}
	
	public static void w(String msg){
		log("", msg, W);
	}
	
	public static void e(String msg){
		log("", msg, E);
	}
	
	private static void log(final String tag, final String msg, final int level){
		// The prefix and tag are joined with no separator, so tag "WX" becomes "ShareToolWX".
		String finalTag = TAG_PREFIX + tag;
		switch (level) {
		case V:
			Log.v(finalTag, msg);
			break;
			
		case D:
			Log.d(finalTag, msg);
			break;
			
		case I:
			Log.i(finalTag, msg);
			break;
			
		case W:
			Log.w(finalTag, msg);
			break;
			
		case E:
			Log.e(finalTag, msg);
			break;
			
		// Any other level is dropped without a message, but the public methods only ever pass the
		// five constants.
		default:
			break;
		}
	}
}
