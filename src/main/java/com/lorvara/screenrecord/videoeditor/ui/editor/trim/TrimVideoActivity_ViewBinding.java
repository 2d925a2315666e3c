/*
 * Butter Knife binding for TrimVideoActivity. The constructor looks up the five annotated views in
 * the given root by ID and assigns them to the activity's fields, and unbind clears the same
 * fields again.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class TrimVideoActivity_ViewBinding implements Unbinder {
    private TrimVideoActivity target;

    public TrimVideoActivity_ViewBinding(TrimVideoActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if a view is missing or has the wrong type, naming the
        // field from its description string.
        target.mTxtStartTime = Utils.findRequiredViewAsType(source, R.id.txt_start_time, "field 'mTxtStartTime'", TextView.class);
        target.mTxtElapseTime = Utils.findRequiredViewAsType(source, R.id.txt_elapse_time, "field 'mTxtElapseTime'", TextView.class);
        target.mTxtEndTime = Utils.findRequiredViewAsType(source, R.id.txt_end_time, "field 'mTxtEndTime'", TextView.class);
        target.mSbTrimVideo = Utils.findRequiredViewAsType(source, R.id.sb_trim_video, "field 'mSbTrimVideo'", RangeSlider.class);
        target.mSlideView = Utils.findRequiredViewAsType(source, R.id.slideview, "field 'mSlideView'", SlideView.class);
    }

    @Override
    public void unbind() {
        TrimVideoActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTxtStartTime = null;
        target.mTxtElapseTime = null;
        target.mTxtEndTime = null;
        target.mSbTrimVideo = null;
        target.mSlideView = null;
    }
}
