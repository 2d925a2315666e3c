/*
 * Checks IntentUtil's time parsing from ffmpeg-style output lines, which message kinds raise a
 * toast, and the chooser intents that the share helpers start from the application context.
 */
package com.lorvara.screenrecord.videoeditor.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilTest {
    @Test
    public void ffmpegTimeIsReadAsSeconds() {
        // "01:02:03.45" gives 1·3600 + 2·60 + 3 = 3723. Fractions are dropped, so 59.99 gives 59,
        // and a line with no time= field gives 0.
        assertEquals(3723, IntentUtil.parseTimeToSeconds("frame=1 time=01:02:03.45 bitrate=2"));
        assertEquals(59, IntentUtil.parseTimeToSeconds("time=00:00:59.99"));
        assertEquals(0, IntentUtil.parseTimeToSeconds("Duration: N/A"));
    }

    @Test
    public void messagesShowForErrorSuccessAndWarningOnly() {
        // The second argument is the message kind. Kinds -1, 0 and 2 show a toast and kind 1 does
        // not, so the count is 3 and the latest is "careful".
        IntentUtil.showMessage("error", -1, Toast.LENGTH_SHORT);
        IntentUtil.showMessage("saved", 0, Toast.LENGTH_SHORT);
        IntentUtil.showMessage("careful", 2, Toast.LENGTH_LONG);
        IntentUtil.showMessage("nothing", 1, Toast.LENGTH_SHORT);
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals("careful", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesOpenAChooserFromTheAppContext() {
        IntentUtil.shareVideo("/store/a.mp4");
        IntentUtil.shareImage("/store/Screenshot/b.jpg");
        IntentUtil.shareApp("http://10.0.0.2:20000");
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // getNextStartedActivity takes the most recent intent, so the three shares are read back
        // in reverse order: app, then image, then video.
        Intent text = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("http://10.0.0.2:20000", text.getStringExtra(Intent.EXTRA_TEXT));
        assertShared(app.getNextStartedActivity(), "image/*", "file:///store/Screenshot/b.jpg");
        assertShared(app.getNextStartedActivity(), "video/*", "file:///store/a.mp4");
    }

    /**
     * Each share must be a chooser wrapping an ACTION_SEND intent with the given MIME type and a
     * stream Uri made from the path.
     */
    private static void assertShared(Intent chooser, String type, String uri) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(type, send.getType());
        assertEquals(Uri.parse(uri), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
