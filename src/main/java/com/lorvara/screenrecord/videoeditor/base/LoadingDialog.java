/*
 * Horizontal progress dialog showing the in_progress message, which back and outside taps cannot
 * dismiss.
 */
package com.lorvara.screenrecord.videoeditor.base;

import android.app.ProgressDialog;
import android.content.Context;

import com.lorvara.screenrecord.videoeditor.R;

public class LoadingDialog extends ProgressDialog {
    private Context context;

    public LoadingDialog(Context context) {
        super(context);
        configure(context);
    }

    private void configure(Context context) {
        this.context = context;
        setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        // Only code can close it, for example once the task it tracks ends.
        setCancelable(false);
        setMessage(this.context.getString(R.string.in_progress));
    }
}
