/*
 * Describes one text overlay: its style, width, start and end seconds, and position offsets. Each
 * instance starts with the default TextStyle.
 */
package com.lorvara.screenrecord.videoeditor.model;

public class OverlayConfig {
    public TextStyle style;
    public int textWidth;
    public int startSecond;
    public int endSecond;
    public float offsetX;
    public float offsetY;

    public OverlayConfig() {
        style = TextStyle.createDefault();
    }
}
