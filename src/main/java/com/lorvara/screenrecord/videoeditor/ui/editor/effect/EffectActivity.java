/*
 * Shows a video with a live shader effect, lets the user pick and tune that effect, and hands the
 * result to the presenter for saving. onCreate reads the VideoInfo from saved state or the intent,
 * builds the presenter (which delivers items through showEffects), sizes the surface view, creates
 * the MediaPlayer and then wires listeners, so handler, mediaPlayer and videoData must exist
 * before bindListeners runs. Clicking an effect item stores its shader in effect and swaps the
 * list for a settings bar whose progress rebuilds that shader. Playback progress is mirrored by a
 * self-reposting runnable on one Handler, and the save menu passes videoData and effect to
 * processEffect.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.Pair;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.mindorks.placeholderview.PlaceHolderView;
import com.sherazkhilji.videffects.BrightnessEffect;
import com.sherazkhilji.videffects.ContrastEffect;
import com.sherazkhilji.videffects.GammaEffect;
import com.sherazkhilji.videffects.NoEffect;
import com.sherazkhilji.videffects.SaturationEffect;
import com.sherazkhilji.videffects.SharpnessEffect;
import com.sherazkhilji.videffects.VignetteEffect;
import com.sherazkhilji.videffects.interfaces.ShaderInterface;
import com.sherazkhilji.videffects.view.VideoSurfaceView;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.listener.OnItemClickListener;
import com.lorvara.screenrecord.videoeditor.model.EffectItem;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class EffectActivity extends BaseAdActivity implements EffectContract.View {

    @BindView(R.id.fullscreen_bt)
    ImageView fullscreenBt;
    @BindView(R.id.effect_rv)
    PlaceHolderView mEffectRv;
    @BindView(R.id.video_surface_view)
    VideoSurfaceView mVideoView;
    @BindView(R.id.play_bt)
    ImageView mToggleVideoIv;
    @BindView(R.id.video_sb)
    SeekBar mVideoSb;
    @BindView(R.id.label_tv)
    TextView mLabelTv;
    @BindView(R.id.max_tv)
    TextView mMaxTv;
    @BindView(R.id.seek_bar)
    SeekBar mSettingSb;
    @BindView(R.id.seek_bar_view)
    View mSeekBarView;

    /**
     * Created in onCreate and shared by the surface view, the playback controls and
     * progressUpdater; onDestroy releases it and sets it to null.
     */
    private MediaPlayer mediaPlayer;
    private VideoInfo videoData;
    private Handler handler;
    /**
     * Shader currently shown; null until an effect item is clicked, replaced by a new instance on
     * every settings change, and passed to processEffect on save.
     */
    private ShaderInterface effect;
    private VideoEffectProcessor presenter;

    /**
     * Reposts itself every 100 ms, so it keeps running until removeCallbacks is called; it is
     * removed on pause, completion, start of a seek drag and onDestroy, and posted again by
     * startPlayback, onPrepared and the end of a drag while playing.
     */
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            mVideoSb.setProgress(mediaPlayer.getCurrentPosition());
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Maps an effect value onto the settings bar in tenths. For SaturationEffect, 0 sits at
     * progress 10, so -1..1 maps to 0..20 (0.5 becomes 15). For the others the value is multiplied
     * by 10, so 1.2 becomes 12.
     */
    private void showEffectSettings(String name, int max, float effectSize) {
        mEffectRv.setVisibility(View.GONE);
        mSeekBarView.setVisibility(View.VISIBLE);
        mSettingSb.setMax(max);
        mLabelTv.setText(name);
        mMaxTv.setText(String.valueOf(effectSize));
        if (effect instanceof SaturationEffect) {
            // The int cast truncates, so 0.25 gives 12.5 and lands at 12, and a non-saturation
            // 0.25 gives 2.
            mSettingSb.setProgress((int) ((1 + effectSize) * 10));
        } else {
            mSettingSb.setProgress(((int) (effectSize * 10)));
        }

    }

    private void pausePlayback() {
        // Removing the runnable together with pausing keeps the seek bar from polling a player
        // that is not advancing.
        mediaPlayer.pause();
        handler.removeCallbacks(progressUpdater);
        mToggleVideoIv.setImageDrawable(getDrawable(R.drawable.play));
    }

    private void startPlayback() {
        mediaPlayer.start();
        handler.post(progressUpdater);
        mToggleVideoIv.setImageDrawable(getDrawable(R.drawable.pause));
    }

    /**
     * Keeps the video's aspect ratio. When videoSize.first exceeds videoSize.second, only the
     * height is changed; otherwise only the width, scaled from fixedHeight.
     */
    private void adjustVideoSize() {
        Pair<Integer, Integer> videoSize = MediaUtils.getVideoDimensions(this, videoData.path);
        // A video whose size cannot be read keeps the layout's size.
        if (videoSize == null) return;
        Pair<Integer, Integer> screenSize = com.common.screen.util.ScreenUtils.getScreenSize(this);
        int statusBarHeight = com.common.screen.util.ScreenUtils.getStatusBarHeight(this);
        // Height left for the video below the status bar, toolbar and effect list; with a 1920 px
        // screen, 60 px status bar, 300 px list and 150 px toolbar it is 1410.
        int fixedHeight = screenSize.second - statusBarHeight
                - getResources().getDimensionPixelSize(R.dimen.effect_list_height)
                - getResources().getDimensionPixelSize(R.dimen.toolbar_height);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mVideoView.getLayoutParams();
        // A 1920x1080 video on a 1080 px wide screen gets height 1080*1080/1920 = 607; a 720x1280
        // video gets width 720/1280*1410 = 793 with the fixedHeight above.
        if (videoSize.first > videoSize.second) {
            params.height = (int) ((screenSize.first * 1.0f * videoSize.second)
                    / videoSize.first);
        } else {
            params.width = (int) ((1.0f * videoSize.first) / videoSize.second
                    * fixedHeight);
        }
        mVideoView.requestLayout();

    }

    private void bindListeners() {
        // Progress is compared against getCurrentPosition and passed to seekTo, both in
        // milliseconds.
        mVideoSb.setMax((int) (videoData.duration * 1000L));
        mVideoSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops the runnable for the drag so it does not pull the thumb back to the
                // playing position.
                handler.removeCallbacks(progressUpdater);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Seeks only on release, and restarts the runnable only if the player is still
                // playing, so a paused video stays paused at the new spot.
                mediaPlayer.seekTo(seekBar.getProgress());
                if (mediaPlayer.isPlaying()) {
                    handler.post(progressUpdater);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // At the end of the video the icon returns to play and the progress chain stops.
                mToggleVideoIv.setImageResource(R.drawable.play);
                handler.removeCallbacks(progressUpdater);
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mToggleVideoIv.setImageResource(R.drawable.pause);
                handler.post(progressUpdater);
            }
        });
        mSettingSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in tenths, so 12 becomes 1.2; saturation is shifted by 10 first, so
                // 15 becomes 0.5 and 0 becomes -1.
                float show = progress / 10F;
                if (effect instanceof SaturationEffect) {
                    float size = (progress - 10) / 10F;
                    // Each change builds a new instance of the same class; an effect type not
                    // listed here keeps its current instance.
                    effect = new SaturationEffect(size);
                    mMaxTv.setText(String.valueOf(size));
                } else {
                    mMaxTv.setText(String.valueOf(show));
                    if (effect instanceof ContrastEffect) {
                        effect = new ContrastEffect(show);
                    } else if (effect instanceof VignetteEffect) {
                        effect = new VignetteEffect(show);
                    } else if (effect instanceof BrightnessEffect) {
                        effect = new BrightnessEffect(show);
                    } else if (effect instanceof GammaEffect) {
                        effect = new GammaEffect(show);
                    } else if (effect instanceof SharpnessEffect) {
                        effect = new SharpnessEffect(show);
                    }
                }
                // fromUser is not checked, so setProgress from showEffectSettings also rebuilds
                // the effect and re-initialises the surface view.
                mVideoView.init(mediaPlayer, effect);
                mVideoView.onResume();

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    @Override
    public void openVideoPlayer(String path) {
        // The path goes under "video_url", and finish removes this screen so back from the player
        // does not return to the editor.
        Intent i = new Intent(this, VideoPlayerActivity.class);
        i.putExtra("video_url", path);
        startActivity(i);
        finish();
        try {
            showInterstitialIfReady();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void showEffects(List<EffectItem> effectItems) {
        // One EffectViewHolder is added per item in a horizontal row.
        mEffectRv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        for (final EffectItem item : effectItems) {
            mEffectRv.addView(new EffectViewHolder(mEffectRv, item, new OnItemClickListener() {
                @Override
                public void onItemClick(View view, Object o) {
                    // The item's own effect object is stored, while settings changes replace
                    // effect with new instances, so the item keeps its starting value and
                    // reopening it starts from that value again.
                    EffectActivity.this.effect = item.effect;
                    if (effect instanceof ContrastEffect) {
                        float effectSize = ((ContrastEffect) EffectActivity.this.effect).getValue();
                        // A max of 20 tenths gives contrast, gamma and brightness a 0 to 2.0 range
                        // and saturation -1 to 1; vignette and sharpness use 10, so 0 to 1.0.
                        showEffectSettings(getString(R.string.contrast), 20, effectSize);
                    } else if (effect instanceof VignetteEffect) {
                        float effectSize = ((VignetteEffect) EffectActivity.this.effect).getValue();
                        showEffectSettings(getString(R.string.vignette), 10, effectSize);
                    } else if (effect instanceof SaturationEffect) {
                        float effectSize = ((SaturationEffect) EffectActivity.this.effect).getValue();
                        showEffectSettings(getString(R.string.saturation), 20, effectSize);
                    } else if (effect instanceof GammaEffect) {
                        float effectSize = ((GammaEffect) EffectActivity.this.effect).getValue();
                        showEffectSettings(getString(R.string.gamma), 20, effectSize);
                    } else if (effect instanceof BrightnessEffect) {
                        float effectSize = ((BrightnessEffect) EffectActivity.this.effect).getValue();
                        showEffectSettings(getString(R.string.brightness), 20, effectSize);
                    } else if (effect instanceof SharpnessEffect) {
                        float effectSize = ((SharpnessEffect) EffectActivity.this.effect).getValue();
                        showEffectSettings(getString(R.string.sharpness), 10, effectSize);
                    }
                    // A RuntimeException from initialising the shader is shown as the
                    // device-not-supported message instead of crashing.
                    try {
                        mVideoView.init(mediaPlayer, EffectActivity.this.effect);
                        mVideoView.onResume();
                    } catch (RuntimeException e) {
                        IntentUtil.showMessageRes(R.string.device_not_support, -1, 0);
                    }
                }
            }));
        }

    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_effect;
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

        // With the effect list showing, back builds a ConfirmExitDialog whose confirm listener
        // logs the don't-save analytics event; with the settings bar showing, back returns to the
        // list.
        if (mEffectRv.getVisibility() == View.VISIBLE) {
            new ConfirmExitDialog(this)
                    .setListener(new ConfirmExitDialog.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            AnalyticsUtil.sendEventWithLabel(getString(R.string.category_effect_video),
                                    getString(R.string.action_click_back_video),
                                    getString(R.string.lable_dont_save_video));
                        }
                    });
        } else {
            mEffectRv.setVisibility(View.VISIBLE);
            mSeekBarView.setVisibility(View.GONE);
            // Leaving the settings bar replaces the effect with a fresh NoEffect.
            effect = new NoEffect();
            mVideoView.init(mediaPlayer, effect);
            mVideoView.onResume();
        }
    }

    @OnClick
    public void onClickFullScreen() {
        // Unlike openVideoPlayer, this opens the source video and keeps the editor open
        // underneath.
        Intent i = new Intent(this, VideoPlayerActivity.class);
        i.putExtra("video_url", videoData.path);
        startActivity(i);
        try {
            showInterstitialIfReady();
        } catch (Exception ignored) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Saved state is read first so the video survives recreation; the "data" key matches
        // onSaveInstanceState.
        if (savedInstanceState != null) {
            videoData = savedInstanceState.getParcelable("data");
        } else {
            videoData = getIntent().getParcelableExtra("data");

        }
        // The handler and presenter are created first because loadEffects may call showEffects,
        // and the listeners and onDestroy use both.
        handler = new Handler();
        presenter = new VideoEffectProcessor(this);
        presenter.loadEffects();
        adjustVideoSize();
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setDataSource(this, Uri.fromFile(new File(videoData.path)));
            // Starts the surface view with no shader until an effect is chosen.
            mVideoView.init(mediaPlayer, null);
        } catch (IOException e) {
            // A video that cannot be opened closes the screen with the error message.
            e.printStackTrace();
            IntentUtil.showMessageRes(R.string.video_error, -1, 0);
            finish();
        }
        // finish does not return from onCreate, so listeners are still bound after a failed
        // setDataSource.
        bindListeners();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_edit_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The runnable is removed before release so it cannot read the position of a released
        // player.
        handler.removeCallbacks(progressUpdater);
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        presenter.onComplete();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            case R.id.action_ok:
                AnalyticsUtil.sendEventWithLabel(getString(R.string.category_effect_video),
                        getString(R.string.action_click_save_video),
                        getString(R.string.label_save_video));
                pausePlayback();
                // Playback is paused first so the preview and progress chain stop while the effect
                // is processed.
                presenter.processEffect(videoData, effect);
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Every pause of the screen also pauses the video and its progress chain.
        pausePlayback();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes the surface view's rendering; playback itself is not restarted here.
        mVideoView.onResume();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putParcelable("data", videoData);
        super.onSaveInstanceState(outState);
    }

    @Override
    public Context getContext() {
        return this;
    }

    @OnClick
    void toggleVideo() {
        // One button both starts and pauses, choosing by the player's current state.
        if (!mediaPlayer.isPlaying()) {
            startPlayback();
        } else {
            pausePlayback();
        }
    }
}
