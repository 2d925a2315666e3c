/*
 * Checks the settings store against Robolectric preferences. A new repository gives the built-in
 * defaults, saving posts one reload on the source-event channel, and any other new repository then
 * reads back every saved field. The background list starts empty and is read back in the order it
 * was saved.
 */
package com.lorvara.screenrecord.videoeditor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.events.SourceEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.SourceEventsImpl;
import com.lorvara.screenrecord.videoeditor.recorder.RecordMode;
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Robolectric supplies the Android context and preferences that the repositories read and write.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigRepositoryTest {
    /**
     * Counts the reload events that the save sends to the listener registered below.
     */
    private int reloads;

    @Test
    public void defaultsUntilSavedThenTheSavedConfigWithAReloadEvent() {
        // Nothing has been saved in this test's storage yet, so every value asserted below comes
        // from the defaults.
        VideoConfig config = new ConfigRepositoryImpl().getConfig();
        assertEquals(Resolution._720P, config.getResolution());
        assertEquals(RecordMode.ADVANCE, config.getMode());
        assertEquals(30, config.getFps());
        assertEquals(0, config.getBitrate());
        assertEquals(3, config.getCountdownSeconds());
        assertTrue(config.isAudioEnabled());
        assertFalse(config.isShakeToStopEnabled());
        assertNull(config.getStoragePath());

        // This is registered on a bus object other than the one the repository posts to, so the
        // count shows that listeners are shared across bus objects.
        new SourceEventsImpl().register(this, new SourceEvents.SourceListener() {
            @Override
            public void onEvent() {
                reloads++;
            }
        });
        config.setResolution(Resolution._1080P);
        config.setFps(60);
        config.setBitrate(8000000);
        config.setCountdownSeconds(10);
        config.setShakeToStopEnabled(true);
        config.setControlVisibleWhileRecording(true);
        config.setShowTouches(1);
        config.setStoragePath("/sdcard/rec");
        // Saving through a second repository object and reading through a third shows that the
        // values live in storage, not in the object.
        new ConfigRepositoryImpl().saveConfig(config);
        // Exactly one reload is expected for the whole save, not one per setter.
        assertEquals(1, reloads);

        VideoConfig read = new ConfigRepositoryImpl().getConfig();
        assertEquals(Resolution._1080P, read.getResolution());
        // The resolution comes back as the same constant, whose width field is 1080.
        assertEquals(1080, read.getResolution().width);
        assertEquals(60, read.getFps());
        assertEquals(8000000, read.getBitrate());
        assertEquals(10, read.getCountdownSeconds());
        assertTrue(read.isShakeToStopEnabled());
        assertTrue(read.isControlVisibleWhileRecording());
        assertEquals(1, read.getShowTouches());
        assertEquals("/sdcard/rec", read.getStoragePath());
    }

    @Test
    public void backgroundsAreKeptInOrder() {
        ConfigRepositoryImpl repository = new ConfigRepositoryImpl();
        // An empty list, not null, is expected when nothing has been saved.
        assertTrue(repository.getBackgrounds().isEmpty());
        repository.saveBackgrounds(new ArrayList<>(Arrays.asList("/b.jpg", "/a.jpg")));
        // The order /b.jpg then /a.jpg is kept, so the store neither sorts nor reverses the list.
        assertEquals(Arrays.asList("/b.jpg", "/a.jpg"), new ConfigRepositoryImpl().getBackgrounds());
    }
}
