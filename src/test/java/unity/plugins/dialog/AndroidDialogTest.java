/*
 * Drives AndroidDialog in the order the test uses: Create with the activity, then title, message
 * and two buttons that share one listener, then Show. It then reads the newest AlertDialog through
 * its shadow to check that it is showing with the given title and message. Finally it presses the
 * positive button and expects the listener to be called exactly once, with BUTTON_POSITIVE.
 */
package unity.plugins.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import com.unity3d.player.UnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class AndroidDialogTest {

    @Test
    public void show_buildsTheDialogAndReportsTheButton() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Records each which value the listener receives; because one listener serves both
        // buttons, this value is the only thing that tells them apart.
        final List<Integer> clicks = new ArrayList<>();
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                clicks.add(which);
            }
        };

        AndroidDialog dialog = new AndroidDialog();
        dialog.Create(activity);
        dialog.SetTitle("Notice");
        dialog.SetMessage("Download the update?");
        dialog.SetPositiveButton("OK", listener);
        dialog.SetNegativeButton("Cancel", listener);
        dialog.Show();

        // No looper idling comes before this read, so Show must display the dialog at once for the
        // check to pass.
        AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shown.isShowing());
        assertEquals("Notice", shadowOf(shown).getTitle().toString());
        assertEquals("Download the update?", shadowOf(shown).getMessage().toString());
        shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the click's delivery run on the main looper before the recorded clicks are counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks.size());
        assertEquals(DialogInterface.BUTTON_POSITIVE, (int) clicks.get(0));
    }
}
