/*
 * Plays a video and lets the user choose a crop rectangle over it, then passes that rectangle to
 * the presenter's cropVideo. The activity serves as the CropVideoView for a VideoCropPresenter
 * built in onCreate from the VideoInfo passed under "data", through setVideoUri, setTimeRange,
 * updateProgress and showOutput. Once the player is prepared, the video's pixel size is recorded,
 * the video and CropView are resized to its aspect ratio, and the aspect buttons start to work.
 * Saving turns the CropView's fractional rectangle into video pixels, and showOutput opens the
 * resulting path in VideoPlayerActivity.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.ui.player.SurfaceVideoView;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;

/**
 * Crop Video Activity
 * */
public class CropVideoActivity extends BaseAdActivity
        implements MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,CropVideoView , MediaPlayer.OnCompletionListener {

    @BindView(R.id.video_view)
    SurfaceVideoView mVideoView;

    @BindView(R.id.btn_crop1)
    ImageButton mBtnCrop11;

    @BindView(R.id.btn_crop2)
    ImageButton mBtnCrop46;

    @BindView(R.id.btn_crop3)
    ImageButton mBtnCrop169;

    @BindView(R.id.btn_crop_auto)
    ImageButton mBtnCropAuto;

    @BindView(R.id.play_bt)
    ImageView mBtnPlayPause;

    @BindView(R.id.fullscreen_bt)
    ImageView mBtnFullScreen;

    @BindView(R.id.video_sb)
    SeekBar mSbTrim;

    @BindView(R.id.frl)
    FrameLayout mFrl;

    @BindView(R.id.crv)
    CropView mCropView;


    /**
     * Set in onPrepared; until then the aspect buttons do nothing.
     */
    private boolean isPrepared = false;
    /**
     * Video size in pixels, -1 until onPrepared reads it; saving is skipped while either value is
     * -1.
     */
    private int videoWidth = -1;
    private int videoHeight = -1;

    private CropPresenter presenter;

    private VideoInfo videoInfo;


    private void setCropRatio(int w,int h) {
        mCropView.setAspectRatio(w,h);
    }

    /**
     * Fits the video into mFrl keeping its height-to-width ratio, then gives the video view, the
     * CropView and mFrl the same size so crop rates map onto the picture. For 1080x1920 in a frame
     * 1600 tall, ratio 1.78 gives width 900 and height 1600; for 1920x1080 in a frame 1080 wide,
     * ratio 0.5625 gives height 607 after truncation.
     */
    private void updateLayout(int originalWidth,int originalHeight) {

        int viewHeight = mFrl.getHeight();
        int viewWidth = mFrl.getWidth();

        float ratio = (float) originalHeight / originalWidth;

        int height = 0;
        int width = 0;

        // A square video, with ratio exactly 1, takes the width-filling branch.
        if(ratio > 1) {
            // Portrait
            width = (int)(viewHeight / ratio);
            height = viewHeight;
        }else{
            // Landscape
            width = viewWidth;
            height = (int) (width * ratio);
        }

        FrameLayout.LayoutParams videoParams = new FrameLayout.LayoutParams(width,height);
        mVideoView.setLayoutParams(videoParams);
        mCropView.setLayoutParams(videoParams);



        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width,height);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);

        mFrl.setLayoutParams(layoutParams);


    }

    @Override
    public void setVideoUri(Uri uri) {
        mVideoView.setVideoURI(uri);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
    }

    @Override
    public void showOutput(String dest) {
        // Closes this screen before opening the player on dest, and ignores any failure showing
        // the interstitial so it cannot block that.
        finish();

        Intent intent = new Intent(this,VideoPlayerActivity.class);
        intent.putExtra("video_url",dest);
        startActivity(intent);
        try {
            showInterstitialIfReady();
        }catch (Exception e) {

        }
    }

    @Override
    public void setTimeRange(String startTime, String duration, String endTime, long endTimeMillis) {
        // Only the end time is used: the bar's maximum becomes endTimeMillis cast to int, the same
        // scale that seekTo and updateProgress use, and the bar starts reporting touches to this
        // activity.
        mSbTrim.setOnSeekBarChangeListener(this);
        mSbTrim.setMax((int) endTimeMillis);

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop_video;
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
        ConfirmExitDialog dialog = new ConfirmExitDialog(this);
        // Confirming sends a don't-save event to analytics.
        dialog.setListener(new ConfirmExitDialog.ConfirmListener() {
            @Override
            public void onConfirm() {
                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_crop_video),
                        getString(R.string.action_click_back_video),getString(R.string.lable_dont_save_video));
            }
        });
    }

    /**
     * Each aspect handler highlights its own button, resets the other three to their normal images
     * and sets the CropView ratio; onClickCropAuto passes 0 by 0.
     */
    @OnClick
    void onClickCrop11() {
        if(isPrepared) {
            mBtnCropAuto.setImageDrawable(getDrawable(R.drawable.cropauto_n));
            mBtnCrop11.setImageDrawable(getDrawable(R.drawable.crop11_p));
            mBtnCrop46.setImageDrawable(getDrawable(R.drawable.crop46_n));
            mBtnCrop169.setImageDrawable(getDrawable(R.drawable.crop169_n));
            setCropRatio(1,1);
        }

    }

    @OnClick
    void onClickCrop169() {
        if(isPrepared) {
            mBtnCropAuto.setImageDrawable(getDrawable(R.drawable.cropauto_n));
            mBtnCrop11.setImageDrawable(getDrawable(R.drawable.crop11_n));
            mBtnCrop46.setImageDrawable(getDrawable(R.drawable.crop46_n));
            mBtnCrop169.setImageDrawable(getDrawable(R.drawable.crop169_p));
            setCropRatio(16,9);
        }

    }

    @OnClick
    void onClickCrop46() {
        if(isPrepared) {
            mBtnCropAuto.setImageDrawable(getDrawable(R.drawable.cropauto_n));
            mBtnCrop11.setImageDrawable(getDrawable(R.drawable.crop11_n));
            mBtnCrop46.setImageDrawable(getDrawable(R.drawable.crop46_p));
            mBtnCrop169.setImageDrawable(getDrawable(R.drawable.crop169_n));
            setCropRatio(4,3);
        }

    }

    @OnClick
    void onClickCropAuto() {
        if(isPrepared) {
            mBtnCropAuto.setImageDrawable(getDrawable(R.drawable.cropauto_p));
            mBtnCrop11.setImageDrawable(getDrawable(R.drawable.crop11_n));
            mBtnCrop46.setImageDrawable(getDrawable(R.drawable.crop46_n));
            mBtnCrop169.setImageDrawable(getDrawable(R.drawable.crop169_n));
            setCropRatio(0,0);
        }

    }
    /**
     * Opens the source video, not a cropped result, in the player, again ignoring interstitial
     * errors.
     */
    @OnClick
    public void onClickFullScreen() {
        Intent intent = new Intent(this,VideoPlayerActivity.class);
        intent.putExtra("video_url",videoInfo.path);
        startActivity(intent);
        try {
            showInterstitialIfReady();
        }catch (Exception e) {

        }
    }

    @OnClick
    void onClickPlayPause() {
        if(mVideoView.isPlaying()) {
            pause();
        }else {
            play();
        }

    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Playback reached the end, so progress updates stop and the button shows play again.
        presenter.stopProgress();
        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The VideoInfo is read again later for its path by onClickFullScreen.
        videoInfo = getIntent().getParcelableExtra("data");

        presenter = new VideoCropPresenter(this,videoInfo);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu,menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        presenter.release();

        mVideoView.release();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.btn_save) {
            // Before onPrepared the save item does nothing but is still reported as handled.
            if(videoHeight != -1 && videoWidth != -1) {
                // CropView reports its rectangle as fractions of its own size; multiplying by the
                // video size gives pixels, truncated by the cast. For 1920x1080 with width rate
                // 0.5 and x rate 0.25, cropW is 960 and cropX is 480.
                int cropW = (int) (videoWidth * mCropView.getWidthRate());
                int cropH = (int) (videoHeight * mCropView.getHeightRate());
                int cropX = (int) (videoWidth * mCropView.getXRate());
                int cropY = (int) (videoHeight * mCropView.getYRate());

                if(mVideoView != null && mVideoView.isPlaying()) {
                    mVideoView.pausePlayback();
                    mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
                }

                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_crop_video),
                        getString(R.string.action_click_save_video), getString(R.string.label_save_video));

                presenter.cropVideo(cropX,cropY,cropW,cropH);

            }
        }else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // pause() stops playback and progress updates before the player is stopped entirely;
        // onResume then calls resume on the video view.
        pause();
        mVideoView.stopPlayback();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.e("Crop","onPrepared");
        // Enables the aspect buttons before playback starts.
        isPrepared = true;
        play();

        videoWidth = mp.getVideoWidth();
        videoHeight = mp.getVideoHeight();

        // Layout waits for the video view to have a non-zero size, because updateLayout reads
        // mFrl's measured size; the listener also runs on every later layout change.
        mVideoView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if (v.getHeight() <= 0 || v.getWidth() <= 0) return;

            updateLayout(videoWidth,videoHeight);

            }
        });


        Log.e("Crop Video","h="+videoHeight+"w="+videoWidth);


    }



    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        mVideoView.resume();


    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Progress updates are paused while the thumb is dragged so they do not pull it back; on
        // release the video seeks to the thumb and updates restart.
        presenter.pauseProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mVideoView.seekTo(seekBar.getProgress());
        presenter.startProgress();
    }

    @Override
    public void updateProgress() {
        mSbTrim.setProgress(mVideoView.getCurrentPosition());
    }

    /**
     * play and pause keep the player, the presenter's progress updates and the button icon in
     * step.
     */
    void play() {
        mVideoView.start();
        presenter.startProgress();

        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.pause));
    }

    void pause() {
        mVideoView.pausePlayback();
        presenter.pauseProgress();

        mBtnPlayPause.setImageDrawable(getDrawable(R.drawable.play));
    }

}
