/*
 * Hosts a bridged WebView page as the app's main screen and gives that page native features
 * through named bridge handlers: audio recording, playback and upload, key-value storage, screen
 * orientation, version info, opening URLs and a full-screen video player. onCreate wires the debug
 * buttons, then creates the bridge and loads the home page from a host kept in shared preferences.
 * It then runs the first-use agreement and startup page logic, asks for runtime permissions, and
 * builds the recorder and player. Several handlers share the recorder and player, so recording,
 * playback and upload work through the file path the recorder holds. A background upload thread
 * posts back to the UI thread before it calls into the page, and results from the full player and
 * from permission prompts come back through the activity callbacks.
 */
package com.edu.jimu.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.aliyun.svideo.common.utils.ToastUtils;
import com.edu.jimu.R;
import com.edu.jimu.base.BaseActivity;
import com.edu.jimu.constant.HandlerName;
import com.edu.jimu.media.VoicePlayer;
import com.edu.jimu.media.VoiceRecoder;
import com.edu.jimu.model.DataInfo;
import com.edu.jimu.utils.AppUtils;
import com.edu.jimu.utils.OSSUploadUtils;
import com.edu.jimu.utils.SharedPreferencesUtils;
import com.edu.jimu.utils.WebStorageUtils;
import com.edu.jimu.video.FullPlayerActivity;
import com.edu.jimu.widget.AgreementDialog;
import com.edu.jimu.widget.QMUITouchableSpan;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity {
    static final int VOICE_REQUEST_CODE = 66;
    private BridgeWebView bridgeWebView;
    public LinearLayout startupPageView;
    private EditText et1;
    /**
     * Created by initAudioRecoder at the end of onCreate; bridge handlers read its file path and
     * recording state, so they depend on onCreate having run to the end.
     */
    private VoiceRecoder audioRecoderUtils;
    private VoicePlayer voicePlayer;
    private OSS oss;
    private static final String DEFAULT_URL = "https://media.example/video/test.mp4";
    /**
     * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
     * at the root page shows the prompt.
     */
    private long exitTime;

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Listener from the most recent requestRunTimePermission call; onRequestPermissionsResult
     * reports to it, so a newer request replaces the receiver of an older one that is still
     * pending.
     */
    private PermissionListener mlistener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Saves the edited host to preferences; the WebView only picks it up the next time
        // loadHomePageUrl runs, through the reload handler or the next launch.
        findViewById(R.id.jump_to_aliyun_player).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host =  et1.getText().toString();
                //保存字段值到手机
                SharedPreferencesUtils.put(MainActivity.this,"host",host);
                String data = (String) SharedPreferencesUtils.get(MainActivity.this,"host","http://app-host.example/app/");
                showToastLog("保存成功");
            }
        });
        // Stores the edit text in web storage under the key "key", serialized by Gson as a
        // DataInfo; the bt_record_stop button reads it back.
        findViewById(R.id.bt_record_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DataInfo dataInfo = new DataInfo();
                dataInfo.setKey("key");
                dataInfo.setValue(et1.getText().toString());
                String message = new Gson().toJson(dataInfo);
                WebStorageUtils.put(MainActivity.this,message);
            }
        });
        findViewById(R.id.bt_record_stop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String message = WebStorageUtils.get(MainActivity.this,"key");
                showToastLog(message);
            }
        });

        // Shows the version name; tapping it opens a fixed course page inside the app.
        TextView tvversion = findViewById(R.id.version);
        tvversion.setText(AppUtils.getVersionName(MainActivity.this));
        tvversion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.openUrlInside(MainActivity.this, "https://shop.example/wscvis/course/detail/course-id?kdt_id=0");
            }
        });

        // ll_debug is hidden at once; initHomePage then points startupPageView at the startup page
        // view, so later uses of the field refer to that view.
        startupPageView = findViewById(R.id.ll_debug);
        startupPageView.setVisibility(View.GONE);
        // et1 is bound here before any click can run, since the listeners read it; it is filled
        // with the stored host, or the default one if none was saved.
        et1 = findViewById(R.id.et1);
        String host = (String) SharedPreferencesUtils.get(MainActivity.this, "host", "http://app-host.example/app/");
        et1.setText(host);
        // initBridgeWebView must run before loadHomePageUrl, which loads into the bridgeWebView
        // field that it assigns; the recorder and player used by the handlers are created a few
        // lines further down.
        initBridgeWebView();
        loadHomePageUrl();
        initHomePage();
        checkPermission();
        initAudioRecoder();
        initVoicePlayer();
    }

    /**
     * True until the user accepts the agreement dialog; it is read from preferences with true as
     * the default, so a fresh install shows the dialog.
     */
    private boolean isFirstUse;
    private Handler startupPageHandler;

    /**
     * Decides how the startup page goes away. Returning users see it for 3000 ms before the
     * handler hides it. First-time users keep it on screen until they answer the agreement dialog.
     */
    public void initHomePage() {
        isFirstUse = (boolean) SharedPreferencesUtils.get(MainActivity.this, "is_first_use", true);
        startupPageView = findViewById(R.id.ll_startup_page);
        startupPageHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Only message 1 hides the page; returning false also lets the Handler's own
                // handleMessage run, which does nothing by default.
                if (msg.what == 1) {
                    startupPageView.setVisibility(View.GONE);
                }
                return false;
            }
        });
        if (!isFirstUse) {
            startupPageHandler.sendEmptyMessageDelayed(1, 3000);
        } else {
            showDialog();
        }
    }


    /**
     * Declining finishes the activity without saving anything, so the dialog comes back on the
     * next launch; agreeing stores is_first_use as false and hides the startup page after 1000 ms.
     */
    private void showDialog() {
        AgreementDialog dialog = new AgreementDialog(this,
                generateSp("感谢使用本产品。我们根据最新的法律法规、监管政策要求，对隐私政策进行了更新。其中具体阐述了将如何收集以及如何使用您的个人信息，请您仔细阅读《用户注册协议》以及《用户隐私协议》。如果您同意以上政策内容，可以点击【同意】，开始今天的学习。示例课堂将尽全力保障您的合法权益并继续为您提供优质的产品和服务。"), null, "个人信息保护政策")
                .setBtName("同意", "不同意")
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.tv_dialog_no:
                                finish();
                                break;
                            case R.id.tv_dialog_ok:
                                SharedPreferencesUtils.put(MainActivity.this, "is_first_use", false);
                                startupPageHandler.sendEmptyMessageDelayed(1, 1000);
                                break;
                        }

                    }
                });
        dialog.show();
    }


    /**
     * Makes every occurrence of the two agreement titles a touchable span that opens the matching
     * in-app page. Each loop resumes its indexOf search at the end of the last match, so it finds
     * every occurrence and stops once indexOf returns -1.
     */
    private SpannableString generateSp(String content) {
        SpannableString sp = new SpannableString(content);

        int start = 0;
        int end = 0;
        while (true) {
            start = content.indexOf("《用户注册协议》", end);
            if (start > -1) {
                // 8 is the length of the title, counting both book-title brackets; a match at
                // index 50 spans 50 to 58 with the end excluded, and the next search starts at 58.
                end = start + 8;
                sp.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorFont_0098FA),
                        getResources().getColor(R.color.colorWhite),
                        getResources().getColor(R.color.colorWhite),
                        getResources().getColor(R.color.colorWhite)) {
                    @Override
                    public void onSpanClick(View widget) {
                        AppUtils.openUrlInside(MainActivity.this, "http://app-host.example/app/#/registered?h=1");
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }
        // end is reset so the second title is searched from the start of the text, whatever
        // position the first loop stopped at.
        end = 0;
        while (true) {
            start = content.indexOf("《用户隐私协议》", end);
            if (start > -1) {
                end = start + 8;
                sp.setSpan(new QMUITouchableSpan(getResources().getColor(R.color.colorFont_0098FA),
                        getResources().getColor(R.color.colorFont_0098FA),
                        getResources().getColor(R.color.colorWhite),
                        getResources().getColor(R.color.colorWhite)) {
                    @Override
                    public void onSpanClick(View widget) {
                        AppUtils.openUrlInside(MainActivity.this, "http://app-host.example/app/#/privacy?h=1");
                    }
                }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            } else {
                break;
            }
        }

        return sp;
    }

    public void initAudioRecoder() {

        audioRecoderUtils = new VoiceRecoder();
    }

    public void initVoicePlayer() {

        voicePlayer = new VoicePlayer();
    }


    private void initBridgeWebView() {
        // The default handler receives messages the page sends without a handler name; every named
        // handler is registered before the first page load.
        bridgeWebView = findViewById(R.id.webView);
        bridgeWebView.setDefaultHandler(new MyBridgeHandler());
        initAllRegisterHandler(bridgeWebView);
    }

    /**
     * Appends the hash route to the stored host with no separator added, so a host ending in /app/
     * yields /app/#/home.
     */
    private void loadHomePageUrl() {
        String host = (String) SharedPreferencesUtils.get(MainActivity.this, "host", "http://app-host.example/app/");
        String pageUrl = host + "#/home";
        showToastLog("启动页地址：" + pageUrl);
        bridgeWebView.loadUrl(pageUrl);
    }


    /**
     * Registers each native feature under a name from HandlerName; the page calls a handler by
     * that name and receives whatever string is passed to function.onCallBack. Handlers that never
     * call onCallBack leave the page's callback unanswered.
     */
    public void initAllRegisterHandler(BridgeWebView bridgeWebView) {
        bridgeWebView.registerHandler(HandlerName.GO_BACK.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                showToastLog("GO_BACK");
                // Runs the same back logic as the hardware key, including stopping recording and
                // playback and the double-press exit.
                onBackPressed();

            }
        });

        bridgeWebView.registerHandler(HandlerName.VIDEO_PLAY.getName(), new BridgeHandler() {
            @Override
            public void handler(String url, CallBackFunction function) {
                // The string from the page is passed unchanged as the videoInfo extra to the full
                // player.
                gotoFullPlayer(url);
            }
        });

        bridgeWebView.registerHandler(HandlerName.RECORD_START.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                checkPermission();

                showToastLog("录音开始");

                // Playback is stopped before recording so the two don't overlap; the page's
                // callback fires as soon as startRecord returns, not when recording ends.
                if (voicePlayer != null) {
                    voicePlayer.stop();
                }
                audioRecoderUtils.startRecord();
                function.onCallBack("录音开始");
            }
        });

        bridgeWebView.registerHandler(HandlerName.RECORD_STOP.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                showToastLog("录音停止");

                audioRecoderUtils.stopRecord();
                function.onCallBack("录音停止");
            }
        });

        bridgeWebView.registerHandler(HandlerName.RECORD_CANCEL.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                showToastLog("录音取消");

                audioRecoderUtils.cancelRecord();
                function.onCallBack("录音取消");
            }
        });

        bridgeWebView.registerHandler(HandlerName.RECORD_UPLOAD.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                showToastLog("录音上传");

                // The upload runs on a background thread, so this callback only confirms that it
                // started; the object key, or an empty string on failure, reaches the page later
                // through RECORD_UPLOAD_COMPLETE.
                OSSUpload(audioRecoderUtils.getFilePath());
                function.onCallBack("录音上传");
            }
        });

        bridgeWebView.registerHandler(HandlerName.RECORD_PLAY.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                showToastLog("播放录音" + audioRecoderUtils.getFilePath());

                // Plays the file the recorder last wrote; the page's callback fires only from the
                // completion listener, once playback ends.
                voicePlayer.playUrl(audioRecoderUtils.getFilePath(), new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        function.onCallBack("播放录音");
                        showToastLog("播放录音完成");
                    }
                });
            }
        });

        bridgeWebView.registerHandler(HandlerName.VOICE_PLAY.getName(), new BridgeHandler() {
            @Override
            public void handler(String url, CallBackFunction function) {
                // Playback is refused while a recording is running, and in that case the page's
                // callback is never answered.
                if (!audioRecoderUtils.isRecording()) {
                    voicePlayer.playUrl(url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            function.onCallBack("播放录音完成");
                            showToastLog("播放录音完成");
                        }
                    });
                } else {
                    ToastUtils.show(MainActivity.this, "录音中");
                }

            }
        });

        // Does the same as VOICE_PLAY: the callback reports completion once playback ends, and
        // nothing is played while recording.
        bridgeWebView.registerHandler(HandlerName.VOICE_PLAY_WITH_COMPLETION_LISTENER.getName(), new BridgeHandler() {
            @Override
            public void handler(String url, CallBackFunction function) {
                if (!audioRecoderUtils.isRecording()) {
                    voicePlayer.playUrl(url, new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            function.onCallBack("播放录音完成");
                            showToastLog("播放录音完成");
                        }
                    });
                } else {
                    ToastUtils.show(MainActivity.this, "录音中");
                }

            }
        });

        // data goes to WebStorageUtils unchanged and is echoed back; the native callers in this
        // class pass Gson JSON of a DataInfo with a key and a value.
        bridgeWebView.registerHandler(HandlerName.SET_DATA.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                WebStorageUtils.put(MainActivity.this, data);
                function.onCallBack(data);
            }
        });
        // Here data is the key to look up, and the stored value is returned to the page.
        bridgeWebView.registerHandler(HandlerName.GET_DATA.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                String result = WebStorageUtils.get(MainActivity.this, data);
                function.onCallBack(result);
            }
        });
        // Locks the activity to portrait; no callback is sent, as with the landscape handler
        // below.
        bridgeWebView.registerHandler(HandlerName.SCREEN_VERTICAL.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        });
        bridgeWebView.registerHandler(HandlerName.SCREEN_HORIZONTAL.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });

        // data names an asset that the shared player plays; nothing is sent back.
        bridgeWebView.registerHandler(HandlerName.PLAY_ASSETS.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                voicePlayer.playAssets(MainActivity.this, data);

            }
        });

        // Echoes the argument straight back to the page without doing anything native.
        bridgeWebView.registerHandler(HandlerName.GO_BACK_ARG.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                function.onCallBack(data);

            }
        });

        // A put-then-get round trip: writes the edit text under key 1234, reads it back at once
        // and returns what storage gives.
        bridgeWebView.registerHandler(HandlerName.TEST.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {

                DataInfo dataInfo = new DataInfo();
                dataInfo.setKey("1234");
                dataInfo.setValue(et1.getText().toString());
                String message = new Gson().toJson(dataInfo);
                WebStorageUtils.put(MainActivity.this, message);

                String result = WebStorageUtils.get(MainActivity.this, "1234");


                showToastLog(result);
                function.onCallBack(result);
            }
        });

        bridgeWebView.registerHandler(HandlerName.GET_VERSION_CODE.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                // The int version code is turned into a string by concatenating an empty string,
                // since callbacks carry strings only.
                function.onCallBack(AppUtils.getVersionCode(MainActivity.this) + "");
            }
        });
        bridgeWebView.registerHandler(HandlerName.GET_VERSION_NAME.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                function.onCallBack(AppUtils.getVersionName(MainActivity.this) + "");
            }
        });
        bridgeWebView.registerHandler(HandlerName.OPEN_URL.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.openUrl(MainActivity.this, data);
                function.onCallBack("");
            }
        });
        bridgeWebView.registerHandler(HandlerName.OPEN_URL_INSIDE.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                AppUtils.openUrlInside(MainActivity.this, data);
                function.onCallBack("");
            }
        });
        // Reloads from the stored host, which applies a host saved through the debug field without
        // a restart.
        bridgeWebView.registerHandler(HandlerName.RELOAD_HOME_PAGE.getName(), new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                loadHomePageUrl();
                function.onCallBack("");
            }
        });
    }

    /**
     * Stops recording and playback on every back press, then steps back in WebView history if it
     * can. At the root page, a second press within 2000 ms exits. With exitTime at 0, a press at
     * t=10000 shows the prompt and sets exitTime to 10000. A press at 11500 then gives 1500, which
     * is not over 2000, so the activity finishes and the process exits.
     */
    @Override
    public void onBackPressed() {
        if (audioRecoderUtils != null) {
            audioRecoderUtils.stopRecord();
        }
        if (voicePlayer != null) {
            voicePlayer.stop();
        }

        if (bridgeWebView.canGoBack()) {
            bridgeWebView.goBack();
        } else {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                System.exit(0);
            }
        }

    }

    /**
     * Request code for the full player, matched in onActivityResult; it is separate from the
     * permission request code 1, which arrives through a different callback.
     */
    public final int REQUEST_CODE_FULL_PLAYER = 1;

    /**
     * Handles messages sent with no handler name; it only shows a toast with the data, and only
     * when the page supplied a callback, which it never answers.
     */
    class MyBridgeHandler extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            if (function != null) {
                Toast.makeText(MainActivity.this, "自定义类继承DefaultHandler：" + data, Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Started for a result, so that a RESULT_OK return makes onActivityResult refresh the page.
     */
    public void gotoFullPlayer(String video) {
        Intent intent = new Intent(this, FullPlayerActivity.class);
        intent.putExtra("videoInfo", video);
        System.out.println("videoInfo" + video);
        startActivityForResult(intent, REQUEST_CODE_FULL_PLAYER);
    }

    /**
     * Starts the upload on a new thread; each of the two callbacks reports through
     * recordUploadComplete, success with the object key and failure with an empty string.
     */
    public void OSSUpload(String uploadFilePath) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                OSSUploadUtils.uploadAudio(MainActivity.this, uploadFilePath, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                    @Override
                    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                        String content = request.getObjectKey();
                        showLog(content);
                        recordUploadComplete(content);
                        showLog("上传完成！！！");
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                        showLog("上传失败！！！");
                        recordUploadComplete("");
                    }
                });
            }
        }

        ).

                start();
    }

    private void requestPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS)
                == PackageManager.PERMISSION_GRANTED
        ) {
            audioRecoderUtils.startRecord();
        } else {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.RECORD_AUDIO,
                            Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS
                    },
                    VOICE_REQUEST_CODE);
        }
    }

    /**
     * Logs at error level under the class's simple name; the upload callbacks use it for their
     * results.
     */
    public void showLog(String message) {
        Log.e(TAG, message);
    }

    public void showToastLog(String message) {
    }

    /**
     * Asks for the storage and recording permissions with a listener whose callbacks are all
     * empty, so the outcome changes no state here.
     */
    public void checkPermission() {
        requestRunTimePermission(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.MOUNT_UNMOUNT_FILESYSTEMS,
                Manifest.permission.RECORD_AUDIO
        }, new PermissionListener() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(List<String> deniedPermission) {

            }

            @Override
            public void onDenied() {

            }

            @Override
            public void onGranted(List<String> grantedPermission) {

            }
        });
    }

    /**
     * Callbacks for requestRunTimePermission: onGranted() alone means nothing was missing or
     * everything was granted, while any denial triggers the other three callbacks in turn.
     */
    public interface PermissionListener {

        void onGranted();

        void onDenied(List<String> deniedPermission);

        void onDenied();

        void onGranted(List<String> grantedPermission);

    }

    /**
     * Collects only the permissions not yet granted. If none are missing, the listener hears
     * onGranted at once. Otherwise the system prompt is shown with request code 1, and the answer
     * arrives in onRequestPermissionsResult.
     */
    protected void requestRunTimePermission(String[] permissions, PermissionListener listener) {
        mlistener = listener;
        List<String> permissionList = new ArrayList<>();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(MainActivity.this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }

        if (!permissionList.isEmpty()) {
            //存在未授权的权限
            ActivityCompat.requestPermissions(MainActivity.this,
                    permissionList.toArray(new String[permissionList.size()]), 1);
        } else {
            //所有的权限都授权
            if (listener != null) {
                listener.onGranted();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 from requestRunTimePermission is handled; an empty grantResults
        // array, as when the prompt is interrupted, reports nothing.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                List<String> deniedPermissions = new ArrayList<>();
                List<String> grantedPermissions = new ArrayList<>();
                // permissions and grantResults are parallel arrays, so index i pairs a permission
                // name with its result.
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        deniedPermissions.add(permissions[i]);
                    } else {
                        grantedPermissions.add(permissions[i]);
                    }
                }

                if (deniedPermissions.isEmpty()) {
                    if (mlistener != null) {
                        mlistener.onGranted();
                    }
                } else {
                    // With any denial, the calls run in this order: onDenied with the denied list,
                    // onGranted with the granted rest, then onDenied(). For example, audio denied
                    // and storage granted gives onDenied([audio]), onGranted([storage]),
                    // onDenied().
                    if (mlistener != null) {
                        mlistener.onDenied(deniedPermissions);
                        mlistener.onGranted(grantedPermissions);
                        mlistener.onDenied();
                    }
                }

            }
        }
    }

    /**
     * Called from upload callbacks off the main thread; runOnUiThread posts the page call because
     * WebView methods must run on the UI thread. The page's reply is ignored.
     */
    public void recordUploadComplete(final String data) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bridgeWebView.callHandler(HandlerName.RECORD_UPLOAD_COMPLETE.getName(), data, new CallBackFunction() {
                    @Override
                    public void onCallBack(String data) {

                    }
                });
            }
        });
    }

    private void changeScreenOrientation() {
        int orientation = MainActivity.this.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            changeScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Applies the orientation through setRequestedOrientation; values other than portrait and
     * landscape are still applied, but skip both branches.
     */
    private void changeScreenOrientation(int screenOrientation) {
        if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            showToastLog("切换竖屏");
        } else if (screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            showToastLog("切换横屏");
        }
        MainActivity.this.setRequestedOrientation(screenOrientation);
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Asks the page to run its REFRESH handler with an empty argument; nothing happens if the
     * WebView was never bound.
     */
    public void refresh() {
        if (bridgeWebView != null) {
            bridgeWebView.callHandler(HandlerName.REFRESH.getName(), "", new CallBackFunction() {
                @Override
                public void onCallBack(String data) {

                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK return from the full player refreshes the page; any other result leaves
        // it as it is.
        if (requestCode == REQUEST_CODE_FULL_PLAYER && resultCode == RESULT_OK) {
            refresh();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
