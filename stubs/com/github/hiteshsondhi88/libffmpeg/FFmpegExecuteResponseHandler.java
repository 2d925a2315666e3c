package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpeg-Android-Java: the callbacks of an executed command. */
public interface FFmpegExecuteResponseHandler extends ResponseHandler {
    void onSuccess(String message);

    void onProgress(String message);

    void onFailure(String message);
}
