/*
 * Calls the crop screen makes on its presenter: crop a region, control progress updates, release.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

public interface CropPresenter {

    void stopProgress();
    void cropVideo(int x, int y, int width, int height);

    void pauseProgress();

    void startProgress();

    void release();
}
