package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for FFmpeg-Android-Java's FFmpeg. The library's binary runs only on a device, so this
 * runs the host's ffmpeg with the same argument array: no shell, stdin from /dev/null, stderr lines
 * (split on CR and LF) to onProgress on the main thread, then onSuccess or onFailure and onFinish.
 * One command runs at a time.
 */
public class FFmpeg {
    private static FFmpeg instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Process process;

    /**
     * The context argument is ignored in this stub, whereas the library uses it to find the binary
     * it runs.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) {
            instance = new FFmpeg();
        }
        return instance;
    }

    /**
     * Unlike the library, which returns at once and reports through the handler later, this stub
     * blocks until ffmpeg -version exits and makes every callback on the calling thread before
     * returning.
     */
    public void loadBinary(FFmpegLoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        handler.onStart();
        boolean runs;
        try {
            Process probe = new ProcessBuilder("ffmpeg", "-version").redirectErrorStream(true).start();
            drain(probe.getInputStream());
            runs = probe.waitFor() == 0;
        } catch (IOException | InterruptedException e) {
            runs = false;
        }
        if (runs) {
            handler.onSuccess();
        } else {
            handler.onFailure();
        }
        handler.onFinish();
        if (!runs) {
            throw new FFmpegNotSupportedException("ffmpeg does not run on this machine");
        }
    }

    /**
     * An empty cmd is not rejected here and runs bare ffmpeg, while the library throws
     * IllegalArgumentException for it.
     */
    public synchronized void execute(String[] cmd, final FFmpegExecuteResponseHandler responseHandler)
            throws FFmpegCommandAlreadyRunningException {
        if (process != null) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running, you are only allowed to run single command at a time");
        }
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.addAll(Arrays.asList(cmd));
        responseHandler.onStart();
        final Process started;
        try {
            started = new ProcessBuilder(command).redirectInput(new File("/dev/null")).start();
        } catch (IOException e) {
            responseHandler.onFailure(e.getMessage());
            responseHandler.onFinish();
            return;
        }
        process = started;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StringBuilder output = new StringBuilder();
                int code;
                try {
                    drain(started.getInputStream());
                    StringBuilder line = new StringBuilder();
                    InputStream err = started.getErrorStream();
                    int c;
                    while ((c = err.read()) != -1) {
                        if (c == '\r' || c == '\n') {
                            if (line.length() > 0) {
                                final String text = line.toString();
                                output.append(text).append('\n');
                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (process == started) {
                                            responseHandler.onProgress(text);
                                        }
                                    }
                                });
                                line.setLength(0);
                            }
                        } else {
                            line.append((char) c);
                        }
                    }
                    output.append(line);
                    code = started.waitFor();
                } catch (IOException | InterruptedException e) {
                    code = -1;
                }
                final boolean success = code == 0;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        synchronized (FFmpeg.this) {
                            if (process != started) {
                                return; // killed: the caller already cleaned up
                            }
                            process = null;
                        }
                        if (success) {
                            responseHandler.onSuccess(output.toString());
                        } else {
                            responseHandler.onFailure(output.toString());
                        }
                        responseHandler.onFinish();
                    }
                });
            }
        }).start();
    }

    public synchronized boolean killRunningProcesses() {
        if (process == null) {
            return false;
        }
        process.destroy();
        process = null;
        return true;
    }

    private static void drain(final InputStream in) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[4096];
                try {
                    while (in.read(buffer) != -1) {
                        // discarded: ffmpeg writes its log to stderr
                    }
                } catch (IOException ignored) {
                }
            }
        }).start();
    }
}
