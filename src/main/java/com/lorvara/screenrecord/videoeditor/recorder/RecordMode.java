/*
 * Names the two recording modes that RecorderFactory turns into recorders.
 */
package com.lorvara.screenrecord.videoeditor.recorder;

public enum RecordMode {
    BASIC,
    ADVANCE
}
