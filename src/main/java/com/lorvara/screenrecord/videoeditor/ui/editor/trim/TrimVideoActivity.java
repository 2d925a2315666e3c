/*
 * Hosts the trim screen. It reads a VideoInfo from the "data" intent extra, builds a
 * VideoTrimPresenter with itself as the TrimView, and places a FragmentPlay for the same video in
 * the container. The presenter drives the screen back through updateTimes, updateStartTime,
 * updateEndTime and onTrimSuccess, while RangeSlider callbacks are forwarded to the presenter.
 * updateTimes registers the slider listener and starts the background thread that fills the
 * SlideView with thumbnails. Saving pauses playback before handing off to the presenter, and a
 * successful trim replaces this screen with the player.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import common.log.Logger;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.ui.player.FragmentPlay;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;

import java.io.IOException;
import java.util.ArrayList;

public class TrimVideoActivity extends BaseAdActivity
        implements RangeSlider.RangeChangeListener, TrimView {

    @BindView(R.id.txt_start_time)
    TextView mTxtStartTime;
    @BindView(R.id.txt_elapse_time)
    TextView mTxtElapseTime;
    @BindView(R.id.txt_end_time)
    TextView mTxtEndTime;
    @BindView(R.id.sb_trim_video)
    RangeSlider mSbTrimVideo;
    @BindView(R.id.slideview)
    SlideView mSlideView;

    private FragmentPlay playerFragment;

    private TrimPresenter presenter;
    private VideoInfo videoInfo;

    @Override
    public int getLayoutId() {
        return R.layout.activity_trim_video;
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
    public void onBackPressed() {
        // Back does not call super; the confirm callback set here only logs the analytics event.
        new ConfirmExitDialog(this).setListener(new ConfirmExitDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_trim_video),
                        getString(R.string.action_click_back_video), getString(R.string.lable_dont_save_video));
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display on while the video is previewed and trimmed.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        videoInfo = getIntent().getParcelableExtra("data");
        presenter = new VideoTrimPresenter(this, videoInfo);

        playerFragment = FragmentPlay.newInstance(videoInfo);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, playerFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the presenter free what it holds once the activity is gone.
        presenter.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.btn_save:
                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_trim_video),
                        getString(R.string.action_click_save_video), getString(R.string.label_save_video));
                // Playback is paused first so the preview is not running while the presenter
                // saves.
                playerFragment.pause();
                presenter.save();
                break;
            default:
                // Other items, such as the home-up arrow enabled by useHomeAsUp, fall through to
                // the base class.
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onRangeChanged(RangeSlider slider, int startPos, int endPos) {

    }

    @Override
    public void onStartChanged(RangeSlider slider, int startPos, boolean fromUser) {
        presenter.onStartChanged(slider, startPos, fromUser);
    }

    @Override
    public void onEndChanged(RangeSlider slider, int endPos, boolean fromUser) {
        presenter.onEndChanged(slider, endPos, fromUser);
    }

    @Override
    public void updateTimes(String start, String elapse, String end, long duration) {
        mTxtStartTime.setText(start);
        mTxtElapseTime.setText(elapse);
        mTxtEndTime.setText(end);

        // One slider tick per unit of duration, truncated to int.
        mSbTrimVideo.setTickCount((int) duration);
        // The listener is set only here, so slider moves reach the presenter only after the first
        // time update.
        mSbTrimVideo.setRangeChangeListener(this);
        // Frame extraction runs off the UI thread, and each call to updateTimes starts another
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadFrames();
            }
        }).start();
    }

    @Override
    public void updateStartTime(boolean changePosition, int progress, String currentPos, String duration) {
        // Progress updates stay stopped unless the position changes, so without a seek the
        // player's progress stays where the slider put it.
        playerFragment.stopProgressUpdates();
        playerFragment.setProgress(progress);
        if (changePosition) {
            playerFragment.seekTo(progress);
            playerFragment.startProgressUpdates();
        }

        mTxtStartTime.setText(currentPos);
        mTxtElapseTime.setText(duration);
    }

    @Override
    public void updateEndTime(boolean changePosition, int progress, String currentPos, String duration) {
        playerFragment.stopProgressUpdates();
        playerFragment.setProgress(progress);
        if (changePosition) {
            playerFragment.seekTo(progress);
            playerFragment.startProgressUpdates();
        }

        mTxtEndTime.setText(currentPos);
        mTxtElapseTime.setText(duration);
    }

    @Override
    public void onTrimSuccess(String path) {
        // The trim screen closes and the player opens on the new file, which is passed as the
        // "video_url" extra.
        finish();
        Intent playVideoIntent = new Intent(this, VideoPlayerActivity.class);
        playVideoIntent.putExtra("video_url", path);
        startActivity(playVideoIntent);
        try {
            // Any failure while showing the interstitial is swallowed so it cannot disturb the
            // success path.
            showInterstitialIfReady();
        } catch (Exception ignore) {
        }
    }

    // Grabs ten evenly spaced frames of the video for the slide view.
    void loadFrames() {
        Logger.e("ongetFrame");

        // Filled on this worker thread and read by the UI-thread runnables posted below.
        final ArrayList<Bitmap> frames = new ArrayList<>();
        MediaMetadataRetriever mediaMetadataRetriever = null;
        try {
            mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(videoInfo.path);
            for (int i = 0; i < 10; i++) {
                // getFrameAtTime takes microseconds. With duration in seconds, this is i
                // tenths of the video: for 20 s and i = 3 it is 6,000,000 µs, the 6 s mark.
                Bitmap bitmap = mediaMetadataRetriever.getFrameAtTime(i * videoInfo.duration * 100000L);
                // A missing frame is skipped, which keeps the list below ten and leaves the strip
                // empty.
                if (bitmap != null) {
                    frames.add(bitmap);
                }
                // A runnable is posted after every attempt. Only a runnable that runs once all ten
                // frames are present hands the list to the view.
                runOnUiThread(() -> {
                    if (frames.size() == 10) {
                        mSlideView.setFrames(frames);
                    }
                });
            }
        } catch (IllegalArgumentException ex) {
            // An IllegalArgumentException from the retriever ends the loop and is only logged.
            Logger.e("getFrame", ex.getMessage());
        }
        try {
            // Released outside the loop's try, so release still runs when an
            // IllegalArgumentException ended extraction.
            if (mediaMetadataRetriever != null) mediaMetadataRetriever.release();
        } catch (IOException ignored) {
            // release declares IOException on newer SDKs
        }
    }

}
