/*
 * Robolectric tests that start the app from its launcher intent and drive each bridge handler the
 * way the page would. call hands a message to the bridge's JavaScript interface and runs the main
 * looper, and answer reads the reply from the last script evaluated in the WebView. Media players
 * are counted through a create listener, and in-app pages are checked by building WebActivity from
 * the started intent. Uploads go to a local OssServer whose endpoint and keys are written to
 * settings first. start runs before each test and is called again to relaunch.
 */
package com.edu.jimu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import com.edu.jimu.activity.MainActivity;
import com.edu.jimu.activity.WebActivity;
import com.edu.jimu.utils.OSSUploadUtils;
import com.edu.jimu.utils.SharedPreferencesUtils;
import com.edu.jimu.video.FullPlayerActivity;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import ossstandin.OssServer;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.END;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

/** Each job of the app, through MainActivity started from the launcher intent and called as the page calls it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    private static final String HOME = "http://app-host.example/app/";
    private static final String MEDIA = "https://media.example/a.mp3";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Every ShadowMediaPlayer created during the test, in order, so its size counts players and
     * lastPlayer is the newest.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private MainActivity activity;
    private WebView webView;
    /**
     * Counter for callback ids: each call uses page_ plus the next value, and answer looks for
     * that same id.
     */
    private int calls;

    @Before
    public void start() {
        // Every data source reports a 1000 ms duration and no preparation delay, so idle(1000)
        // plays any sound to its end.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Registered before the activity is built, so any player the activity makes, even at
        // startup, is counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        webView = activity.findViewById(R.id.webView);
    }

    /**
     * Runs main-looper tasks due within the given time and moves the clock forward; idle(0) runs
     * only what is already due.
     */
    private static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Calls a handler as the page does; returns its answer, or null while none came. */
    private String call(String handler, String data) {
        ((BridgeWebView.PageInterface) shadowOf(webView).getJavascriptInterface(BridgeWebView.INTERFACE_NAME))
                .send(handler, data, "page_" + ++calls);
        // Runs whatever the send queued on the main looper so that a synchronous reply is in the
        // WebView before answer reads it.
        idle(0);
        return answer();
    }

    private String answer() {
        // A reply to call n is a script of the form _answer("page_n",<json string>); the text
        // after the comma, minus the closing parenthesis, is decoded with Gson. For example,
        // _answer("page_3","abc") yields abc. Only the last script is checked, so a later script
        // hides an earlier reply.
        String head = "_answer(\"page_" + calls + "\",";
        return js().contains(head) ? new Gson().fromJson(js().substring(js().indexOf(head) + head.length(), js().length() - 1), String.class) : null;
    }

    /** The last script that the app ran in the page. */
    private String js() {
        // String.valueOf keeps contains checks from failing on null: before any script has run,
        // this reads the text null.
        return String.valueOf(shadowOf(webView).getLastEvaluatedJavascript());
    }

    /**
     * Polls up to 200 times, 50 ms apart (about 10 seconds), running due main-looper tasks each
     * time so that callbacks posted from other threads can land; it fails if the condition is
     * still false.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle(0);
        }
        assertTrue(done.getAsBoolean());
    }

    private File recording() {
        // Takes the first file in the record folder, which relies on each test recording only
        // once; it throws if the folder does not exist.
        return new File(Environment.getExternalStorageDirectory(), "Android/data/com.edu.jimu/files/record").listFiles()[0];
    }

    /** The url that the in-app page, started by the last action, loads. */
    private String openedInside() {
        // getNextStartedActivity removes the intent it returns, so successive calls see successive
        // launches.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // WebActivity's WebView is the only child of the content frame, because setContentView
        // added it directly.
        return shadowOf((WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0)).getLastLoadedUrl();
    }

    private ShadowMediaPlayer lastPlayer() {
        return players.get(players.size() - 1);
    }

    private EditText et1() {
        return activity.findViewById(R.id.et1);
    }

    // start, and messages to the bridge
    @Test
    public void startLoadsHomePageAndAsksPermissions() {
        assertEquals(HOME + "#/home", shadowOf(webView).getLastLoadedUrl());
        assertTrue(Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void goBackArgEchoesAndUnnamedMessageReachesDefaultHandler() {
        // goBackArg replies with its input unchanged; a message with an empty handler name falls
        // to the bridge's default handler, which the test sees as a toast.
        assertEquals("{\"a\":1}", call("goBackArg", "{\"a\":1}"));
        call("", "hello");
        assertEquals("自定义类继承DefaultHandler：hello", ShadowToast.getTextOfLatestToast());
    }

    // first use, agreement, version, links
    @Test
    public void agreeStoresChoiceAndHidesStartupPageAfterOneSecond() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.tv_dialog_ok).performClick();
        assertFalse(dialog.isShowing());
        // The read uses a Boolean default so that the boolean reader is used.
        assertEquals(false, SharedPreferencesUtils.get(app, "is_first_use", true));
        assertStartupPageHidesAfter(1000);
    }

    @Test
    public void disagreeFinishes() {
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_no).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void laterStartShowsNoDialogAndHidesStartupPageAfterThreeSeconds() {
        SharedPreferencesUtils.put(app, "is_first_use", false);
        start();
        // A count of 1 means the relaunch added no dialog; the only one came from the first
        // start() in @Before.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertStartupPageHidesAfter(3000);
    }

    private void assertStartupPageHidesAfter(long millis) {
        View startup = activity.findViewById(R.id.ll_startup_page);
        // The page must be visible 50 ms before the deadline and gone at it; for 3000 it is
        // checked at 2950 and at 3000.
        idle(millis - 50);
        assertEquals(View.VISIBLE, startup.getVisibility());
        idle(50);
        assertEquals(View.GONE, startup.getVisibility());
    }

    @Test
    public void dialogLinksOpenTheirPagesInside() {
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_content);
        // The spans come in text order: the first opens the registration page and the second the
        // privacy page, both with h=1.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        assertEquals(HOME + "#/registered?h=1", openedInside());
        links[1].onClick(text);
        assertEquals(HOME + "#/privacy?h=1", openedInside());
    }

    @Test
    public void versionLabelAndHandlersShowManifestValues() {
        TextView version = activity.findViewById(R.id.version);
        assertEquals("1.0.0", version.getText().toString());
        version.performClick();
        assertEquals("https://shop.example/wscvis/course/detail/course-id?kdt_id=0", openedInside());
        // Version values come from the manifest and are sent back as strings, so the code 1
        // arrives as "1".
        assertEquals("1", call("getVersionCode", ""));
        assertEquals("1.0.0", call("getVersionName", ""));
    }

    @Test
    public void openUrlLeavesTheAppAndOpenUrlInsideStaysIn() {
        assertEquals("", call("openUrl", "https://example.com/a"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());
        call("openUrlInside", "https://example.com/b");
        assertEquals("https://example.com/b", openedInside());
    }

    // stored values
    @Test
    public void savedHostIsUsedByReloadAndNextStart() {
        assertEquals(HOME, et1().getText().toString());
        // The host typed into et1 is saved by the jump_to_aliyun_player button, is used by
        // reloadHomePage, and is still used after start() relaunches.
        et1().setText("http://localhost:8080/app/");
        activity.findViewById(R.id.jump_to_aliyun_player).performClick();
        assertEquals("", call("reloadHomePage", ""));
        assertEquals("http://localhost:8080/app/#/home", shadowOf(webView).getLastLoadedUrl());
        start();
        assertEquals("http://localhost:8080/app/#/home", shadowOf(webView).getLastLoadedUrl());
        assertEquals("http://localhost:8080/app/", et1().getText().toString());
    }

    @Test
    public void setDataGetDataAndTestAnswerStoredValues() {
        String a = "{\"key\":\"a\",\"value\":\"1\"}";
        // setData replies with the JSON it stored; getData returns the value for a key, or an
        // empty string for an unknown key.
        assertEquals(a, call("setData", a));
        call("setData", "{\"key\":\"b\",\"value\":\"2\"}");
        assertEquals("1", call("getData", "a"));
        assertEquals("2", call("getData", "b"));
        assertEquals("", call("getData", "none"));
        et1().setText("abc");
        // test replies with et1's text, which can then be read with getData under key 1234.
        assertEquals("abc", call("test", ""));
        assertEquals("abc", call("getData", "1234"));
    }

    @Test
    public void debugButtonsStoreAndReadKey() {
        et1().setText("xyz");
        // The expected result of pressing these two buttons is et1's text stored under the key
        // named key.
        activity.findViewById(R.id.bt_record_start).performClick();
        activity.findViewById(R.id.bt_record_stop).performClick();
        assertEquals("xyz", call("getData", "key"));
    }

    // voice
    @Test
    public void recordingAnswersAndCancelDeletesTheFile() {
        // Each recording handler answers with a fixed message; the recorded file exists after stop
        // and is gone after cancel.
        assertEquals("录音开始", call("recordStart", ""));
        assertEquals("录音停止", call("recordStop", ""));
        File file = recording();
        assertEquals("录音取消", call("recordCancel", ""));
        assertFalse(file.exists());
    }

    @Test
    public void recordPlayAnswersWhenPlaybackCompletes() {
        call("recordStart", "");
        call("recordStop", "");
        // recordPlay sends no answer at once; the reply comes when playback ends, after the 1000
        // ms duration set in start.
        assertNull(call("recordPlay", ""));
        assertEquals(DataSource.toDataSource(recording().getPath()), lastPlayer().getDataSource());
        assertEquals(STARTED, lastPlayer().getState());
        idle(1000);
        assertEquals("播放录音", answer());
    }

    @Test
    public void voicePlayAnswersOnCompletionAndPlaysNothingWhileRecording() {
        for (String handler : new String[]{"voicePlay", "voicePlayWithCompletionListener"}) {
            assertNull(call(handler, MEDIA));
            assertEquals(DataSource.toDataSource(MEDIA), lastPlayer().getDataSource());
            idle(1000);
            assertEquals("播放录音完成", answer());
        }
        call("recordStart", "");
        call("voicePlay", MEDIA);
        // Still two players means voicePlay made none during the recording and showed a toast
        // instead.
        assertEquals(2, players.size());
        assertEquals("录音中", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void playAssetsPlaysThePlaceholder() {
        call("playAssets", "ding.wav");
        assertEquals(STARTED, lastPlayer().getState());
    }

    @Test
    public void goBackStopsRecordingAndPlayback() {
        call("recordStart", "");
        call("recordPlay", "");
        call("goBack", "");
        // goBack released the player, which the shadow reports as END, and showed the
        // press-again-to-exit toast. The later voicePlay then starts only the second player, which
        // shows the recording was stopped as well.
        assertEquals(END, lastPlayer().getState());
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        call("voicePlay", MEDIA);
        assertEquals(STARTED, lastPlayer().getState());
        assertEquals(2, players.size());
    }

    // upload, to the OSS stand-in
    private HttpServer ossStandIn() throws Exception {
        // Port 0 picks a free port, which is read back to build the endpoint; the test expects
        // objects to appear under the temp folder as bucket/key.
        HttpServer server = OssServer.start(0, folder.getRoot());
        SharedPreferencesUtils.put(app, OSSUploadUtils.ENDPOINT, "http://127.0.0.1:" + server.getAddress().getPort());
        SharedPreferencesUtils.put(app, OSSUploadUtils.ACCESS_KEY_ID, "test-id");
        SharedPreferencesUtils.put(app, OSSUploadUtils.ACCESS_KEY_SECRET, "test-secret");
        return server;
    }

    @Test
    public void uploadStoresRecordingAndTellsPageItsKey() throws Exception {
        HttpServer server = ossStandIn();
        call("recordStart", "");
        call("recordStop", "");
        // Known bytes are written into the recording so that the stored object can be compared
        // with them.
        Files.write(recording().toPath(), "voice".getBytes());
        assertEquals("录音上传", call("recordUpload", ""));
        String name = recording().getName();
        // The completion arrives later, so the test polls for the recordUploadComplete call
        // carrying the key audio/<name>, with the slash escaped as the script writes it.
        waitFor(() -> js().contains("_handle(\"recordUploadComplete\",\"audio\\/" + name + "\""));
        assertArrayEquals("voice".getBytes(), Files.readAllBytes(new File(folder.getRoot(), "edu-audio/audio/" + name).toPath()));
        server.stop(0);
    }

    @Test
    public void uploadWithoutRecordingFailsAndTellsPageAnEmptyKey() throws Exception {
        HttpServer server = ossStandIn();
        call("recordUpload", "");
        // Without a recording the upload fails, yet the page still gets recordUploadComplete with
        // an empty key.
        waitFor(() -> js().contains("_handle(\"recordUploadComplete\",\"\""));
        server.stop(0);
    }

    // video and orientation
    @Test
    public void videoPlaysFullScreenAndItsEndRefreshesPage() {
        call("videoPlay", "https://media.example/v.mp4");
        // videoPlay starts FullPlayerActivity for a result; the test ends the video, feeds
        // RESULT_OK back, and then expects a refresh call in the page.
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        FullPlayerActivity player = Robolectric.buildActivity(FullPlayerActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.video_view));
        assertEquals("https://media.example/v.mp4", video.getVideoURIString());
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        idle(0);
        assertTrue(js().contains("_handle(\"refresh\",\"\""));
    }

    @Test
    public void screenHandlersSetOrientation() {
        call("screenHorizontal", "");
        assertEquals(SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        call("screenVertical", "");
        assertEquals(SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }
}
