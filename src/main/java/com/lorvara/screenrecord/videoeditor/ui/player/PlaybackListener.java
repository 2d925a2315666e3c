/*
 * Callbacks from FragmentPlay's seek bar and player, with positions in milliseconds.
 */
package com.lorvara.screenrecord.videoeditor.ui.player;

public interface PlaybackListener {
    void onSeek(int progress, boolean fromUser);

    void onProgress(int progress);

    void onDuration(int duration);
}
