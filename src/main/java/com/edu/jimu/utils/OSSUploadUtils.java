/*
 * Uploads a recording file to OSS under the audio/ folder of the bucket and reports the result
 * through the SDK's completion callback instead of a return value. The endpoint and key pair are
 * read from SharedPreferencesUtils under the three public key constants, and each upload builds a
 * new client. putObject blocks the calling thread until the object is stored or the request fails.
 */
package com.edu.jimu.utils;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;

import java.io.File;

/**
 * 上传录音到 OSS；服务地址和密钥是设置（SharedPreferencesUtils）
 */
public class OSSUploadUtils {
    public static final String ENDPOINT = "oss_endpoint";
    public static final String ACCESS_KEY_ID = "oss_access_key_id";
    public static final String ACCESS_KEY_SECRET = "oss_access_key_secret";
    private static final String DEFAULT_ENDPOINT = "https://oss-cn-hangzhou.aliyuncs.com";
    private static final String BUCKET = "edu-audio";
    private static final String FOLDER = "audio/";

    /**
     * 在调用的线程上传，对象名为 audio/文件名
     */
    public static void uploadAudio(Context context, String filePath,
                                   OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        // String.valueOf turns a null path into the text null, so a missing path reaches the
        // isFile check and the failure callback instead of throwing in the File constructor.
        File file = new File(String.valueOf(filePath));
        PutObjectRequest request = new PutObjectRequest(BUCKET, FOLDER + file.getName(), filePath);
        if (!file.isFile()) {
            // The service-exception argument is null for client-side failures, and below the
            // client one is null for service failures, filling the callback's two error slots.
            callback.onFailure(request, new ClientException("没有录音文件：" + filePath), null);
            return;
        }
        String endpoint = (String) SharedPreferencesUtils.get(context, ENDPOINT, DEFAULT_ENDPOINT);
        OSS oss = new OSSClient(context.getApplicationContext(), endpoint, new OSSPlainTextAKSKCredentialProvider(
                (String) SharedPreferencesUtils.get(context, ACCESS_KEY_ID, ""),
                (String) SharedPreferencesUtils.get(context, ACCESS_KEY_SECRET, "")));
        try {
            callback.onSuccess(request, oss.putObject(request));
        } catch (ClientException e) {
            callback.onFailure(request, e, null);
        } catch (ServiceException e) {
            callback.onFailure(request, null, e);
        }
    }
}
