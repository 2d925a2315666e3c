/*
 * Runs Muxer with only an AudioEncoder and checks how stopping finalises the file. The InfoEvents
 * listener collects posted events, and the encoder listener logs its prepared and stopped
 * callbacks. The muxer is prepared, started, stopped twice and then awaited until an event
 * appears. Passing requires exactly one event, with code 4 and the output path as its message, a
 * non-empty timestamp-named .mp4 in the storage folder, and one prepared followed by one stopped
 * callback.
 */
package com.lorvara.screenrecord.videoeditor.recorder.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.events.InfoEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.InfoEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The end of a recording: the host's codecs never end a surface (video) stream, so the muxer's
 * finalisation is driven here with the encoder the host can end, the microphone's.
 */
@RunWith(RobolectricTestRunner.class)
public class MuxerTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void theFileIsFinalisedOnceEveryEncoderEndedThenItsPathIsPostedOnce() throws Exception {
        // Points the output folder at the temporary folder, which the parent-directory assertion
        // relies on.
        FileUtil.initDirectories(folder.getRoot().getPath());
        final List<InfoEvents.InfoEvent> posted = new ArrayList<>();
        new InfoEventsImpl().register(this, new InfoEvents.InfoListener() {
            @Override
            public void onResult(InfoEvents.InfoEvent event) {
                posted.add(event);
            }
        });
        final List<String> calls = new ArrayList<>();
        Muxer muxer = new Muxer(".mp4");
        // The encoder is not kept in a variable: once it is constructed with the muxer, the test
        // reaches it only through the muxer's calls and this listener.
        new AudioEncoder(muxer, new MediaEncoder.Listener() {
            @Override
            public void onPrepared(MediaEncoder encoder) {
                calls.add("prepared");
            }

            @Override
            public void onStopped(MediaEncoder encoder) {
                calls.add("stopped");
            }
        });
        muxer.prepare();
        muxer.start();
        // Gives the encoder time to write data, so the finalised file is non-empty.
        Thread.sleep(200);
        muxer.stop();
        muxer.stop(); // a second stop request (bubble, notification, shake) ends nothing more
        TestMedia.await(() -> !posted.isEmpty());
        // The extra wait and the main-looper drain after the first event give any duplicate post
        // time to arrive before the count is checked.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, posted.size());
        assertEquals(4, posted.get(0).code);
        File file = new File(posted.get(0).message);
        assertEquals(muxer.getOutputPath(), file.getPath());
        assertEquals(folder.getRoot(), file.getParentFile());
        assertTrue(file.getName().matches("\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertTrue(file.length() > 0);
        assertEquals("[prepared, stopped]", calls.toString());
    }
}
