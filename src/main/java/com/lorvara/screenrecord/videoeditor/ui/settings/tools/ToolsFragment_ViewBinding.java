/*
 * Connects ToolsFragment to its layout. The constructor finds three required image views by id and
 * gives each one a debounced click listener that calls one fragment handler. It keeps the views so
 * that unbind can detach those listeners and release the fragment.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.tools;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class ToolsFragment_ViewBinding implements Unbinder {
    private ToolsFragment target;

    private View wifiTransferView;

    private View editVideoView;

    private View mergeView;

    public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws an exception naming this description if the id is absent from
        // the inflated layout, so a layout without this view fails at binding time.
        view = Utils.findRequiredView(source, R.id.wifi_transfer_iv, "method 'clickWifiTransfer'");
        wifiTransferView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickWifiTransfer();
            }
        });
        view = Utils.findRequiredView(source, R.id.edit_video_iv, "method 'clickEditVideo'");
        editVideoView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEditVideo();
            }
        });
        view = Utils.findRequiredView(source, R.id.merge_iv, "method 'clickMergeVideo'");
        mergeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickMergeVideo();
            }
        });
    }

    @Override
    public void unbind() {
        // unbind works once; a second call finds target cleared and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target = null;

        // Clearing the listeners drops the anonymous classes' captured reference to the fragment.
        wifiTransferView.setOnClickListener(null);
        wifiTransferView = null;
        editVideoView.setOnClickListener(null);
        editVideoView = null;
        mergeView.setOnClickListener(null);
        mergeView = null;
    }
}
