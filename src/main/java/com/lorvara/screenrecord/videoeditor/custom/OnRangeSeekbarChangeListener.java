package com.lorvara.screenrecord.videoeditor.custom;

/**
 * Callbacks of CrystalRangeSeekbar. valueChanged reports the selected range (Integer values when the
 * bar's data type is integer) while a thumb moves; onStopMove runs once the thumb is released.
 */
public interface OnRangeSeekbarChangeListener {
    void valueChanged(Number minValue, Number maxValue);

    void onStopMove();
}
