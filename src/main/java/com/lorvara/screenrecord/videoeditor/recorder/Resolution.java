/*
 * Lists the supported capture sizes and converts them to and from labels such as 720p. fromLabel
 * and toString use the same six labels, so a label written by toString reads back through
 * fromLabel.
 */
package com.lorvara.screenrecord.videoeditor.recorder;

import android.text.TextUtils;

public enum Resolution {
    _240P(240, 426),
    _360P(360, 640),
    _480P(480, 854),
    _540P(540, 960),
    _720P(720, 1280),
    _1080P(1080, 1920);

    /**
     * width is the shorter side: _720P is 720 wide and 1280 high.
     */
    public int width;
    public int height;

    Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public static Resolution fromLabel(String resolution) {
        // A null label is swapped out so the String switch does not throw NullPointerException.
        // Null, empty and unknown labels, including other casings such as 720P, all end in
        // IllegalArgumentException.
        if (TextUtils.isEmpty(resolution)) {
            resolution = "";
        }
        switch (resolution) {
            case "1080p":
                return _1080P;
            case "720p":
                return _720P;
            case "540p":
                return _540P;
            case "480p":
                return _480P;
            case "360p":
                return _360P;
            case "240p":
                return _240P;
            default:
                throw new IllegalArgumentException("Unsupported resolution");
        }
    }

    @Override
    public String toString() {
        switch (this) {
            case _1080P:
                return "1080p";
            case _720P:
                return "720p";
            case _540P:
                return "540p";
            case _480P:
                return "480p";
            case _360P:
                return "360p";
            case _240P:
                return "240p";
            default:
                return super.toString();
        }
    }
}
