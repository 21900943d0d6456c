/*
 * Starts a Unity activity under Robolectric, has Dialog.ShowAlertDialog show an alert with three
 * button labels, taps one button and checks the newest entry in UnityPlayer.messages, so that how
 * labels map to button slots and to the reported name is pinned down.
 */
package jp.co.braronex.YukiSarashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {

    @Test
    public void showAlertDialog_buttonPressIsSentToUnity() {
        // Builds and resumes a UnityPlayerActivity before the dialog call, so an activity exists
        // when the alert is made.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();

        Dialog.ShowAlertDialog("Update now?", "Yes", "Later", "No");
        // Runs any work the call posted to the main thread, so the alert exists before
        // getLatestAlertDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive text sits on the negative slot and reports "NEGATIVE", as the code maps it.
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Lets the click's handling run on the main looper before the message list is read.
        shadowOf(Looper.getMainLooper()).idle();

        // Only the newest entry is compared, so anything recorded earlier does not affect the
        // result.
        assertArrayEquals(new String[]{"PlatformDialog", "OnClick", "NEGATIVE"},
                UnityPlayer.messages.get(UnityPlayer.messages.size() - 1));
    }
}
