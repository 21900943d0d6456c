/*
 * Provides a persistent device identifier. getNEDeviceId looks first in private SharedPreferences,
 * then in a file on external storage. Only when both are empty does it generate a new id of "NP"
 * followed by an uppercase hex UUID. A found or generated id is copied back into the preferences,
 * and a generated one is also written to the file. The file is used only when external storage is
 * mounted and the read-storage permission check passes.
 */
package com.netease.datatracking.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.util.UUID;

public class NEIDUtils {

    private static final String TAG = "NEIDUtils";
    private static final String SP_DEVICE_INFO = "DeviceInfo";
    private static final String KEY_DEVICE_ID = "deviceId";
    private static final String CACHE_IMAGE_DIR = ".Android/cache/devices";
    private static final String DEVICES_FILE_NAME = ".DEVICES";

    /**
     * 获取设备 id
     */
    public static String getNEDeviceId(Context context) {
        // An empty string from preferences falls through to the file, and a null from
        // readFromFile, on no file or a read error, is treated as empty too.
        String deviceId = readFromCache(context);
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = readFromFile(context);
            if (TextUtils.isEmpty(deviceId)) {
                LogHelper.i(TAG, "regenerate DeviceId");
                StringBuffer idBuilder = new StringBuffer();
                // The buffer was just created empty, so this branch runs on every generation.
                if (idBuilder.length() <= 0) {
                    UUID uuid = UUID.randomUUID();
                    // UUID text is 36 characters with four dashes; removing them and uppercasing
                    // leaves 32 hex characters, so the final id is 34 characters starting with NP.
                    deviceId = uuid.toString().replace("-", "").toUpperCase();
                    idBuilder.append("NP");
                    idBuilder.append(deviceId);
                }
                String npUUid = idBuilder.toString();
                if (npUUid.length() > 0) {
                    writeToFile(context, npUUid);
                    writeToCache(context, npUUid);
                }
                return npUUid;
            } else {
                // An id recovered from the file is copied into preferences so later calls return
                // at the first lookup.
                writeToCache(context, deviceId);
                LogHelper.i(TAG, "get DeviceId from disk:" + deviceId);
                return deviceId;
            }
        } else {
            LogHelper.i(TAG, "get DeviceId from cache:" + deviceId);
            return deviceId;
        }
    }

    private static String readFromCache(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        // Returns an empty string when no id has been stored yet.
        String sdNodeId = sp.getString(KEY_DEVICE_ID, "");
        return sdNodeId;
    }

    private static void writeToCache(Context context, String content) {
        SharedPreferences sp = context.getSharedPreferences(SP_DEVICE_INFO, Context.MODE_PRIVATE);
        // commit writes synchronously; its boolean result is ignored.
        sp.edit().putString(KEY_DEVICE_ID, content).commit();
    }

    private static String readFromFile(Context context) {
        File file = getFileDir(context);
        if (file == null) {
            return null;
        }
        // Reads the whole file as UTF-8 characters without trimming, so any trailing whitespace
        // becomes part of the id; a missing file throws, is logged and yields null.
        try (FileInputStream fis = new FileInputStream(file)) {
            StringBuffer buffer = new StringBuffer();
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            Reader reader = new BufferedReader(isr);
            int ch = 0;
            while ((ch = reader.read()) > -1) {
                buffer.append((char) ch);
            }
            reader.close();
            return buffer.toString();
        } catch (Exception e) {
            LogHelper.i(TAG, "read external Unique ID failed");
        }
        return null;
    }

    private static void writeToFile(Context context, String content) {
        File file = getFileDir(context);
        if (file == null) {
            LogHelper.i(TAG, "saveToFile failed,file is null");
            return;
        }
        // An existing file is never overwritten, so the first id written stays the one on disk.
        if (file.exists()) {
            LogHelper.i(TAG, "saveToFile failed,file already existed");
            return;
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            Writer writer = new OutputStreamWriter(fos, "UTF-8");
            writer.write(content);
            writer.close();
            LogHelper.i(TAG, "saveToFile success, neid=" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查权限
     */
    private static boolean checkHasPermission(Context context, String permission) {
        // Looks up ContextCompat by reflection, first in the androidx package and then in the
        // older support package.
        Class contextCompat = null;
        try {
            contextCompat = Class.forName("androidx.core.content.ContextCompat");
        } catch (Exception e) {
        }
        if (contextCompat == null) {
            try {
                contextCompat = Class.forName("android.support.v4.content.ContextCompat");
            } catch (Exception e) {
            }
        }
        // With neither class present, or if the reflective call fails below, the permission is
        // assumed granted.
        if (contextCompat == null) {
            return true;
        }
        int state = 0;
        try {
            Method method = contextCompat.getMethod(
                    "checkSelfPermission", new Class[]{Context.class, String.class});
            state = (Integer) method.invoke(null, new Object[]{context, permission});
        } catch (Exception e) {
            return true;
        }
        // True only when checkSelfPermission reports PERMISSION_GRANTED.
        return state == PackageManager.PERMISSION_GRANTED;
    }

    private static File getFileDir(Context context) {
        File mCropFile = null;
        boolean hasPermission = checkHasPermission(context, "android.permission.READ_EXTERNAL_STORAGE");
        // When storage is not mounted or the permission check fails, null is returned and both
        // readFromFile and writeToFile skip the file.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) && hasPermission) {
            File cropdir = new File(Environment.getExternalStorageDirectory(), CACHE_IMAGE_DIR);
            // The mkdirs result is not checked; if the directory cannot be created, opening the
            // stream later throws and is caught there.
            if (!cropdir.exists()) {
                cropdir.mkdirs();
            }
            mCropFile = new File(cropdir, DEVICES_FILE_NAME);
        }
        return mCropFile;
    }
}
