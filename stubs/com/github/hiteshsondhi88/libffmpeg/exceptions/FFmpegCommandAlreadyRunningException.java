package com.github.hiteshsondhi88.libffmpeg.exceptions;

/** Stand-in for FFmpeg-Android-Java's exception of the same name. */
public class FFmpegCommandAlreadyRunningException extends Exception {
    public FFmpegCommandAlreadyRunningException(String message) {
        super(message);
    }
}
