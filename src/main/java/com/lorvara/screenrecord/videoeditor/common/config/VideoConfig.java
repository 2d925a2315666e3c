/*
 * Holds the recording settings that ConfigRepositoryImpl persists; createDefault gives the
 * starting values. Several accessors keep their value in a field with an unrelated name: countdown
 * seconds in rotation, show touches in delay, shake to stop in countdownEnabled, control
 * visibility in mirrored and storage path in watermark. When adding or changing a setting, keep
 * its getter and setter on the same field.
 */
package com.lorvara.screenrecord.videoeditor.common.config;

import com.lorvara.screenrecord.videoeditor.EffectRegistry;
import com.lorvara.screenrecord.videoeditor.recorder.RecordMode;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;

public class VideoConfig {
    private Resolution resolution;
    private RecordMode mode;

    private boolean audioEnabled;
    /** Whether a shake stops the recording. */
    private boolean countdownEnabled;
    /**
     * Holds the countdown length in seconds, which CountdownOverlay.start reads.
     */
    private int rotation;
    /**
     * Written only through setShowTouches; no accessor uses it as a delay.
     */
    private int delay;

    private int fps;
    private int bitrate;
    /**
     * Written only through setControlVisibleWhileRecording.
     */
    private boolean mirrored;
    /**
     * The storage folder. Not set by createDefault, so it stays null until setStoragePath is called.
     */
    private String watermark;

    public static VideoConfig createDefault() {
        VideoConfig config = new VideoConfig();
        // Together these defaults give 30 fps, bitrate 0, 720P, ADVANCE mode, audio on, controller
        // hidden, shake to stop off, a 3-second countdown and show touches 0.
        config.setFps(30);
        config.setBitrate(0);
        config.setResolution(EffectRegistry.Defaults.defaultResolution);
        config.setMode(EffectRegistry.Defaults.defaultRecordMode);
        config.setAudioEnabled(true);
        config.setControlVisibleWhileRecording(false);
        config.setShakeToStopEnabled(false);
        config.setCountdownSeconds(3);
        config.setShowTouches(0);
        return config;
    }

    public Resolution getResolution() {
        return resolution;
    }

    public void setFps(int fps) {
        this.fps = fps;
    }

    public void setMode(RecordMode mode) {
        this.mode = mode;
    }

    public void setResolution(Resolution resolution) {
        this.resolution = resolution;
    }

    public void setStoragePath(String storagePath) {
        this.watermark = storagePath;
    }

    public void setAudioEnabled(boolean audioEnabled) {
        this.audioEnabled = audioEnabled;
    }

    public int getFps() {
        return fps;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public void setControlVisibleWhileRecording(boolean visible) {
        this.mirrored = visible;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setCountdownSeconds(int seconds) {
        this.rotation = seconds;
    }

    public void setShakeToStopEnabled(boolean enabled) {
        this.countdownEnabled = enabled;
    }

    public RecordMode getMode() {
        return mode;
    }

    public void setShowTouches(int showTouches) {
        this.delay = showTouches;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public String getStoragePath() {
        return watermark;
    }

    public boolean isShakeToStopEnabled() {
        return countdownEnabled;
    }

    public int getCountdownSeconds() {
        return rotation;
    }

    /** Show touches is stored in delay, as 1 or 0. */
    public int getShowTouches() {
        return delay;
    }

    /** Showing the controller while recording is stored in mirrored. */
    public boolean isControlVisibleWhileRecording() {
        return mirrored;
    }
}
