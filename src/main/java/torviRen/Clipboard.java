/*
 * Copies text to the Android clipboard for Unity code, reads it back, and starts an ACTION_SEND
 * activity with the clipboard contents. setText writes a plain-text clip on the UI thread and then
 * calls CreateCommonIntent. CreateCommonIntent reads the primary clip back and sends its first
 * item's text with a fixed subject. getText reads the same clip synchronously on the caller's
 * thread. Each method takes the activity from UnityPlayer.currentActivity at the time of the call.
 */
package torviRen;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

public class Clipboard {
  static final String TAG = "Clipboard";

  public static void setText(final String text) {
    Log.d(TAG, "Clipboard setText is Called");
    final Activity activity = UnityPlayer.currentActivity;
    activity.runOnUiThread(new Runnable() {
      public void run() {
        Log.d(TAG, "Clipboard run is Called");
        ClipData.Item item = new ClipData.Item(text);
        
        // The clip is tagged with the plain-text MIME type.
        String[] clipDescription = { ClipDescription.MIMETYPE_TEXT_PLAIN };
        ClipData cd = new ClipData(new ClipDescription("text_data",
            clipDescription), item);

        ClipboardManager cm = (ClipboardManager) activity
            .getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(cd);
        
        //クリップボードのデータを共有Intentで送る
        CreateCommonIntent();
      }
    });
  }

  public static String getText() {
    Log.d(TAG, "Clipboard getText is Called");
    final Activity activity = UnityPlayer.currentActivity;
    ClipboardManager cm = (ClipboardManager) activity
        .getSystemService(Context.CLIPBOARD_SERVICE);
    ClipData cd = cm.getPrimaryClip();
    // Only the first item is read, and an empty clipboard or an item without text gives null,
    // which becomes an empty string.
    CharSequence t = (cd != null) ? cd.getItemAt(0).getText() : null;
    return (t != null) ? t.toString() : "";
  }
  
  public static void CreateCommonIntent() {
    final Activity activity = UnityPlayer.currentActivity;
    ClipboardManager cm = (ClipboardManager)activity.getSystemService(activity.CLIPBOARD_SERVICE);
    ClipData cd = cm.getPrimaryClip();
               
   
    Log.d(TAG, "CreateCommonIntent Start");
    // With no primary clip, no intent is started.
    if(cd != null) {
      ClipData.Item item = cd.getItemAt(0);

      //SNSに渡すIntentを作成する
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_SEND);
      intent.setType(ClipDescription.MIMETYPE_TEXT_PLAIN);
      intent.putExtra(Intent.EXTRA_SUBJECT, "ファンタジーライフオンライン User ID"
          );
      intent.putExtra(Intent.EXTRA_TEXT, item.getText());

      activity.startActivity(intent);
      Log.d(TAG, "CreateCommonIntent End");
    }
  }
}
