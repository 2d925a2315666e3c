/*
 * Shows recorded videos. On every onStart it puts a progress placeholder in the list view and asks
 * AsyncVideoLoader to scan. onVideosLoaded later replaces the placeholder with either a
 * VideoAdapter or the no-data text. The loader and placeholder are created in onCreate, before any
 * view exists, and are reused across starts. The fragment also serves as the adapter's
 * VideoListCallback when deletions empty the list.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.os.Bundle;
import android.support.v4.app.Fragment;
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

import timber.log.Timber;

public class VideoFragment extends Fragment implements VideoListCallback {
    private VideoLoader videoLoader;
    private VideoAdapter adapter;
    private ProgressPlaceholder progressPlaceholder;

    /**
     * Bound by VideoFragment_ViewBinding in onCreateView and null before that.
     */
    @BindView(R.id.video_rv)
    PlaceHolderView mVideoRv;
    @BindView(R.id.no_data_tv)
    TextView mNoDataTv;

    public static VideoFragment newInstance() {
        VideoFragment fragment = new VideoFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * onStart calls this after onCreateView has bound mVideoRv.
     */
    private void loadVideos() {
        mVideoRv.addView(progressPlaceholder);
        // getActivity() supplies the Context that MediaMetadataRetriever uses on the background
        // thread.
        videoLoader.load(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.fragment_video, container, false);
        ButterKnife.bind(this, fragmentView);
        return fragmentView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Constructed with this as the callback, so results come back to onVideosLoaded.
        videoLoader = new AsyncVideoLoader(this);
        progressPlaceholder = new ProgressPlaceholder();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Also called by VideoAdapter when deletions empty the list. Each non-empty result builds a
     * new adapter and layout manager. An empty result shows mNoDataTv and detaches any previous
     * video adapter.
     */
    @Override
    public void onVideosLoaded(List<VideoInfo> videos) {
        // Runs on the main thread; removing the placeholder first clears the spinner whichever
        // branch follows.
        mVideoRv.removeView(progressPlaceholder);
        if (videos.size() == 0) {
            mNoDataTv.setVisibility(View.VISIBLE);
            if (adapter != null)
                mVideoRv.setAdapter(null);
        } else {
            mNoDataTv.setVisibility(View.GONE);

            mVideoRv.setLayoutManager(new LinearLayoutManager(getActivity(),
                    LinearLayoutManager.VERTICAL,
                    false));

            // Set the adapter
            adapter = new VideoAdapter(mVideoRv, videos, this);
            mVideoRv.setAdapter(adapter);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Rescans on each start, so the list reflects files added, removed or renamed while the
        // fragment was stopped.
        loadVideos();
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public void onPause() {
        super.onPause();
        Timber.d("onPause");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the adapter ends its selection subscription, so a rebuilt screen's delete
        // does not reach this one's selection.
        mVideoRv.setAdapter(null);
    }

}
