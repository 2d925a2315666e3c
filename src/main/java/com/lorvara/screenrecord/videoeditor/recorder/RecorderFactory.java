/*
 * Chooses the ScreenRecorder for a RecordMode: BASIC yields a BasicScreenRecorder and ADVANCE
 * yields an AdvancedScreenRecorder, each built with the given context.
 */
package com.lorvara.screenrecord.videoeditor.recorder;

import android.content.Context;

/**
 * Factory to create a recorder for the given recording mode
 *
 */

public final class RecorderFactory {

    public static ScreenRecorder createRecorder(Context context, RecordMode mode) {
        ScreenRecorder recorder;
        // A null mode throws NullPointerException here, before any branch runs.
        switch (mode) {
            case BASIC:
                recorder = new BasicScreenRecorder(context);
                break;
            case ADVANCE:
                recorder = new AdvancedScreenRecorder(context);
                break;
            default:
                throw new IllegalArgumentException("Unknown recording mode");
        }
        return recorder;
    }
}
