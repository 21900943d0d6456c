/*
 * Lets Unity code check and request Android runtime permissions through the current Unity
 * activity. Both public checks first call RunOnAndroidMorGrator. Below API 23 permissions are
 * granted at install time, so the check reports true and the request does nothing. A null activity
 * makes the check report false and the request return without acting.
 */
package jp.co.braronex.YukiSarashi;

import android.app.Activity;
import android.os.Build;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.unity3d.player.UnityPlayer;

public class PermissionControl {

  /**
   * パーミッションの許可状態を調べるために、実行しているAndroidが23以上か調べる。
   * @return 23以上だったら、true。そうじゃなかったら、false
   */
  public static boolean RunOnAndroidMorGrator() {
    return Build.VERSION.SDK_INT >= 23;  
  }

  /**
   * 指定されたパーミッションが、実行しているAndroidで許可されているかどうか調べる。
   * @param permission 有効かどうか調べたいパーミッション
   * @return パーミッションが許可されていたらtrue、そうじゃなければfalse
   */
  public static boolean HasPermissionEnable(String permission) {
    //API 23未満であれば、許可されている。
    if(!RunOnAndroidMorGrator()) {
      return true;
    }
    
    Activity activity = UnityPlayer.currentActivity;
    //nullの場合、パーミッションは許可されていないのと一緒
    if(activity == null) {
      return false;
    }
    
    //PackageManager.PERMISSION_GRANTED = 0
    boolean hasPermission = (ContextCompat.checkSelfPermission(activity, permission) == 0);
    return hasPermission;
  }
  
  /**
   * 指定されたパーミッションを、ダイアログで求める
   * @param permission 有効にしたいパーミッション
   */
  public static void RequestPermission(String permission) {
    if(!RunOnAndroidMorGrator()) {
      return;
    }
    
    Activity activity = UnityPlayer.currentActivity;
    if(activity == null) {
      return;
    }
    
    // Request code 2 is the code that the activity's onRequestPermissionsResult receives. The
    // answer arrives asynchronously, so callers must call HasPermissionEnable again later to see
    // the outcome.
    ActivityCompat.requestPermissions(activity, new String[] { permission }, 2);      
  }
}
