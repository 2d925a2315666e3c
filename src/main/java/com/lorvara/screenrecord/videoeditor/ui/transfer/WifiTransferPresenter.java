/*
 * Presenter contract: start with a Context, share the address, plus the inherited Callback
 * methods.
 */
package com.lorvara.screenrecord.videoeditor.ui.transfer;

import android.content.Context;

import com.lorvara.screenrecord.videoeditor.base.callback.Callback;

public interface WifiTransferPresenter extends Callback {
    void start(Context context);

    void share();
}
