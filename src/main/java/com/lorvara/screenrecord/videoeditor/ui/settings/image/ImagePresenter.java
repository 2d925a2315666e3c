/*
 * Screenshot-list presenter: loadFiles starts a load for a Context, and getSelectedFiles returns
 * the current selection.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.image;

import android.content.Context;

import com.lorvara.screenrecord.videoeditor.model.ParcelableItem;
import com.lorvara.screenrecord.videoeditor.base.callback.Callback;

import java.util.List;

public interface ImagePresenter extends Callback {
    void loadFiles(Context context);

    List<ParcelableItem> getSelectedFiles();
}
