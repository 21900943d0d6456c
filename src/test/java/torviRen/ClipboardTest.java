/*
 * Tests Clipboard against a Unity activity under Robolectric. setText puts the text on the system
 * clipboard, where getText reads it back, and also starts an ACTION_SEND share of type text/plain
 * carrying the same text. A clip that holds only a URI makes getText give an empty string rather
 * than the URI.
 */
package torviRen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.unity3d.player.UnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class ClipboardTest {

    @Test
    public void setText_copiesAndSharesTheText() {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();

        Clipboard.setText("USER-4711");
        // Runs any work setText posted to the main thread before the clipboard and the started
        // share are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("USER-4711", Clipboard.getText());
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("USER-4711", share.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void getText_ofALinkOnlyClipIsEmpty() {
        // There is no idling before getText in this test, so its answer is read at once from the
        // system clipboard.
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // A raw-URI clip has no text of its own, which is the case getText turns into an empty
        // string.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("content://example/1")));

        assertEquals("", Clipboard.getText());
    }
}
