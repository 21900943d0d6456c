/*
 * Reads the list of previously used account names from a JSON file in the app's private usersys
 * directory. getHistoryAccount returns an empty list when the file is absent, the names found when
 * it parses, and null on any error. Callers must therefore tell null apart from empty.
 */
package com.netease.npsdk.usercenter.info;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

@Deprecated
public class HistoryAccountsInfo {
    private static Context mContext;
    private static String USER_INFO_DIR_NAME = "usersys";
    private static final String ACCOUNT_INFO_FILE_NAME = "historyaccounts.dat";
    private static String HISTORY_ACCOUNT_KEY = "historyuser";
    private static String ACCOUNT_NAME = "username";


    public static ArrayList<String> getHistoryAccount(Context context) {
        // The context is kept in a static field and replaced on every call.
        mContext = context;
        ArrayList<String> historyAccountList = new ArrayList<>();
        // Mode 0 is Context.MODE_PRIVATE. The directory is created if missing, even though a
        // missing file then returns straight away.
        String dir = mContext.getDir(USER_INFO_DIR_NAME, 0).getAbsolutePath();
        File file = new File(dir);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(dir, ACCOUNT_INFO_FILE_NAME);
        if (!file.exists()) {
            return historyAccountList;
        }
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(file);
            byte[] buf = new byte[(int) file.length()];
            fis.read(buf);

            // Expected shape: {"historyuser":[{"username":"a"},{"username":"b"}]} gives [a, b].
            // Order is kept, and entries without username are skipped.
            JSONObject jsonConfig = new JSONObject(new String(buf, "utf-8"));
            if (jsonConfig.has(HISTORY_ACCOUNT_KEY)) {
                JSONArray jsonArrayDetails = (JSONArray) jsonConfig.get(HISTORY_ACCOUNT_KEY);
                if (jsonArrayDetails != null && jsonArrayDetails.length() != 0) {
                    for (int i = 0; i < jsonArrayDetails.length(); i++) {
                        JSONObject jsoninfo = jsonArrayDetails.getJSONObject(i);
                        if (jsoninfo.has(ACCOUNT_NAME)) {
                            String username = jsoninfo.getString(ACCOUNT_NAME);
                            historyAccountList.add(username);
                        }

                    }
                }
            }
        } catch (Throwable e) {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            return null;
        }

        if (fis != null) {
            try {
                fis.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return historyAccountList;
    }
}
