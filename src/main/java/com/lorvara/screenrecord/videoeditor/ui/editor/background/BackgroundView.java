/*
 * Calls the presenter makes on the screen: show video and backgrounds, report the export, refresh
 * progress.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

import android.net.Uri;

import java.util.ArrayList;

public interface BackgroundView {

    void showVideo(long duration, Uri uri);

    void onVideoExported(String outputPath);

    void showBackgrounds(ArrayList<ImageItem> backgrounds);


    void updateProgress();
}
