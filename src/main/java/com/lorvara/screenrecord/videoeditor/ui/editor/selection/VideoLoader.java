/*
 * Starts an asynchronous load of videos using the given Context.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.selection;

import android.content.Context;

public interface VideoLoader {
    void loadVideos(final Context context);
}
