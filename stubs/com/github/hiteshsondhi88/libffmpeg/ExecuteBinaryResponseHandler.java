package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpeg-Android-Java: an execute handler whose callbacks do nothing until overridden. */
public class ExecuteBinaryResponseHandler implements FFmpegExecuteResponseHandler {
    @Override
    public void onSuccess(String message) {
    }

    @Override
    public void onProgress(String message) {
    }

    @Override
    public void onFailure(String message) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
