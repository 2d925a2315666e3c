/*
 * Checks MediaUtils text formatting of durations in seconds, bitrates rounded to whole Mbps, and
 * frame rates.
 */
package com.lorvara.screenrecord.videoeditor.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MediaUtilsTest {
    @Test
    public void durationsBitratesAndFrameRates() {
        assertEquals("02:05", MediaUtils.formatDuration(125, true));
        assertEquals("00:00", MediaUtils.formatDuration(0, false));
        // 3725 seconds is 1 h 2 min 5 s: with true it shows all three, and with false only
        // "01:02". Bitrates round to the nearest Mbps, so 2500000 gives 3 and 499999 gives 0.
        assertEquals("01:02:05", MediaUtils.formatDuration(3725, true));
        assertEquals("01:02", MediaUtils.formatDuration(3725, false));
        assertEquals("3 Mbps", MediaUtils.formatBitrate(2500000));
        assertEquals("0 Mbps", MediaUtils.formatBitrate(499999));
        assertEquals("30 fps", MediaUtils.formatFps(30));
    }
}
