/*
 * Names the handlers that the page and the app call each other by across the JavaScript bridge.
 * Each constant keeps the exact string used on the bridge, and that string, not the constant's
 * name, must match what the page sends.
 */
package com.edu.jimu.constant;

/**
 * 网页与原生互相调用的方法名
 */
public enum HandlerName {
    GO_BACK("goBack"),
    GO_BACK_ARG("goBackArg"),
    VIDEO_PLAY("videoPlay"),
    RECORD_START("recordStart"),
    RECORD_STOP("recordStop"),
    RECORD_CANCEL("recordCancel"),
    RECORD_UPLOAD("recordUpload"),
    RECORD_UPLOAD_COMPLETE("recordUploadComplete"),
    RECORD_PLAY("recordPlay"),
    VOICE_PLAY("voicePlay"),
    VOICE_PLAY_WITH_COMPLETION_LISTENER("voicePlayWithCompletionListener"),
    PLAY_ASSETS("playAssets"),
    SET_DATA("setData"),
    GET_DATA("getData"),
    TEST("test"),
    SCREEN_VERTICAL("screenVertical"),
    SCREEN_HORIZONTAL("screenHorizontal"),
    GET_VERSION_CODE("getVersionCode"),
    GET_VERSION_NAME("getVersionName"),
    OPEN_URL("openUrl"),
    OPEN_URL_INSIDE("openUrlInside"),
    RELOAD_HOME_PAGE("reloadHomePage"),
    REFRESH("refresh");

    /**
     * This differs from name(): for GET_DATA, name() gives GET_DATA while getName() gives getData.
     */
    private final String name;

    HandlerName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
