/*
 * Plays one sound at a time, from a url or from an app asset. Each play first goes through
 * newPlayer, which releases the previous MediaPlayer, sets the completion listener and starts
 * playback once async preparation ends. stop releases the current player and clears the field, and
 * any failed setup also ends in stop.
 */
package com.edu.jimu.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

/**
 * 播放声音，同时只播放一个
 */
public class VoicePlayer {
    private static final String TAG = VoicePlayer.class.getSimpleName();
    private MediaPlayer mediaPlayer;

    public void playUrl(String url, MediaPlayer.OnCompletionListener listener) {
        MediaPlayer player = newPlayer(listener);
        try {
            player.setDataSource(url);
            // prepareAsync returns at once; playback begins in the onPrepared callback set by
            // newPlayer, and the listener fires when the sound ends.
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "播放失败：" + url, e);
            stop();
        }
    }

    public void playAssets(Context context, String name) {
        MediaPlayer player = newPlayer(null);
        try (AssetFileDescriptor afd = context.getAssets().openFd(name)) {
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "播放失败：" + name, e);
            stop();
        }
    }

    private MediaPlayer newPlayer(MediaPlayer.OnCompletionListener listener) {
        stop();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(listener);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        return mediaPlayer;
    }

    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
