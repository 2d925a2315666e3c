/*
 * Screen for laying a chosen music track over a video. It hosts a FragmentPlay preview, a range
 * slider for the audio time window and two volume bars, and forwards every edit to an
 * AudioEditPresenter held as an AudioEditController. Picking a song goes out to
 * SelectMusicActivity and comes back through onActivityResult with the track, its range and its
 * loop flag, which are passed to the presenter along with the current volumes. Callbacks such as
 * setTimeRange, updateLeftTime and updateRightTime refresh the labels and move the player. Saving
 * needs a selected song, and the finished video opens in VideoPlayerActivity while this screen
 * closes.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.AudioTrack;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.ui.editor.trim.RangeSlider;
import com.lorvara.screenrecord.videoeditor.ui.player.FragmentPlay;
import com.lorvara.screenrecord.videoeditor.ui.player.PlaybackListener;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;

import java.io.File;

public class AddMusic2VideoActivity extends BaseAdActivity
        implements SeekBar.OnSeekBarChangeListener, AudioEditView, RangeSlider.RangeChangeListener, PlaybackListener {

    @BindView(R.id.lin_time_display)
    LinearLayout mTimeDisplayLayout;

    @BindView(R.id.lin_audio_display)
    LinearLayout mAudioDisplayLayout;

    @BindView(R.id.lin_music_setting)
    LinearLayout mMusicSetting;

    @BindView(R.id.rel_time_setting)
    RelativeLayout mTimeSetting;

    @BindView(R.id.txt_song_selected)
    TextView mTxtSongSelected;

    @BindView(R.id.img_clear_song)
    ImageView mImageClearSong;

    @BindView(R.id.sb_volume_audio)
    SeekBar mSbVolumeAudio;

    @BindView(R.id.sb_volume_video)
    SeekBar mSbVolumeVideo;

    @BindView(R.id.sb_audio_time)
    RangeSlider mSbAudioTime;

    @BindView(R.id.txt_audio_start_time)
    TextView mTxtStartTime;

    @BindView(R.id.txt_audio_duration_time)
    TextView mTxtDuration;

    @BindView(R.id.txt_audio_end_time)
    TextView mTxtEndTime;

    @BindView(R.id.txt_music_progress)
    TextView mTxtMusicProgress;

    @BindView(R.id.txt_audio_progress)
    TextView mTxtAudioProgress;

    /**
     * Video passed in under the "data" extra; both the presenter and the player fragment are built
     * from it.
     */
    private VideoInfo videoData;

    private AudioEditController musicEditor;

    /**
     * Null until a song comes back from the picker, and null again after clearSong; the save menu
     * checks it.
     */
    private AudioTrack selectedSong;

    private FragmentPlay player;

    /**
     * Range returned by the picker: read from int extras, stored as floats, then handed to the
     * presenter.
     */
    private float leftProgress, rightProgress;

    private boolean isLoop;

    /**
     * Volume multipliers produced by getVolumeFraction, from 0 to 2. Both start at 1 and are
     * pushed to the presenter at start-up and whenever a new track arrives.
     */
    private float audioVolume = 1, videoVolume = 1;

    /**
     * Request code for the picker; onActivityResult ignores results for any other code.
     */
    private final int requestCode = 100;

    // Maps the bar so that 50 is full volume: 1..50 gives 51..100 %, above 50 rises up to 200 %
    private float getVolumeFraction(SeekBar seekBar) {
        int progress = seekBar.getProgress();
        int effectivePercent = 0;
        // Progress 0 fails this test and falls into the second branch: 100 + (0 - 50) * 2 = 0, so
        // the bar's minimum mutes.
        if (progress > 0 && progress <= 50) {
            effectivePercent = progress + 50;
        } else {
            // Example: progress 75 gives 100 + 25 * 2 = 150, which is returned as 1.5.
            effectivePercent = 100 + (progress - 50) * 2;
        }
        return effectivePercent / 100F;
    }

    @Override
    public void onSeek(int position, boolean fromUser) {
        // Player seek events go to the presenter along with whether the user caused them.
        musicEditor.updateSeekPosition(position, fromUser);
    }

    @Override
    public void onRangeChanged(RangeSlider slider, int leftThumbIndex, int rightThumbIndex) {
    }

    @Override
    public void onStartChanged(RangeSlider slider, int index, boolean fromUser) {
        // The presenter moves the audio start, and the current audio volume is then pushed again;
        // onEndChanged does the same.
        musicEditor.updateStartTime(index, fromUser);
        musicEditor.setAudioVolume(audioVolume);
    }

    @Override
    public void onSaveFinished(String videoPath, String audioPath) {
        // The separate audio file is deleted once the merged video is reported; a null path means
        // there is nothing to delete.
        if (audioPath != null) {
            new File(audioPath).delete();
        }
        // Hands the result to the player under the "video_url" key and closes this editor, so
        // going back does not return to it.
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_url", videoPath);
        startActivity(intent);
        finish();
        // Any exception from the interstitial is swallowed, so it cannot undo the hand-off that
        // has already happened.
        try {
            showInterstitialIfReady();
        } catch (Exception e) {
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void setTimeRange(String startTime, String duration, String endTime, long milliDuration) {
        mTxtStartTime.setText(startTime);
        mTxtDuration.setText(duration);
        mTxtEndTime.setText(endTime);
        // The slider gets one tick per millisecond of the audio duration, cut to int. The listener
        // is attached only after the tick count is set.
        mSbAudioTime.setTickCount((int) milliDuration);
        mSbAudioTime.setRangeChangeListener(this);
    }

    @Override
    public void updateLeftTime(boolean fromUser, int progress, String startTime, String duration) {
        // Progress is multiplied by 1000 for the player, so 12 sets 12000. Updates are stopped
        // first. Only a user drag seeks and restarts them, so a programmatic change leaves them
        // stopped.
        player.stopProgressUpdates();
        player.setProgress(progress * 1000);
        if (fromUser) {
            player.seekTo(progress * 1000);
            player.startProgressUpdates();
        }
        mTxtStartTime.setText(startTime);
        mTxtDuration.setText(duration);
    }

    @Override
    public void onProgress(int progress) {
        // Player progress reports move the presenter's video position.
        musicEditor.seekVideoTo(progress);
    }

    @Override
    public void onEndChanged(RangeSlider slider, int index, boolean fromUser) {
        musicEditor.updateEndTime(index, fromUser);
        musicEditor.setAudioVolume(audioVolume);
    }

    @Override
    public void updateRightTime(boolean fromUser, int progress, String endTime, String duration) {
        // Same steps as updateLeftTime, but this refreshes the end label instead of the start
        // label.
        player.stopProgressUpdates();
        player.setProgress(progress * 1000);
        if (fromUser) {
            player.seekTo(progress * 1000);
            player.startProgressUpdates();
        }
        mTxtEndTime.setText(endTime);
        mTxtDuration.setText(duration);
    }

    @Override
    public void onDuration(int duration) {
        // The duration reported by the player is handed to the presenter's seekAudioTo.
        musicEditor.seekAudioTo(duration);
    }

    @OnClick
    void clearSong() {
        // Clearing selectedSong makes the save action show the no-audio message until another song
        // is picked.
        mTxtSongSelected.setText("");
        selectedSong = null;
        musicEditor.clearSelection();
    }

    @OnClick
    void displayMusicSetting() {
        // INVISIBLE keeps the hidden panel's space in the layout, and the two tab backgrounds
        // trade drawables.
        mTimeDisplayLayout.setVisibility(View.INVISIBLE);
        mAudioDisplayLayout.setVisibility(View.VISIBLE);
        mMusicSetting.setBackgroundResource(R.drawable.option_toolbar);
        mTimeSetting.setBackgroundResource(R.drawable.option_toolbarwhite);
    }

    @OnClick
    void displayTimeSetting() {
        // Mirror of displayMusicSetting with the roles of the panels and tabs reversed.
        mTimeDisplayLayout.setVisibility(View.VISIBLE);
        mAudioDisplayLayout.setVisibility(View.INVISIBLE);
        mTimeSetting.setBackgroundResource(R.drawable.option_toolbar);
        mMusicSetting.setBackgroundResource(R.drawable.option_toolbarwhite);
    }

    @OnClick
    void startChooseSong() {
        // The picker answers with result code 21. The interstitial attempt right after launching
        // ignores any exception.
        startActivityForResult(new Intent(this, SelectMusicActivity.class), requestCode);
        try {
            showInterstitialIfReady();
        } catch (Exception e) {
        }
    }

    @OnClick
    void startChooseSongFromTextBox() {
        // Tapping the song name opens the same picker as the choose button.
        startChooseSong();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audio_video;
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == this.requestCode) {
            // 21 is the code SelectMusicActivity.onAddClick sets, and the extra keys below must
            // match the ones it writes.
            if (resultCode == 21) {
                selectedSong = data.getParcelableExtra("song selected");
                leftProgress = data.getIntExtra("left progress", 0);
                rightProgress = data.getIntExtra("right progress", 0);
                isLoop = data.getBooleanExtra("is loop",false);
                String name = selectedSong.getName();
                mTxtSongSelected.setText(name);
                IntentUtil.showMessage("Added " + name, 0, 0);
                // The volumes are pushed after setAudioTrack so that the new track picks up the
                // current bar values.
                musicEditor.setAudioTrack(selectedSong, leftProgress, rightProgress,isLoop);
                musicEditor.setAudioVolume(audioVolume);
                musicEditor.setVideoVolume(videoVolume);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen stays open unless the dialog closes it.
        // The listener only logs the don't-save event.
        new ConfirmExitDialog(this)
                .setListener(() -> {
                    AnalyticsUtil.sendEventWithLabel(getString(R.string.category_add_audio_video),
                                getString(R.string.action_click_back_video),
                            getString(R.string.lable_dont_save_video));
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the user edits and previews.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        videoData = getIntent().getParcelableExtra("data");
        // The presenter must exist before the bars get listeners, because releasing a drag calls
        // into it.
        musicEditor = new AudioEditPresenter(this, videoData);
        // The bars run from 0 to 100, so getVolumeFraction spans 0 to 2, with 50 as the normal
        // level.
        mSbVolumeAudio.setMax(100);
        mSbVolumeVideo.setMax(100);
        mSbVolumeAudio.setOnSeekBarChangeListener(this);
        mSbVolumeVideo.setOnSeekBarChangeListener(this);
        musicEditor.setAudioVolume(audioVolume);
        musicEditor.setVideoVolume(videoVolume);
        player = FragmentPlay.newInstance(videoData);
        player.setPlaybackListener(this);
        // replace puts a single player fragment into the R.id.frm container.
        getSupportFragmentManager().beginTransaction().replace(R.id.frm, player).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        musicEditor.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.btn_save) {
            // Without a selected song, saving only shows a message. In either case the item is
            // consumed by returning true.
            if (selectedSong == null) {
                IntentUtil.showMessageRes(R.string.no_audio, 2, 0);
            } else {
                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_add_audio_video),
                        getString(R.string.action_click_save_video),
                        getString(R.string.label_save_video));
                musicEditor.saveAudio();
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The labels update on every move, but the volume itself is applied only in
        // onStopTrackingTouch. The audio bar writes mTxtAudioProgress and the video bar writes
        // mTxtMusicProgress; for example, progress 30 shows 80%.
        if (seekBar.getId() == R.id.sb_volume_audio) {
            mTxtAudioProgress.setText(((int) (getVolumeFraction(seekBar) * 100)) + "%");
        } else if (seekBar.getId() == R.id.sb_volume_video) {
            mTxtMusicProgress.setText(((int) (getVolumeFraction(seekBar) * 100)) + "%");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The volume is sent to the presenter once per drag, when the finger lifts.
        if (seekBar.getId() == R.id.sb_volume_audio) {
            audioVolume = getVolumeFraction(seekBar);
            musicEditor.setAudioVolume(audioVolume);

        } else if (seekBar.getId() == R.id.sb_volume_video) {
            videoVolume = getVolumeFraction(seekBar);
            musicEditor.setVideoVolume(videoVolume);

        } else {
            // Any other bar using this listener seeks the player to its progress times 1000.
            player.stopProgressUpdates();
            player.seekTo(seekBar.getProgress()*1000);
            player.startProgressUpdates();
        }
    }
}
