/*
 * Binds the recycler-like list view of SelectVideoActivity from its layout and clears that field
 * again on unbind.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.selection;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.mindorks.placeholderview.PlaceHolderView;
import com.lorvara.screenrecord.videoeditor.R;

public class SelectVideoActivity_ViewBinding implements Unbinder {
    private SelectVideoActivity target;

    public SelectVideoActivity_ViewBinding(SelectVideoActivity target, View source) {
        this.target = target;

        // A required binding, so a layout without video_rv fails right here instead of at first
        // use.
        target.mVideoRv = Utils.findRequiredViewAsType(source, R.id.video_rv, "field 'mVideoRv'", PlaceHolderView.class);
    }

    public void unbind() {
        SelectVideoActivity target = this.target;
        // A second unbind is rejected, since the target reference was cleared the first time.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mVideoRv = null;
    }
}
