/*
 * Butter Knife binding for AddMusic2VideoActivity. The constructor looks up each annotated view in
 * the given root, assigns it to the activity's fields and wires five clickable views to the
 * activity's @OnClick methods, and unbind undoes all of it. Lookups go through findRequiredView,
 * so a layout missing any of these ids fails at binding time instead of leaving a null field.
 * Clickable views are kept in their own fields so that unbind can detach their listeners.
 * txt_music_choose has no field in the activity and is held only here.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.ui.editor.trim.RangeSlider;

public class AddMusic2VideoActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; a null value marks the binding as already
     * cleared.
     */
    private AddMusic2VideoActivity target;

    private View viewMusicSetting;

    private View viewTimeSetting;

    private View viewSongSelected;

    private View viewClearSong;

    private View viewMusicChoose;

    public AddMusic2VideoActivity_ViewBinding(final AddMusic2VideoActivity target, View source) {
        this.target = target;

        // Reused for each view that is both a field and a click target; castView then checks its
        // type before it is assigned.
        View view;
        target.mTimeDisplayLayout = Utils.findRequiredViewAsType(source, R.id.lin_time_display, "field 'mTimeDisplayLayout'", LinearLayout.class);
        target.mAudioDisplayLayout = Utils.findRequiredViewAsType(source, R.id.lin_audio_display, "field 'mAudioDisplayLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.lin_music_setting, "field 'mMusicSetting' and method 'displayMusicSetting'");
        target.mMusicSetting = Utils.castView(view, R.id.lin_music_setting, "field 'mMusicSetting'", LinearLayout.class);
        viewMusicSetting = view;
        // DebouncingOnClickListener drops a second click that arrives before the first is handled,
        // so a quick double tap runs the method once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.displayMusicSetting();
            }
        });
        view = Utils.findRequiredView(source, R.id.rel_time_setting, "field 'mTimeSetting' and method 'displayTimeSetting'");
        target.mTimeSetting = Utils.castView(view, R.id.rel_time_setting, "field 'mTimeSetting'", RelativeLayout.class);
        viewTimeSetting = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.displayTimeSetting();
            }
        });
        // Tapping the song name opens the picker through startChooseSongFromTextBox.
        view = Utils.findRequiredView(source, R.id.txt_song_selected, "field 'mTxtSongSelected' and method 'startChooseSongFromTextBox'");
        target.mTxtSongSelected = Utils.castView(view, R.id.txt_song_selected, "field 'mTxtSongSelected'", TextView.class);
        viewSongSelected = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startChooseSongFromTextBox();
            }
        });
        view = Utils.findRequiredView(source, R.id.img_clear_song, "field 'mImageClearSong' and method 'clearSong'");
        target.mImageClearSong = Utils.castView(view, R.id.img_clear_song, "field 'mImageClearSong'", ImageView.class);
        viewClearSong = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clearSong();
            }
        });
        target.mSbVolumeAudio = Utils.findRequiredViewAsType(source, R.id.sb_volume_audio, "field 'mSbVolumeAudio'", SeekBar.class);
        target.mSbVolumeVideo = Utils.findRequiredViewAsType(source, R.id.sb_volume_video, "field 'mSbVolumeVideo'", SeekBar.class);
        target.mSbAudioTime = Utils.findRequiredViewAsType(source, R.id.sb_audio_time, "field 'mSbAudioTime'", RangeSlider.class);
        target.mTxtStartTime = Utils.findRequiredViewAsType(source, R.id.txt_audio_start_time, "field 'mTxtStartTime'", TextView.class);
        target.mTxtDuration = Utils.findRequiredViewAsType(source, R.id.txt_audio_duration_time, "field 'mTxtDuration'", TextView.class);
        target.mTxtEndTime = Utils.findRequiredViewAsType(source, R.id.txt_audio_end_time, "field 'mTxtEndTime'", TextView.class);
        target.mTxtMusicProgress = Utils.findRequiredViewAsType(source, R.id.txt_music_progress, "field 'mTxtMusicProgress'", TextView.class);
        target.mTxtAudioProgress = Utils.findRequiredViewAsType(source, R.id.txt_audio_progress, "field 'mTxtAudioProgress'", TextView.class);
        // This view is only a click target, so the message names a method and no field.
        view = Utils.findRequiredView(source, R.id.txt_music_choose, "method 'startChooseSong'");
        viewMusicChoose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.startChooseSong();
            }
        });
    }

    @Override
    public void unbind() {
        // The target is copied to a local and nulled first, so a second unbind throws instead of
        // clearing twice.
        AddMusic2VideoActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTimeDisplayLayout = null;
        target.mAudioDisplayLayout = null;
        target.mMusicSetting = null;
        target.mTimeSetting = null;
        target.mTxtSongSelected = null;
        target.mImageClearSong = null;
        target.mSbVolumeAudio = null;
        target.mSbVolumeVideo = null;
        target.mSbAudioTime = null;
        target.mTxtStartTime = null;
        target.mTxtDuration = null;
        target.mTxtEndTime = null;
        target.mTxtMusicProgress = null;
        target.mTxtAudioProgress = null;

        // Listeners are removed before the references are dropped, so the views stop calling into
        // the activity.
        viewMusicSetting.setOnClickListener(null);
        viewMusicSetting = null;
        viewTimeSetting.setOnClickListener(null);
        viewTimeSetting = null;
        viewSongSelected.setOnClickListener(null);
        viewSongSelected = null;
        viewClearSong.setOnClickListener(null);
        viewClearSong = null;
        viewMusicChoose.setOnClickListener(null);
        viewMusicChoose = null;
    }
}
