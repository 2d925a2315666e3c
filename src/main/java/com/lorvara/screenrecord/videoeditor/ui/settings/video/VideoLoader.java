/*
 * Single-method contract for starting a video load from a Context.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.content.Context;

public interface VideoLoader {

    void load(Context context);
}
