/*
 * Calls the background editor screen makes on its presenter: loading lists, picker results,
 * export, the progress loop and cleanup.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.content.Intent;

public interface BackgroundController {

    void onImagePicked(int requestCode, Intent intent);

    void applyBackground(ImageItem item);

    void pauseProgress();

    void startProgress();

    void release();

    void loadDefaults();

    void stopProgress();
}
