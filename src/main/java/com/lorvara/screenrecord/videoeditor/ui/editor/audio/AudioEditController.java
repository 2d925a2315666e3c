/*
 * Declares the calls an audio editing screen makes on its controller: seeking audio and video,
 * setting the two volumes, moving the selected start, end and position, saving, clearing,
 * releasing and setting the track.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import com.lorvara.screenrecord.videoeditor.model.AudioTrack;

/**
 * Volumes passed here are fractions from getVolumeFraction: 1.0 at bar 50, rising to 2.0 at bar
 * 100.
 */
public interface AudioEditController {
    void seekAudioTo(int duration);

    void saveAudio();

    void setAudioVolume(float audioVolume);

    void setVideoVolume(float videoVolume);

    void updateStartTime(int progress, boolean fromUser);

    void seekVideoTo(int progress);

    void updateEndTime(int progress, boolean fromUser);

    void updateSeekPosition(int position, boolean fromUser);

    void release();

    void clearSelection();

    /**
     * leftProgress and rightProgress are floats, unlike the int progress values of updateStartTime
     * and updateEndTime.
     */
    void setAudioTrack(AudioTrack track, float leftProgress, float rightProgress, boolean loop);
}
