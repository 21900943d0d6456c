package com.welsalix.tool.web;

import android.content.Context;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * content:// Uris for files handed to other apps, which file:// Uris may not reach from Android 7
 * on. The authority is the app's package name plus ".fileprovider", as the manifest's provider
 * declares it.
 */
public class FileProvider7 {

    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
