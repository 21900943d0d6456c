// Stand-in for the Facebook Messenger SDK's MessengerUtils: hands the file to the Messenger app with an
// ACTION_SEND started for result under the caller's request code.
package com.facebook.messenger;

import android.app.Activity;
import android.content.Intent;

import com.facebook.FacebookSdk;

public class MessengerUtils {
    private MessengerUtils() {
    }

    public static void shareToMessenger(Activity activity, int requestCode, ShareToMessengerParams params) {
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setPackage("com.facebook.orca")
                .setType(params.mimeType)
                .putExtra(Intent.EXTRA_STREAM, params.uri)
                .putExtra("com.facebook.orca.extra.METADATA", params.metaData)
                .putExtra("com.facebook.orca.extra.APPLICATION_ID", FacebookSdk.getApplicationId())
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
    }
}
