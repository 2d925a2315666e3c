package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.mindorks.placeholderview.PlaceHolderView;
import com.lorvara.screenrecord.videoeditor.R;

/**
 * Binds the video list and the no-data text from fragment_video. Both ids must exist in the source
 * view.
 */
public class VideoFragment_ViewBinding implements Unbinder {
    private VideoFragment target;

    public VideoFragment_ViewBinding(VideoFragment target, View source) {
        this.target = target;

        target.mVideoRv = b_2.a(source, R.id.video_rv, "field 'mVideoRv'", PlaceHolderView.class);
        target.mNoDataTv = b_2.a(source, R.id.no_data_tv, "field 'mNoDataTv'", TextView.class);
    }
}
