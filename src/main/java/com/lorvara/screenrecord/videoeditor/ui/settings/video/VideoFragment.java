package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.os.Bundle;
import android.support.v4.a.i;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.mindorks.placeholderview.PlaceHolderView;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.settings.ProgressPlaceholder;

import java.util.List;

/**
 * Shows recorded videos. Loading goes through AsyncVideoLoader, and the result shows either the
 * list or the no-data text.
 */
public class VideoFragment extends i implements VideoListCallback {
    private VideoLoader presenter;
    private VideoAdapter adapter;
    private ProgressPlaceholder settingsPresenter;

    @BindView
    PlaceHolderView mVideoRv;
    @BindView
    TextView mNoDataTv;

    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        fragment.g(args);
        return fragment;
    }

    /**
     * The progress placeholder added here is removed in onVideosLoaded. Both the success and the
     * failure path of the loader call it.
     */
    private void loadVideos() {
        mVideoRv.a(settingsPresenter);
        presenter.load(m());
    }

    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.a(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        presenter = new AsyncVideoLoader(this);
        settingsPresenter = new ProgressPlaceholder();
    }

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }

    /**
     * Also called by VideoAdapter when deletions empty the list. Each non-empty result builds a
     * new adapter and layout manager. An empty result only shows mNoDataTv and leaves any previous
     * adapter in place.
     */
    @Override
    public void onVideosLoaded(List<VideoInfo> videos) {
        mVideoRv.b(settingsPresenter);
        if (videos.size() == 0) {
            mNoDataTv.setVisibility(View.VISIBLE);
        } else {
            mNoDataTv.setVisibility(View.GONE);

            mVideoRv.setLayoutManager(new LinearLayoutManager(m(),
                    LinearLayoutManager.VERTICAL,
                    false));

            // Set the adapter
            adapter = new VideoAdapter(mVideoRv, videos, this);
            mVideoRv.setAdapter(adapter);
        }
    }

    /**
     * Reloads the whole list every time this callback runs.
     */
    @Override
    public void g() {
        super.g();
        loadVideos();
    }

    @Override
    public void w() {
        super.w();
    }


    @Override
    public void x() {
        super.x();
        c.a.a_2.d("onPause");
    }

    @Override
    public void y() {
        super.y();
    }

}
