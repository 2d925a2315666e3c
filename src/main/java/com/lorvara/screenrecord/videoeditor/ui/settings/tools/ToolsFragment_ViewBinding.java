package com.lorvara.screenrecord.videoeditor.ui.settings.tools;

import android.view.View;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.lorvara.screenrecord.videoeditor.R;

/**
 * Connects the three tool icons in fragment_tools to the click handlers of ToolsFragment. The
 * looked-up views are kept in fields alongside the target.
 */
public class ToolsFragment_ViewBinding implements Unbinder {
    private ToolsFragment target;

    private View wifiTransferView;

    private View editVideoView;

    private View mergeView;

    public ToolsFragment_ViewBinding(final ToolsFragment target, View source) {
        this.target = target;

        View view;
        // Each id must exist in the source view. The quoted text names the handler, so keep it in
        // step if the method is renamed.
        view = b_2.a(source, R.id.wifi_transfer_iv, "method 'clickWifiTransfer'");
        wifiTransferView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickWifiTransfer();
            }
        });
        view = b_2.a(source, R.id.edit_video_iv, "method 'clickEditVideo'");
        editVideoView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickEditVideo();
            }
        });
        view = b_2.a(source, R.id.merge_iv, "method 'clickMergeVideo'");
        mergeView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickMergeVideo();
            }
        });
    }
}
