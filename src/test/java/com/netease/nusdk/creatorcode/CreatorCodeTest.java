/*
 * Logs a new player in before each test, then drives the creator code two ways: through the dialog
 * that showCreatorCodeView opens, and through common API calls whose answers the shared listener
 * records as "code apiName data" strings. The dialog test submits a code, checks the toast, the
 * label and the button, then stops support through the confirmation alert and queries again to see
 * that nothing is supported. The API test makes five calls one after another and checks the exact
 * list of answers.
 */
package com.netease.nusdk.creatorcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.callabex.nusdklib.MainActivity;
import com.netease.npsdk.utils.ResourceUtils;
import com.netease.nusdk.account.CurrentUserHolder;
import com.netease.nusdk.account.NEOnlineHelperImpl;
import com.netease.nusdk.helper.NECommonApiListener;
import com.netease.nusdk.helper.NEOnlineHelper;
import com.netease.nusdk.helper.NEOnlineUser;
import com.netease.nusdk.utils.Utils;

import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubs.server.StandInTest;

/** The creator code: its dialog, and the common API calls the game makes. */
public class CreatorCodeTest extends StandInTest {
    private MainActivity activity;
    /**
     * Copy-on-write, so waitFor conditions can read the list while the listener adds to it.
     */
    private final List<String> answers = new CopyOnWriteArrayList<>();
    private final NECommonApiListener listener = new NECommonApiListener() {
        @Override
        public void onResponse(int code, String apiName, String data) {
            // A call with empty data still gets the separating space, which is why the expected
            // withdraw answer below ends in "0 withdrawSupport ".
            answers.add(code + " " + apiName + " " + data);
        }
    };

    @Before
    public void logIn() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user a channel login hands over; then login succeeds, as the platform adapter reports.
        NEOnlineUser user = new NEOnlineUser(Utils.getAppId(activity), Utils.getChannelId(activity),
                String.valueOf(new Random().nextInt(Integer.MAX_VALUE)), "player", UUID.randomUUID().toString(),
                "", "", "", "", "", -1, -1, -1000);
        CurrentUserHolder.getInstance().user = user;
        NEOnlineHelperImpl.getInstance().onLoginSuccess(user, "LoginSuccess");
    }

    @Test
    public void dialogQueriesOnOpenSubmitsAndStopsThroughTheAlert() {
        NEOnlineHelper.callCommonApi(activity, "showCreatorCodeView", "", listener);
        // Idling the main looper runs the pending fragment transaction, so findFragmentByTag can
        // see the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager()
                .findFragmentByTag("NeCreatorCodeFragment");
        Button submit = view(dialog, "submit");
        // The dialog queries when it opens; the test waits for it to set the submit button's tag
        // to 100 before checking that submit starts disabled with no code typed.
        waitFor(() -> Integer.valueOf(100).equals(submit.getTag()));
        assertFalse(submit.isEnabled());

        EditText input = view(dialog, "ed_creator_code");
        // The field drops the space as the text goes in, so "PIXEL FOX" reads back as "PIXELFOX",
        // and a non-empty code enables submit.
        input.setText("PIXEL FOX");
        assertEquals("PIXELFOX", input.getText().toString());
        assertTrue(submit.isEnabled());
        submit.performClick();
        // Once the submit is answered the tag becomes 101, the support toast shows, the label
        // holds the code, the input hides and the same button now offers to stop support.
        waitFor(() -> Integer.valueOf(101).equals(submit.getTag()));
        assertEquals(string("nusdk_creator_code_support_toast"), ShadowToast.getTextOfLatestToast());
        assertEquals("PIXELFOX", ((TextView) view(dialog, "current_support_code")).getText().toString());
        assertEquals(View.GONE, input.getVisibility());
        assertEquals(string("nusdk_creator_code_stop_support"), submit.getText().toString());

        // A second click on that button does not withdraw at once; it opens the NeAlertFragment
        // confirmation, whose text names the current code.
        submit.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment alert = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NeAlertFragment");
        assertEquals("Stop supporting PIXELFOX?", ((TextView) view(alert, "content")).getText().toString());
        // Confirming withdraws: the tag returns to 100, the stop toast shows, the input reappears
        // and the alert is removed.
        view(alert, "ok").performClick();
        waitFor(() -> Integer.valueOf(100).equals(submit.getTag()));
        assertEquals(string("nusdk_creator_code_stop_toast"), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, input.getVisibility());
        assertFalse(alert.isAdded());

        // After withdrawing, a query answers code -1 with the no-creator message.
        NEOnlineHelper.callCommonApi(activity, "queryCreatorCode", "", listener);
        waitFor(() -> answers.contains("-1 queryCreatorCode you're not supporting any creator."));
    }

    @Test
    public void commonApiQuerySubmitAndWithdrawAnswerTheListener() {
        NEOnlineHelper.callCommonApi(activity, "queryCreatorCode", "", listener);
        // Each call waits for its answer before the next starts, so the list order follows the
        // call order.
        waitFor(() -> answers.size() == 1);
        NEOnlineHelper.callCommonApi(activity, "submitCreatorCode", "NIGHTOWL", listener);
        waitFor(() -> answers.size() == 2);
        NEOnlineHelper.callCommonApi(activity, "queryCreatorCode", "", listener);
        waitFor(() -> answers.size() == 3);
        NEOnlineHelper.callCommonApi(activity, "withdrawSupport", "", listener);
        waitFor(() -> answers.size() == 4);
        NEOnlineHelper.callCommonApi(activity, "submitCreatorCode", "NOSUCHCREATOR", listener);
        waitFor(() -> answers.size() == 5);

        // The first query answers -1 because nothing is supported yet; submit and query then echo
        // NIGHTOWL with 0, withdraw answers 0 with empty data, and an unknown code answers 1.
        assertEquals(List.of(
                "-1 queryCreatorCode you're not supporting any creator.",
                "0 submitCreatorCode NIGHTOWL",
                "0 queryCreatorCode NIGHTOWL",
                "0 withdrawSupport ",
                "1 submitCreatorCode unknown creator code"), answers);
    }

    private String string(String name) {
        return ResourceUtils.getString(activity, name);
    }

    @SuppressWarnings("unchecked")
    private <T extends View> T view(DialogFragment dialog, String id) {
        // The unchecked cast returns whatever type the caller assigns to; a view of another type
        // fails with ClassCastException at that assignment.
        return (T) dialog.getDialog().findViewById(ResourceUtils.getResourceId(activity, id));
    }
}
