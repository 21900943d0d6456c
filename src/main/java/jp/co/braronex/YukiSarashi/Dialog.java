/*
 * Shows a non-cancelable Android alert dialog for Unity code and reports the tapped button back to
 * the Unity object "PlatformDialog" through its OnClick method. The caller's strings are copied
 * into final locals so that the anonymous Runnable can capture them. The dialog is then built and
 * shown on the UI thread through runOnUiThread. A button is added only when its text is non-null
 * and non-empty. The title string is shown as the dialog's message, not as a title.
 */
package jp.co.braronex.YukiSarashi;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

import com.unity3d.player.UnityPlayer;

public class Dialog {
  public static void ShowAlertDialog(String title, String positiveText, String centralText, String negativeText) {
    final String tit = title;
    final String pos = positiveText;
    final String cen = centralText;
    final String neg = negativeText;

    final Activity activity = UnityPlayer.currentActivity;

    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        
        //ボタンのテキストがあるか
        if(pos != null && !pos.isEmpty()) {
          OnClickListener onPositiveClickListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
              UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEGATIVE");
            }
          };
          // The positiveText label goes on the dialog's negative button, and its click sends
          // "NEGATIVE", so the string Unity receives follows the button slot rather than the
          // parameter name.
          builder.setNegativeButton(pos, onPositiveClickListener);
        }
        
        if(cen != null && !cen.isEmpty()) {
          OnClickListener onCenterClickListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
              // The neutral button reports the literal "NEWTRAL", which the Unity side must match
              // exactly.
              UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "NEWTRAL");
            }
          };
          builder.setNeutralButton(cen, onCenterClickListener);        
        }
        
        if(neg != null && !neg.isEmpty()) {
          OnClickListener onNegativClickListener = new OnClickListener(){
            @Override
            public void onClick(DialogInterface dialog, int which) {
              UnityPlayer.UnitySendMessage("PlatformDialog", "OnClick", "POSITIVE");
            }
          };
          // In the same way, negativeText fills the positive slot and reports "POSITIVE".
          builder.setPositiveButton(neg, onNegativClickListener);        
        }
       
        //メッセージがあるか
        if(tit != null && !tit.isEmpty()) {
          builder.setMessage(tit);
        }
        
        // Back presses and outside taps cannot close the dialog, so it closes only through a
        // button, and each button sends an OnClick message.
        builder.setCancelable(false);        
        builder.show();
      }
    });
  }
}
