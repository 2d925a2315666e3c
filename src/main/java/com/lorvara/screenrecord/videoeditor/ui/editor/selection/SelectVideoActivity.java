/*
 * Shows the recorded videos as a three-column grid of tiles, where tapping a tile opens that video
 * in the editor. onCreate creates one progress header and a VideoListLoader that reports back to
 * this activity. Each onResume calls refreshVideos, which empties the list, adds the header and
 * starts a background load. The loader later calls showVideos on the main thread, which swaps the
 * header for the tiles or for a no-data placeholder. mVideoRv and headerSection are the state
 * these two steps share.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.selection;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.Toolbar;

import butterknife.BindView;

import com.mindorks.placeholderview.PlaceHolderView;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.NoDataPlaceholder;
import com.lorvara.screenrecord.videoeditor.ui.settings.ProgressPlaceholder;

import java.util.List;

public class SelectVideoActivity extends BaseAdActivity implements VideoListView {

    @BindView(R.id.video_rv)
    protected PlaceHolderView mVideoRv;

    protected VideoLoader videoLoader;
    protected ProgressPlaceholder headerSection;

    @Override
    public void showVideos(List<VideoInfo> videos) {
        // The header goes away whatever the result, so the spinner never stays next to the tiles
        // or the empty message.
        mVideoRv.removeView(headerSection);
        if (videos.isEmpty()) {
            mVideoRv.addView(new NoDataPlaceholder(getString(R.string.no_video_record)));
        } else {
            // The grid layout is set only when there is something to show; the empty placeholder
            // is added with whatever layout manager the view already has.
            mVideoRv.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
            for (VideoInfo video : videos) {
                // Passing false makes every tile open the editor on tap instead of toggling a
                // choice mark.
                mVideoRv.addView(new SelectVideoItem(mVideoRv, video, false));
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_all_video;
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public boolean useHomeAsUp() {
        return true;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.all_video);
        headerSection = new ProgressPlaceholder();
        // The activity is both the loader's result sink here and the Context passed to loadVideos.
        videoLoader = new VideoListLoader(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is rebuilt on every resume, so coming back from the editor picks up files that
        // were added or deleted.
        refreshVideos();
    }

    protected void refreshVideos() {
        // The rows of the previous load are removed first, so a resume does not add them again.
        for (Object o : mVideoRv.getAllViewResolvers()) {
            mVideoRv.removeView(o);
        }
        // This same header instance is later passed to removeView in showVideos.
        mVideoRv.addView(headerSection);
        // The call returns at once; the rows arrive later through showVideos.
        videoLoader.loadVideos(this);
    }
}
