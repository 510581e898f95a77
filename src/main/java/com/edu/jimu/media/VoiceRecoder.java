/*
 * Records the microphone to a new AAC .m4a file in the app's record folder on external storage.
 * startRecord stops any running recording, creates a uniquely named temp file and starts the
 * recorder. stopRecord ends and releases the recorder but keeps filePath, so getFilePath still
 * names the finished file, while cancelRecord also deletes that file. isRecording is true only
 * while a recorder is held.
 */
package com.edu.jimu.media;

import android.media.MediaRecorder;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * 从麦克风录音到文件（AAC，.m4a）
 */
public class VoiceRecoder {
    private static final String TAG = VoiceRecoder.class.getSimpleName();
    private MediaRecorder mediaRecorder;
    private String filePath;

    public void startRecord() {
        stopRecord();
        File dir = new File(Environment.getExternalStorageDirectory(), "Android/data/com.edu.jimu/files/record");
        dir.mkdirs();
        mediaRecorder = new MediaRecorder();
        try {
            filePath = File.createTempFile("voice", ".m4a", dir).getAbsolutePath();
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setOutputFile(filePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "录音失败", e);
            mediaRecorder.release();
            mediaRecorder = null;
            filePath = null;
        }
    }

    public void stopRecord() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            Log.e(TAG, "停止录音失败", e);
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public void cancelRecord() {
        stopRecord();
        if (filePath != null) {
            new File(filePath).delete();
            filePath = null;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public boolean isRecording() {
        return mediaRecorder != null;
    }
}
