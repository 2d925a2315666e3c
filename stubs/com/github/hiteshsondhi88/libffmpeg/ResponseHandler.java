package com.github.hiteshsondhi88.libffmpeg;

/** Stand-in for FFmpeg-Android-Java: the start and finish callbacks of every command. */
public interface ResponseHandler {
    void onStart();

    void onFinish();
}
