package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpeg-Android-Java: a load handler whose callbacks do nothing until overridden. */
public class LoadBinaryResponseHandler implements FFmpegLoadBinaryResponseHandler {
    @Override
    public void onFailure() {
    }

    @Override
    public void onSuccess() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish() {
    }
}
