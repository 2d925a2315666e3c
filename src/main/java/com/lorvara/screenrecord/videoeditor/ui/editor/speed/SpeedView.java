package com.lorvara.screenrecord.videoeditor.ui.editor.speed;

import com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider;

/**
 * Callbacks for SpeedProcessor. The implementation must also be an Activity and a FragmentActivity,
 * because startProcessing casts it to both.
 */
public interface SpeedView extends ContextProvider {

    void showDuration(long duration);

    void openPlayer(String path);

    void setPlaying(boolean playing);

    void updateProgress();

    void resetPlayer();
}
