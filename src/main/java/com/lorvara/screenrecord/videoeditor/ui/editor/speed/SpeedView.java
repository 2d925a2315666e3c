package com.lorvara.screenrecord.videoeditor.ui.editor.speed;

import com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider;

/**
 * Callbacks for SpeedProcessor. The implementation must also be an Activity and of type j, because
 * startProcessing casts it to both.
 */
public interface SpeedView extends ContextProvider {

    void showDuration(long duration);

    void openPlayer(String path);

    void setPlaying(boolean playing);

    void requestNewInterstitial();

    void resetPlayer();
}
