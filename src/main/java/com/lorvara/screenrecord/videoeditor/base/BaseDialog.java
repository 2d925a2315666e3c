/*
 * Holds a context and the AlertDialog that a subclass builds in createDialog; show displays it.
 */
package com.lorvara.screenrecord.videoeditor.base;

import android.content.Context;
import android.support.v7.app.AlertDialog;

public abstract class BaseDialog {

    protected Context context;
    protected AlertDialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        // Runs during construction, so createDialog sees context but not a subclass's own
        // initialized fields.
        dialog = createDialog();
    }

    public abstract AlertDialog createDialog();

    public void show() {
        dialog.show();
    }
}
