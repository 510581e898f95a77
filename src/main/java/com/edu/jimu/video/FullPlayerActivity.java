/*
 * Plays the video url from the videoInfo extra full screen; when it ends, the activity finishes
 * with RESULT_OK so the caller learns that it played to the end.
 */
package com.edu.jimu.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.widget.VideoView;

import com.edu.jimu.R;
import com.edu.jimu.base.BaseActivity;

/**
 * 全屏播放 "videoInfo" 的视频；播放到结尾时返回 RESULT_OK
 */
public class FullPlayerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_player);
        VideoView videoView = findViewById(R.id.video_view);
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Leaving any other way, such as back, keeps the default RESULT_CANCELED.
                setResult(RESULT_OK);
                finish();
            }
        });
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoInfo")));
        videoView.start();
    }
}
