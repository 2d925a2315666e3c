/*
 * Tools screen fragment: it inflates fragment_tools, and through ButterKnife it sends three image
 * taps to clickEditVideo, clickMergeVideo and clickWifiTransfer. Each handler first starts its
 * target activity and then asks the host activity for an interstitial ad if one is ready. Any
 * failure of that ad request is ignored.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.tools;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.merge.MergeVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.editor.selection.SelectVideoActivity;
import com.lorvara.screenrecord.videoeditor.ui.transfer.WifiTransferActivity;

public class ToolsFragment extends Fragment {
    /**
     * Attaches an empty arguments Bundle, so getArguments() is non-null for instances made here.
     */
    public static ToolsFragment newInstance() {
        ToolsFragment fragment = new ToolsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_tools, container, false);
        // Binding creates ToolsFragment_ViewBinding, which wires the three tap listeners; without
        // this call no handler below ever runs.
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
        }
    }

    /**
     * The annotation names no id; ToolsFragment_ViewBinding attaches this handler to
     * edit_video_iv.
     */
    @OnClick
    void clickEditVideo() {
        Intent intent = new Intent(getActivity(), SelectVideoActivity.class);
        getActivity().startActivity(intent);

        // Runs after startActivity, so the navigation stands whatever happens here; if the host is
        // not a BaseAdActivity, the cast throws and the exception is ignored.
        try {
            ((BaseAdActivity) getActivity()).showInterstitialIfReady();
        } catch (Exception e) {

        }
    }

    @OnClick
    void clickMergeVideo() {
        Intent intent = new Intent(getActivity(), MergeVideoActivity.class);
        getActivity().startActivity(intent);

        try {
            ((BaseAdActivity) getActivity()).showInterstitialIfReady();
        } catch (Exception e) {

        }
    }

    @OnClick
    void clickWifiTransfer() {
        Intent intent = new Intent(getActivity(), WifiTransferActivity.class);
        getActivity().startActivity(intent);

        try {
            ((BaseAdActivity) getActivity()).showInterstitialIfReady();
        } catch (Exception e) {

        }
    }

}
