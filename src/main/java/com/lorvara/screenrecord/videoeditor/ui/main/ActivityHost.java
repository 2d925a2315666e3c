/*
 * What a delegate needs from its activity: the activity itself and a preview.
 */
package com.lorvara.screenrecord.videoeditor.ui.main;

import android.app.Activity;

public interface ActivityHost {
    Activity getActivity();
    void showPreview(String path, int type);
}
