/*
 * Callback interface the presenter uses to push range labels and the save result back to the
 * screen; getContext comes from ContextProvider.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider;

public interface AudioEditView extends ContextProvider {

    void updateLeftTime(boolean fromUser, int value, String leftThumbLabel, String timeLabel);

    void updateRightTime(boolean fromUser, int value, String rightThumbLabel, String timeLabel);

    void setTimeRange(String minLabel, String timeLabel, String maxLabel, long max);

    void onSaveFinished(String editedPath, String trimmedPath);
}
