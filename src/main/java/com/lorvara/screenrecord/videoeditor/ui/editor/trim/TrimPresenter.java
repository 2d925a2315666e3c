/*
 * The calls the trim screen makes into its presenter: slider start and end changes, saving the
 * trimmed video, and releasing resources.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

public interface TrimPresenter {
    void onStartChanged(RangeSlider slider, int startPos, boolean fromUser);

    void onEndChanged(RangeSlider slider, int endPos, boolean fromUser);

    void save();

    void release();
}
