/*
 * Exercises the share tool as the game's Unity plug-ins call it, through
 * UnityPlayer.currentActivity, recording what each share reports through one listener into the
 * events list. Before each test the tool's and its utils' per-process singletons, WeChat's
 * recorded requests and FileProvider's root cache are cleared, and a UnityPlayerActivity is
 * started as the game. A share opens a popup of platform icons, which the tests find by the
 * drawable each icon's background came from and tap. The screens and intents that follow are read
 * from the game's Robolectric shadow. A target app counts as installed only after install
 * registers its package.
 */
package com.welsalix.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.ComposerActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;
import com.welsalix.tool.share.ShareContent;
import com.welsalix.tool.share.ShareType;
import com.welsalix.tool.share.callback.WelsalixShareListener;
import com.welsalix.tool.share.line.LineShareUtil;
import com.welsalix.tool.share.twitter.TwitterShareUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** The game's share call, made as the Unity plug-ins make it: on UnityPlayer.currentActivity. */
@RunWith(RobolectricTestRunner.class)
public class NeshShareToolTest {

    /**
     * Every listener call in the order it came, so tests can check both which callbacks fired and
     * their sequence.
     */
    private final List<String> events = new ArrayList<>();
    private final WelsalixShareListener listener = new WelsalixShareListener() {
        @Override
        public void onShareSuccess() {
            events.add("success");
        }

        @Override
        public void onShareFail() {
            events.add("fail");
        }

        @Override
        public void onFinish() {
            events.add("finish");
        }
    };
    private Application app;
    private Activity game;

    @Before
    public void startGame() throws Exception {
        // The share tool and its utils keep the first context they get for the process.
        NeshShareTool.sNeshShareTool = null;
        // Line and Twitter keep their own static instances, reset through reflection like the
        // tool's.
        clearSingleton(TwitterShareUtil.class, "sTwitterShareUtil");
        clearSingleton(LineShareUtil.class, "sLineShareUtil");
        // The factory records sent requests in a static list, which would otherwise still hold
        // requests from earlier tests.
        WXAPIFactory.sentRequests.clear();
        // androidx's FileProvider caches its roots, which lie in the data dir of the test that ran first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // The cache is a static map; emptying it makes the provider read its roots again for this
        // test's data directory.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        app = RuntimeEnvironment.getApplication();
        // The game's Unity activity; its SDK lifecycle is not part of a share.
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        idle();
    }

    @Test
    public void shareWithUI_showsThePlatformsOfShareConfig() {
        share(ShareType.SHARE_TYPE_TEXT);

        PopupWindow popup = popup();
        assertTrue(popup.isShowing());
        // share_config in order; plain text leaves out qq and qqzone.
        assertEquals(Arrays.asList(R.drawable.icon_twitter, R.drawable.icon_facebook, R.drawable.icon_messagers,
                R.drawable.icon_weibo, R.drawable.icon_friend, R.drawable.icon_wechat, R.drawable.icon_line),
                iconsShown(popup));
        // The popup dims the game window to alpha 0.5; dismissing it restores 1, as the last test
        // checks.
        assertEquals(0.5f, game.getWindow().getAttributes().alpha, 0f);
    }

    @Test
    public void weChatAndTimeline_sendTheMessageToWeChat() {
        install("com.tencent.mm");

        share(ShareType.SHARE_TYPE_TEXT);
        tap(R.drawable.icon_wechat);
        share(ShareType.SHARE_TYPE_WEBPAGE);
        tap(R.drawable.icon_friend);

        // One success per tap; nothing answers from WeChat in this test.
        assertEquals(Arrays.asList("success", "success"), events);
        assertEquals(2, WXAPIFactory.sentRequests.size());
        // The chat tap sends scene 0 with a text object holding the description; the timeline tap
        // sends scene 1 with a webpage object carrying the URL, the title and a thumbnail made
        // from the image.
        SendMessageToWX.Req chat = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(0);
        assertEquals(0, chat.scene);
        assertEquals("Beat level 3", ((WXTextObject) chat.message.mediaObject).text);
        SendMessageToWX.Req timeline = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(1);
        assertEquals(1, timeline.scene);
        assertEquals("https://game.example/level/3", ((WXWebpageObject) timeline.message.mediaObject).webpageUrl);
        assertEquals("Level 3", timeline.message.title);
        assertTrue(timeline.message.thumbData.length > 0);
    }

    @Test
    public void shareScreens_handTheContentToTheAppAndReportItsAnswer() {
        install("com.sina.weibo", "com.facebook.katana", "com.facebook.orca", "com.tencent.mobileqq", "com.qzone");

        Intent weibo = shareThroughScreen(ShareType.SHARE_TYPE_TEXT_AND_BMP, R.drawable.icon_weibo);
        assertEquals("com.sina.weibo", weibo.getPackage());
        assertEquals("Beat level 3", weibo.getStringExtra("_weibo_message_text"));
        assertEquals("1000000001", weibo.getStringExtra("_weibo_appKey"));

        Intent facebook = shareThroughScreen(ShareType.SHARE_TYPE_WEBPAGE, R.drawable.icon_facebook);
        assertEquals("com.facebook.katana", facebook.getPackage());
        assertEquals("https://game.example/level/3", facebook.getStringExtra(Intent.EXTRA_TEXT));

        Intent messenger = shareThroughScreen(ShareType.SHARE_TYPE_BMP, R.drawable.icon_messagers);
        assertEquals("com.facebook.orca", messenger.getPackage());
        // The image goes as a FileProvider URI for level3.png in the files directory, the file
        // content() writes.
        assertEquals("content://com.callabex.nusdklib.fileprovider/files/level3.png",
                String.valueOf(messenger.getParcelableExtra(Intent.EXTRA_STREAM)));

        Intent qq = shareThroughScreen(ShareType.SHARE_TYPE_TEXT_AND_BMP, R.drawable.icon_qq);
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        assertEquals("Beat level 3", qq.getStringExtra(Intent.EXTRA_TEXT));

        Intent qzone = shareThroughScreen(ShareType.SHARE_TYPE_WEBPAGE, R.drawable.icon_qqzone);
        assertEquals("com.qzone", qzone.getPackage());
        // For QZone the description and the URL are joined by a newline into one text.
        assertEquals("Beat level 3\nhttps://game.example/level/3", qzone.getStringExtra(Intent.EXTRA_TEXT));

        // Each tap reports success once the screen is opened, and again when the app answers.
        assertEquals(Collections.nCopies(10, "success"), events);
    }

    @Test
    public void twitterImage_signsInThenTheComposerUploadReportsSuccess() {
        install("com.twitter.android");
        // With no active session, the Twitter image share has to sign in before it can compose.
        TwitterCore.getInstance().getSessionManager().setActiveSession(null);
        // Registers MediaImages under the media authority, so the image lookup by file name finds
        // row ID 7.
        Robolectric.setupContentProvider(MediaImages.class, MediaStore.AUTHORITY);

        share(ShareType.SHARE_TYPE_BMP);
        tap(R.drawable.icon_twitter);
        // Sign-in is started for a result on the game activity.
        ShadowActivity.IntentForResult signIn = shadowOf(game).getNextStartedActivityForResult();
        assertEquals("com.twitter.sdk.android.AUTHORIZE", signIn.intent.getAction());
        // The sign-in screen answers the game's activity, which hands the result on as MainActivity does.
        NeshShareTool.getInstance(UnityPlayer.currentActivity)
                .onActivityResult(signIn.requestCode, Activity.RESULT_OK, signIn.intent);
        idle();

        Intent composer = shadowOf(game).getNextStartedActivity();
        assertEquals(ComposerActivity.class.getName(), composer.getComponent().getClassName());
        // The composer gets the media-store URI of that row, built by mediaUri, rather than the
        // file path.
        assertEquals(mediaUri(MediaImages.ID), String.valueOf(composer.getParcelableExtra("EXTRA_IMAGE_URI")));
        // Earlier callbacks are dropped so that only what the composer reports is checked.
        events.clear();
        Robolectric.buildActivity(ComposerActivity.class, composer).setup();
        idle();

        assertEquals(Arrays.asList("success"), events);
    }

    @Test
    public void lineAndTwitterText_goToTheAppAsASendIntent() {
        install("jp.naver.line.android", "com.twitter.android");

        share(ShareType.SHARE_TYPE_TEXT);
        tap(R.drawable.icon_line);
        Intent line = shadowOf(game).getNextStartedActivity();
        // An image share to Line sends the image file's URI instead of text.
        share(ShareType.SHARE_TYPE_BMP);
        tap(R.drawable.icon_line);
        Intent linePic = shadowOf(game).getNextStartedActivity();
        share(ShareType.SHARE_TYPE_TEXT);
        // Plain text to Twitter needs no sign-in or composer and goes straight to the app.
        tap(R.drawable.icon_twitter);
        Intent tweet = shadowOf(game).getNextStartedActivity();

        assertEquals(Intent.ACTION_SEND, line.getAction());
        assertEquals("jp.naver.line.android", line.getPackage());
        assertEquals("Beat level 3", line.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("content://com.callabex.nusdklib.fileprovider/files/level3.png",
                String.valueOf(linePic.getParcelableExtra(Intent.EXTRA_STREAM)));
        assertEquals("com.twitter.android", tweet.getPackage());
        assertEquals("Beat level 3", tweet.getStringExtra(Intent.EXTRA_TEXT));
        // Line reports its flow finished, then success; Twitter reports success.
        assertEquals(Arrays.asList("finish", "success", "finish", "success", "success"), events);
    }

    @Test
    public void appNotInstalled_showsItsToast() {
        // Each row pairs a platform's icon with the not-installed message it must show; nothing is
        // installed in this test.
        int[][] iconAndToast = {
                {R.drawable.icon_wechat, R.string.not_install_wechat},
                {R.drawable.icon_friend, R.string.not_install_wechat},
                {R.drawable.icon_weibo, R.string.not_install_weibo},
                {R.drawable.icon_facebook, R.string.not_install_facebook},
                {R.drawable.icon_messagers, R.string.not_install_messenger},
                {R.drawable.icon_qq, R.string.not_install_qq},
                {R.drawable.icon_qqzone, R.string.not_install_qzone},
                {R.drawable.icon_twitter, R.string.not_install_twitter},
                {R.drawable.icon_line, R.string.not_install_Line},
        };
        for (int[] platform : iconAndToast) {
            // Reset so that each row's toast is the latest one.
            ShadowToast.reset();
            share(ShareType.SHARE_TYPE_BMP);
            tap(platform[0]);
            Intent screen = shadowOf(game).getNextStartedActivity();
            // When a tap started a share screen, that screen is run so the toast it shows is the
            // latest.
            if (screen != null) {
                Robolectric.buildActivity(screenClass(screen), screen).setup();
                idle();
            }
            assertEquals(app.getString(platform[1]), ShadowToast.getTextOfLatestToast());
        }
        // WeChat and Timeline report the failed send, and so do Twitter and Line.
        assertEquals(Arrays.asList("fail", "fail"), events.subList(0, 2));
        assertEquals(Arrays.asList("fail", "fail"), events.subList(7, 9));
    }

    @Test
    public void invalidContent_reportsShareFail() {
        // A webpage share without a URL is rejected before any popup opens, with a toast and a
        // fail report.
        ShareContent noUrl = content(ShareType.SHARE_TYPE_WEBPAGE);
        noUrl.setUrl(null);
        NeshShareTool.getInstance(UnityPlayer.currentActivity)
                .shareWithUI(Arrays.asList("wechat", "weibo"), noUrl, ShareType.SHARE_TYPE_WEBPAGE, listener);
        idle();
        assertEquals("Property url is must", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getLatestPopupWindow());

        // The picker checks the content again when a platform is tapped: an image share needs its file.
        ShareContent noFile = content(ShareType.SHARE_TYPE_BMP);
        // Without a thumbnail path the image share has no file, which only the tap's second check
        // catches.
        noFile.setThumbmail(null);
        NeshShareTool.getInstance(UnityPlayer.currentActivity).shareWithUI(noFile, ShareType.SHARE_TYPE_BMP, listener);
        idle();
        tap(R.drawable.icon_weibo);

        // One fail from each attempt, and no app screen was started.
        assertEquals(Arrays.asList("fail", "fail"), events);
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void popupDismissed_reportsFinish() {
        share(ShareType.SHARE_TYPE_TEXT);
        PopupWindow popup = popup();

        // The close button dismisses the popup; the tool reports finish, not fail, and undoes the
        // dimming.
        popup.getContentView().findViewById(R.id.close_windows).performClick();
        idle();

        assertFalse(popup.isShowing());
        assertEquals(Arrays.asList("finish"), events);
        assertEquals(1f, game.getWindow().getAttributes().alpha, 0f);
    }

    /** Where Twitter looks the image up by its file name. */
    public static class MediaImages extends ContentProvider {
        /**
         * The row id the composer's image URI has to end with.
         */
        static final long ID = 7;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media._ID,
                    MediaStore.Images.Media.DISPLAY_NAME});
            // Only a query whose first selection argument is level3.png gets the row; any other
            // gets an empty cursor with the same two columns. The uri, projection, selection and
            // sort order are not read.
            if (args != null && "level3.png".equals(args[0])) {
                cursor.addRow(new Object[]{ID, "level3.png"});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private static String mediaUri(long id) {
        // Appends the id to the external images URI, the form a media-store row URI takes.
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id;
    }

    /** Opens the share screen the tap started, answers its app with OK and returns what the app was sent. */
    private Intent shareThroughScreen(ShareType type, int icon) {
        share(type);
        tap(icon);
        Intent screen = shadowOf(game).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(screenClass(screen), screen).setup().get();
        // The share screen starts the target app for a result; that intent is what the caller
        // inspects.
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        // Answering OK with the sent intent as data makes the screen report success a second time
        // and finish.
        shadowOf(activity).receiveResult(sent.intent, Activity.RESULT_OK, sent.intent);
        idle();
        assertTrue(activity.isFinishing());
        return sent.intent;
    }

    private void share(ShareType type) {
        // Each call builds fresh content of the given type and opens the picker with it.
        NeshShareTool.getInstance(UnityPlayer.currentActivity).shareWithUI(content(type), type, listener);
        idle();
    }

    private ShareContent content(ShareType type) {
        // A 120 × 120 bitmap in one colour is written as level3.png on every call, replacing the
        // last; its path becomes the thumbnail and the bitmap itself the image.
        Bitmap img = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        img.eraseColor(Color.rgb(30, 144, 255));
        File file = new File(app.getFilesDir(), "level3.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            img.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        ShareContent content = new ShareContent();
        content.setDescription("Beat level 3");
        content.setTitle("Level 3");
        content.setUrl("https://game.example/level/3");
        content.setImg(img);
        content.setThumbmail(file.getAbsolutePath());
        content.setShareType(type);
        return content;
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private List<Integer> iconsShown(PopupWindow popup) {
        List<Integer> icons = new ArrayList<>();
        for (View icon : icons(popup)) {
            // Icons carry no ids to check, so each one is known by the drawable resource its
            // background was created from.
            icons.add(shadowOf(icon.getBackground()).getCreatedFromResId());
        }
        return icons;
    }

    private List<View> icons(PopupWindow popup) {
        List<View> icons = new ArrayList<>();
        // share_content holds rows of icons; walking rows and then each row's children gives the
        // picker's order.
        ViewGroup rows = popup.getContentView().findViewById(R.id.share_content);
        for (int i = 0; i < rows.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) rows.getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                icons.add(row.getChildAt(j));
            }
        }
        return icons;
    }

    private void tap(int icon) {
        PopupWindow popup = popup();
        for (View view : icons(popup)) {
            // Taps the first icon with that background, runs the work the click queued and checks
            // that the picker closed.
            if (shadowOf(view.getBackground()).getCreatedFromResId() == icon) {
                view.performClick();
                idle();
                assertFalse(popup.isShowing());
                return;
            }
        }
        throw new AssertionError("no such icon in the picker");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            // Screens are built from the class named in the intent's component.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private void install(String... packageNames) {
        for (String packageName : packageNames) {
            // A bare PackageInfo is enough for the shadow package manager to list the app as
            // installed.
            PackageInfo info = new PackageInfo();
            info.packageName = packageName;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = packageName;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    private static void clearSingleton(Class<?> type, String field) throws Exception {
        // Throws if the class has no field of that name, which fails the set-up.
        Field instance = type.getDeclaredField(field);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void idle() {
        // Runs every task queued on the main looper so far, without moving its clock.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
