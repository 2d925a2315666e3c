package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpeg-Android-Java: the result of loading the binary. */
public interface FFmpegLoadBinaryResponseHandler extends ResponseHandler {
    void onFailure();

    void onSuccess();
}
