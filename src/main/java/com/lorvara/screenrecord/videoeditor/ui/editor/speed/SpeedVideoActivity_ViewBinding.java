/*
 * Binds the speed seek bar and its label for SpeedVideoActivity, and clears both fields on unbind.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.speed;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class SpeedVideoActivity_ViewBinding implements Unbinder {
    private SpeedVideoActivity target;

    public SpeedVideoActivity_ViewBinding(SpeedVideoActivity target, View source) {
        this.target = target;

        // Both views are required, so a layout without either id fails here at bind time.
        target.mSbSpeed = Utils.findRequiredViewAsType(source, R.id.speed_seekbar, "field 'mSbSpeed'", SeekBar.class);
        target.mTxtSpeed = Utils.findRequiredViewAsType(source, R.id.txt_speed, "field 'mTxtSpeed'", TextView.class);
    }

    public void unbind() {
        SpeedVideoActivity target = this.target;
        // A second unbind is rejected, because the target was already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSbSpeed = null;
        target.mTxtSpeed = null;
    }
}
