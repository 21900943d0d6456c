/*
 * Android helpers kept in static state: the application Context, a lazily created main-thread
 * Handler, a shared Random and a cached userId. setApplicationContext has to run first, because
 * most helpers go through getApplicationContext() or read context directly, and without it they
 * fall into their catch paths or throw. Other helpers read app meta-data, check external storage
 * space and connectivity, hash the signing certificate and build a device id. That id is looked up
 * in SharedPreferences, then in a file on external storage, and otherwise generated and saved to
 * both.
 */
package com.netease.nusdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Random;
import java.util.UUID;

public class Utils {
	private static final String KEY_DEVICE_ID = "deviceId";
	private static final String SP_DEVICE_INFO = "DeviceInfo";
	private static final String DEVICES_FILE_NAME = ".DEVICES";
	private static final String CACHE_IMAGE_DIR = ".Android/cache/devices";


	public static Random random;

	/**
	 * The connection types that checkNetwork walks through, in this order.
	 */
	private static final int[] NETWORKS_TO_CHECK = { ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI,
			ConnectivityManager.TYPE_WIMAX };
	public static Object ANY_HANDLER = new Object();
	/**
	 * Minimum free external-storage space in KB, used by hasTFCard and by the external user-info
	 * file handles.
	 */
	public static final int MINSIZEKB = 300;
	public static final String BASE_DIR = "Sonnenblume";
	public static final String NB_DIR = "mmnwgame";
	public static Context context;
	public static Handler mainHandler;
	public static long userId;

	public static Context getApplicationContext() {
		if (context != null)
			return context;
		return null;
	}

	public static void setApplicationContext(Context con) {
		// Keeps the application context rather than the one passed in, so an Activity given here
		// is not retained; a null argument throws NullPointerException.
		context = con.getApplicationContext();
	}

	public static Handler getMainHandler() {
		// Created once and cached; when no context is set, the NullPointerException is caught and
		// null is returned, so a later call tries again.
		if (mainHandler == null) {
			try {
				mainHandler = new Handler(getApplicationContext().getMainLooper());
			} catch (Throwable e) {
				mainHandler = null;
			}

		}

		return mainHandler;
	}

	public static String getSFDataPath() {
		String path = new String();
		// Uses BASE_DIR on external storage only when more than MINSIZEKB is free, and the
		// app-private directory otherwise; mkdirs failures are ignored and the path is still
		// returned.
		if (hasTFCard()) {
			path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BASE_DIR;
		} else {
			File aPath = getApplicationContext().getDir(BASE_DIR, Context.MODE_PRIVATE);
			path = aPath.getAbsolutePath();
		}
		File file = new File(path);
		if (!file.exists()) {
			file.mkdirs();
		}
		return path;
	}

	public static final boolean hasTFCard() {
		return isAvaiableSpaceSDCard(MINSIZEKB);
	}

	/**
	 * 检测SDCard上是否有足够的空间
	 * 
	 * @param sizeNeedKB
	 *            需要的空间(KB)
	 * @return true == 空间足够 | false == 空间不足，或SDCard还没有插入
	 */
	public static boolean isAvaiableSpaceSDCard(int sizeNeedKB) {
		boolean result = false;
		try {
			// 取得SDCard文件路径
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				File pathFile = android.os.Environment.getExternalStorageDirectory();
				String path = pathFile.getPath();
				android.os.StatFs statfs = new android.os.StatFs(path);
				// 获取SDCard上每个block的SIZE
				long nBlocSize = statfs.getBlockSize();
				// 获取可供程序使用的Block的数量
				long nAvailaBlock = statfs.getAvailableBlocks();
				// 计算SDCARD可用空间大小(bytes)
				long nSDFreeSize = nAvailaBlock * nBlocSize;
				// Converts bytes to KB; the check is strictly greater, so 75 blocks of 4096 bytes,
				// exactly 300 KB, does not satisfy a 300 KB need.
				nSDFreeSize /= 1024;
				if (nSDFreeSize > sizeNeedKB) {
					result = true;
				}
			}
		} catch (Throwable e) {

		}
		return result;
	}

	public static String getCustomer(Context con) {
		String customer = getMetaDataString(con, "com.snowfish.customer");
		// Falls back to a fixed default when the meta-data key is absent or unreadable.
		if (customer == null) {
			customer = "SNOWFISH";
		}
		return customer;
	}

	/**
	 * Drops braces and hyphens, so "{12-34}" becomes "1234".
	 */
	private static String removeAppIDSign(String appID) {
		String temp = "";
		for (int i = 0; i < appID.length(); i++) {
			if (appID.charAt(i) == '{' || appID.charAt(i) == '}' || appID.charAt(i) == '-') {
				continue;
			} else
				temp += appID.charAt(i);
		}
		return temp;
	}

	public static String getAppId(Context con) {
		// A value found through the reflected constant is returned as is, without the brace and
		// hyphen stripping applied to the meta-data value.
		String appid = Utils.getIdByKey("APPID");
		if (appid != null) {
			return appid;
		} else {
			appid = getMetaDataString(con, "com.snowfish.appid");
			if (appid == null) {
				appid = "SNOWFISH";
			} else {
				appid = removeAppIDSign(appid);
			}
			return appid;
		}

	}

	public static String getChannelId(Context con) {
		String channelid = Utils.getIdByKey("SDKID");
		if (channelid != null) {
			return channelid;
		} else {
			channelid = getMetaDataString(con, "com.snowfish.channelid");
			if (channelid == null) {
				channelid = "SNOWFISH";
			} else {
				channelid = removeAppIDSign(channelid);
			}
			return channelid;

		}
	}

	private static long getNBUserId() {
		// Tries the external-storage file first and the private one only when the first yields 0.
		long nbUId = readUserInfo(getNBUserInfoFileHandleTF());
		if (nbUId == 0)
			nbUId = readUserInfo(getNBUserInfoFileHandle());
		return nbUId;
	}

	public static String getCurrentAPN() {
		try {

			// Returns "" when there is no context, no active network, or any exception;
			// getExtraInfo itself may still return null.
			if (getApplicationContext() == null) {
				return "";
			}
			ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			if (info == null) {
				return "";
			}

			return info.getExtraInfo();
		} catch (Throwable t) {
			return "";
		}
	}
	
	
	public static boolean checkNetwork() {
		try {
			// Returns true at the first network type that has no NetworkInfo or is CONNECTED or
			// CONNECTING; any exception, such as a missing context, yields false.
			ConnectivityManager con = (ConnectivityManager) getApplicationContext().getSystemService(
					Context.CONNECTIVITY_SERVICE);
			for (int networkType : NETWORKS_TO_CHECK) {
				if (con.getNetworkInfo(networkType) == null)
					return true;
				NetworkInfo.State state = con.getNetworkInfo(networkType).getState();
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING)
					return true;
			}
			return false;

		} catch (Throwable e) {
			return false;
		}

	}

	public static String getMetaDataString(Context con, String key) {
		String result;
		// Any failure, including a missing metaData bundle, gives null; the int variant below
		// gives 0, so an absent key and a stored 0 look the same.
		try {
			result = con
					.getPackageManager()
					.getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA).metaData.getString(key);
		} catch (Throwable e) {
			result = null;
		}

		return result;
	}

	public static int getMetaDataInt(Context con, String key) {
		int result;
		try {
			result = con.getPackageManager()
					.getApplicationInfo(con.getPackageName(), PackageManager.GET_META_DATA).metaData.getInt(key);
		} catch (Throwable e) {
			result = 0;
		}

		return result;
	}

	public static String bytesToString(byte[] bytes) {
		// Decodes with the platform default charset.
		return new String(bytes);
	}

	public static void closeSilently(java.io.InputStream input) {
		if (input != null) {
			try {
				input.close();
			} catch (Exception e) {
			}
		}
	}

	public static void closeSilently(java.io.OutputStream output) {
		if (output != null) {
			try {
				output.close();
			} catch (Exception e) {
			}
		}

	}

	public static Random getRandom() {
		if (random == null) {
			random = new Random();
		}
		return random;
	}

	public static String getSingInfo() {
		String result = "";
		try {
			// Hashes the first signing certificate's bytes, read as a default-charset string, into
			// upper-case MD5 hex; any exception yields "".
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
					PackageManager.GET_SIGNATURES);
			Signature sig = info.signatures[0];

			result = new String(sig.toByteArray());
			Log.v("sig", result);
			result = Utils.MD5(result);
			Log.v("sig", result);
		} catch (Exception e) {
			return "";
		}
		return result;
	}

	public static long getUserId() {

		return 0l;

	}

	public static long getUserInfo() {
		// The result is cached in the static userId; 0 means not yet known, so a zero result is
		// looked up again on every call, and negatives are clamped to 0.
		if (userId != 0) {
			return userId;
		}
		userId = getUserId();
		if (userId == 0) {
			userId = getNBUserId();
			if (userId < 0)
				userId = 0;
		}
		return userId;
	}

	public static File getUserInfoFileHandle() {
		try {
			// Returns null when no context is set, because the resulting NullPointerException is
			// caught.
			String path = getApplicationContext().getDir(BASE_DIR, Context.MODE_PRIVATE).getAbsolutePath();
			File pathF = new File(path);
			if (!pathF.exists())
				pathF.mkdirs();
			pathF = new File(pathF, "sf_idle.ini");
			return pathF;
		} catch (Exception e) {

		}

		return null;
	}

	private static File getNBUserInfoFileHandle() {
		try {
			String path = getApplicationContext().getDir(NB_DIR, Context.MODE_PRIVATE).getAbsolutePath();
			File pathF = new File(path);
			if (!pathF.exists())
				pathF.mkdirs();
			pathF = new File(pathF, "kb_idle.ini");
			return pathF;
		} catch (Exception e) {

		}

		return null;
	}

	public static File getNBUserInfoFileHandleTF() {
		try {
			// Null unless external storage is mounted and has more than MINSIZEKB free.
			if (isAvaiableSpaceSDCard(MINSIZEKB)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + NB_DIR;
				File pathF = new File(path);
				if (!pathF.exists())
					pathF.mkdirs();
				pathF = new File(pathF, "kb_idle.ini");
				return pathF;

			} else {
				return null;
			}
		} catch (Exception e) {

		}

		return null;
	}

	public static File getUserInfoFileHandleTF() {
		try {
			if (isAvaiableSpaceSDCard(MINSIZEKB)) {
				String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + BASE_DIR;
				File pathF = new File(path);
				if (!pathF.exists())
					pathF.mkdirs();
				pathF = new File(pathF, "sf_idle.ini");
				return pathF;

			} else {
				return null;
			}
		} catch (Exception e) {
			return null;
		}
	}

	public static String getIMEI() {
		try {
			TelephonyManager mTelephonyMgr = (TelephonyManager) getApplicationContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			return mTelephonyMgr.getDeviceId();
		} catch (Exception e) {
			return "123456789";

		}
	}

	public static String getIMSI() {
		String SDKVER = "2.4.3";
		// "2.4.3" without its dots parses to 243, which is not below 240, so the device-id path
		// runs instead of the TelephonyManager branch.
		int code = Integer.parseInt(SDKVER.replace(".", ""));
		if (code < 240) {
			try {
				TelephonyManager mTelephonyMgr = (TelephonyManager) getApplicationContext().getSystemService(
						Context.TELEPHONY_SERVICE);
				String key = mTelephonyMgr.getSubscriberId();
				return key;
			} catch (Exception e) {
				return "123456789";

			}
		} else {
			return getNEDeviceId(getApplicationContext());
		}
	}

	public static String getHDSN() {
		String str = "";
		String line = "";
		Process pp = null;
		LineNumberReader input = null;
		try {
			// Reads the first line of the cid file for block device mmcblk0 through a shell cat;
			// it returns that line trimmed, or "" on IOException, and the process is destroyed in
			// finally.
			pp = Runtime.getRuntime().exec("cat /sys/block/mmcblk0/device/cid");
			InputStreamReader ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			while (line != null) {
				line = input.readLine();
				if (line != null) {
					str = line.trim();
					break;
				}
			}

		} catch (IOException ex) {
			ex.printStackTrace();
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
				}
			}
			if (pp != null) {
				pp.destroy();
			}
		}
		return str;
	}

	public static long readUserInfo() {

		if (userId != 0) {
			return userId;
		}
		// Unlike getUserInfo, this falls back to the private BASE_DIR file rather than the NB_DIR
		// one.
		userId = readUserInfo(getNBUserInfoFileHandleTF());
		if (userId == 0) {
			userId = readUserInfo(getUserInfoFileHandle());
			if (userId < 0)
				userId = 0;

		}
		return userId;

	}

	private static long readUserInfo(File pathF) {
		// Returns 0 for a null or missing file; a file whose read count differs from its length is
		// deleted.
		if (pathF == null || !pathF.exists()) {
			return 0;
		}
		long result = 0;
		FileInputStream input = null;
		try {
			input = new FileInputStream(pathF);
			int len = (int) pathF.length();
			byte[] data = new byte[len];
			int shouldRead = input.read(data);
			if (len != shouldRead) {
				input.close();
				pathF.delete();
				return result;
			}
			input.close();
			input = null;
		} catch (Exception e) {
			Utils.closeSilently(input);
		}
		return result;
	}

	public static String getIdByKey(String key) {
		try {
			// Loads the class through the context's class loader and reads the static byte[] field
			// named key; a missing class or field, or a non-byte[] value, makes it return null.
			Class<?> nclass = context.getClassLoader().loadClass("com.netease.nusdk.base.NEIDConst");
			Field f = nclass.getDeclaredField(key);
			f.setAccessible(true);
			byte[] id = (byte[]) f.get(nclass);
			return new String(id);

		} catch (Exception e) {
			return null;
		}
	}

	public static final String MD5(String s) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };
		try {
			byte[] btInput = s.getBytes();
			// 获得MD5摘要算法的 MessageDigest 对象
			MessageDigest mdInst = MessageDigest.getInstance("MD5");
			// 使用指定的字节更新摘要
			mdInst.update(btInput);
			// 获得摘要
			byte[] md = mdInst.digest();
			// 把摘要转换成十六进制的字符串形式
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = md[i];
				// Using >>> on a byte first sign-extends it, so the & 0xf mask is what isolates
				// the high nibble; byte 0xAB (-85) gives 10 then 11, producing "AB".
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	public static String getNEDeviceId(Context context) {
		// The lookup order is SharedPreferences, then the external file, then a new id of "NP"
		// plus 32 upper-case hex digits, 34 characters in total.
		String deviceId = readFromCache(context);
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = readFromFile(context);
			if (TextUtils.isEmpty(deviceId)) {
				StringBuffer stringBuffer = new StringBuffer();
				if (stringBuffer.length() <= 0) {
					String uuid = UUID.randomUUID().toString().replace("-", "");
					deviceId = uuid.toUpperCase();
					stringBuffer.append("NP").append(deviceId);
				}
				deviceId = stringBuffer.toString();
				if (deviceId.length() > 0) {
					// The file is written before the cache; a value read from the file is only
					// copied into the cache.
					writeToFile(context, deviceId);
					writeToCache(context, deviceId);
				}
			} else {
				writeToCache(context, deviceId);
			}
		}
		return deviceId;
	}

	private static String readFromCache(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
		// Defaults to "" so that TextUtils.isEmpty sends the caller on to the file.
		return sp.getString(KEY_DEVICE_ID, "");
	}

	private static void writeToCache(Context context, String id) {
		SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
		// commit() writes synchronously on the calling thread.
		sp.edit().putString(KEY_DEVICE_ID, id).commit();
	}

	private static String readFromFile(Context context) {
		// Null when no file location is available or reading fails, for example when the file does
		// not exist yet; characters are read one at a time as UTF-8.
		File file = getFileDir(context);
		if (file == null) {
			return null;
		}
		String result = null;
		try (InputStream inputStream = new FileInputStream(file)) {
			StringBuffer buffer = new StringBuffer();
			InputStreamReader inputStreamReader = new InputStreamReader(inputStream, "UTF-8");
			BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
			int read = -1;
			while ((read = bufferedReader.read()) >= 0) {
				char ch = (char) read;
				buffer.append(ch);
			}
			bufferedReader.close();
			result = buffer.toString();
		} catch (Exception e) {
			return null;
		}
		return result;
	}

	private static void writeToFile(Context context, String deviceId) {
		File file = getFileDir(context);
		if (file == null) {
			return;
		}
		// An existing file is never overwritten, so the first id stored there persists even if the
		// preferences are cleared.
		if (file.exists()) {
			return;
		}
		try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			OutputStreamWriter outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");
			outputStreamWriter.write(deviceId);
			outputStreamWriter.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private static boolean checkHasPermission(Context context, String permission) {

		Class clazz = null;
		try {
			// Looks for ContextCompat in the support library first, then in androidx; if neither
			// is present or the call fails, the permission is treated as granted.
			clazz = Class.forName("android.support.v4.content.ContextCompat");
		} catch (Exception e) {
		}
		if (clazz == null) {
			try {
				clazz = Class.forName("androidx.core.content.ContextCompat");
			} catch (Exception e) {
			}
		}
		if (clazz == null) {
			return true;
		}
		Method method = null;
		try {
			method = clazz.getMethod("checkSelfPermission", Context.class, String.class);
		} catch (Exception e) {
			return true;
		}

		// checkSelfPermission这个函数本身是用于检测App是否拥有某个权限
		int permissionStatus = PackageManager.PERMISSION_GRANTED;
		try {
			permissionStatus = (Integer) method.invoke(null, context, permission);
		} catch (Exception e) {
			return true;
		}
		if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
			return false;
		}
		return true;
	}

	private static File getFileDir(Context context) {
		String filePermission = "android.permission.READ_EXTERNAL_STORAGE";
		boolean hasPermission = checkHasPermission(context, filePermission);

		File destDir = null;
		File destFile = null;
		// Returns null unless external storage is mounted and the read permission check passes;
		// only the directory is created here, not the file.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasPermission) {
			destDir = new File(Environment.getExternalStorageDirectory(), CACHE_IMAGE_DIR);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
			destFile = new File(destDir, DEVICES_FILE_NAME);
		}
		return destFile;
	}

}
