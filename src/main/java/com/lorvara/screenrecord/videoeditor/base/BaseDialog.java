package com.lorvara.screenrecord.videoeditor.base;

import android.content.Context;

/**
 * createDialog runs from this constructor before subclass fields are initialised, so it can only
 * rely on context.
 */
public abstract class BaseDialog {

    protected Context context;
    protected android.support.v7.app.AlertDialog dialog;

    public BaseDialog(Context context) {
        this.context = context;
        dialog = createDialog();
    }

    public abstract android.support.v7.app.AlertDialog createDialog();

    public void show() {
        dialog.show();
    }
}
