package com.lorvara.screenrecord.videoeditor.common.config;

import com.lorvara.screenrecord.videoeditor.EffectRegistry;
import com.lorvara.screenrecord.videoeditor.recorder.RecordMode;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;

/**
 * Stored whole by Paper under "config"; renaming or retyping fields affects reading configs that
 * were already saved.
 */
public class VideoConfig {
    private Resolution resolution;
    private RecordMode mode;

    private boolean audioEnabled;
    private boolean countdownEnabled;
    /**
     * CountdownOverlay uses this value as the countdown length in seconds.
     */
    private int rotation;
    private int delay;

    private int fps;
    private int bitrate;
    private boolean mirrored;
    /**
     * Not set by createDefault, so it stays null until setWatermark is called.
     */
    private String watermark;

    public static VideoConfig createDefault() {
        VideoConfig config = new VideoConfig();
        config.setFps(30);
        config.setBitrate(0);
        // Resolves to _720P and ADVANCE from EffectRegistry.Defaults without building the effect
        // list.
        config.setResolution(EffectRegistry.Defaults.defaultResolution);
        config.setMode(EffectRegistry.Defaults.defaultRecordMode);
        config.setAudioEnabled(true);
        config.setMirrored(false);
        config.setCountdownEnabled(false);
        // The default of 3 gives a three-second countdown (3, 2, 1).
        config.setRotation(3);
        config.setDelay(0);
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

    public void setWatermark(String watermark) {
        this.watermark = watermark;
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

    public void setMirrored(boolean mirrored) {
        this.mirrored = mirrored;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setCountdownEnabled(boolean countdownEnabled) {
        this.countdownEnabled = countdownEnabled;
    }

    public RecordMode getMode() {
        return mode;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public boolean isAudioEnabled() {
        return audioEnabled;
    }

    public boolean isMirrored() {
        return mirrored;
    }

    public String getWatermark() {
        return watermark;
    }

    public boolean isCountdownEnabled() {
        return countdownEnabled;
    }

    public int getRotation() {
        return rotation;
    }

    public int getDelay() {
        return delay;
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
