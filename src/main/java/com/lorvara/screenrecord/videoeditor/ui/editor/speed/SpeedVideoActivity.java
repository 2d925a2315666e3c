/*
 * Lets the user pick a playback speed for one video and save a re-encoded copy. onCreate reads the
 * VideoInfo from the "data" extra, creates a SpeedProcessor, puts a FragmentPlay preview in the
 * container and sets the speed to 1x. Moving the seek bar updates the label live, and releasing it
 * passes the chosen factor and its inverse to the controller. The Save menu item starts the
 * render; on success openPlayer launches VideoPlayerActivity with the output path and closes this
 * screen. The activity is the SpeedView the processor calls back and casts to Activity and
 * FragmentActivity, and onDestroy releases the controller.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.speed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.base.ConfirmExitDialog;
import com.lorvara.screenrecord.videoeditor.util.AnalyticsUtil;
import com.lorvara.screenrecord.videoeditor.ui.player.FragmentPlay;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;

public class SpeedVideoActivity extends BaseAdActivity implements SpeedView {
    @BindView(R.id.speed_seekbar)
    SeekBar mSbSpeed;
    @BindView(R.id.txt_speed)
    TextView mTxtSpeed;

    private FragmentPlay playerFragment;

    private SpeedController controller;

    private VideoInfo videoInfo;

    /**
     * Both the seek bar maximum and the base of the upper half of the speed mapping.
     */
    private int maxProgress = 100;

    @Override
    public int getLayoutId() {
        return R.layout.activity_speed_video;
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
        // super.onBackPressed is not called, so back does not finish the activity by itself; the
        // listener shown only logs analytics.
        new ConfirmExitDialog(this)
                .setListener(new ConfirmExitDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AnalyticsUtil.sendEventWithLabel(getString(R.string.category_speed_video),
                                getString(R.string.action_click_back_video),
                                getString(R.string.lable_dont_save_video));
                    }
                });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the screen on for the length of this screen, which includes the render.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The VideoInfo arrives as a Parcelable under the key "data".
        videoInfo = getIntent().getParcelableExtra("data");

        // The processor constructor already reads metadata and calls back into this activity.
        controller = new SpeedProcessor(this, videoInfo);

        playerFragment = FragmentPlay.newInstance(videoInfo);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, playerFragment)
                .commit();
        mSbSpeed.setMax(maxProgress);
        // Starting at 1x makes sure a filter graph exists if Save is tapped before the bar is
        // touched.
        controller.changeSpeed(1, 1);
        // progress 0..50 maps to 0.5x..1x, 51..100 maps to above 1x up to 2x
        mSbSpeed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress >= 0 && progress <= 50) {
                    // For example, progress 20 gives 70, which is 0.7x.
                    progress = progress + 50;
                } else {
                    // For example, progress 75 gives 100 + 25*2 = 150, which is 1.5x, and progress
                    // 100 gives 2.0x.
                    progress = maxProgress + (progress - 50)*2 ;
                }
                float p = progress;
                float speed = p/100;
                // Only the label changes while dragging; the controller is updated on release.
                mTxtSpeed.setText(speed + "x");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                if (progress >= 0 && progress <= 50) {
                    progress = progress + 50;
                } else {
                    progress = maxProgress + (progress - 50)*2 ;
                }
                float p = progress;
                p = p/100;
                // The video gets the inverse factor as its timestamp scale, so 1.5x passes about
                // 0.667 and 1.5.
                controller.changeSpeed(1/p, p);
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any FFmpeg work that is still running when the screen goes away.
        controller.release();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        int id = item.getItemId();

        if (id == R.id.btn_save) {
            AnalyticsUtil.sendEventWithLabel(getString(R.string.category_speed_video),
                    getString(R.string.action_click_save_video),
                    getString(R.string.label_save_video));
            // Renders with the graph from the most recent changeSpeed call.
            controller.startProcessing();
        } else {
            // Other items, such as home-as-up, are left to the base class.
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void openPlayer(String path) {
        Intent intent = new Intent(this, VideoPlayerActivity.class);
        intent.putExtra("video_url", path);
        startActivity(intent);

        try {
            // Ad errors are dropped so that finish still runs.
            showInterstitialIfReady();
        } catch (Exception e) {
        }
        // The speed screen closes once the result player is open.
        finish();
    }

    @Override
    public void setPlaying(boolean playing) {
        updatePlayback(playing);
    }

    @Override
    public void showDuration(long duration) {

    }

    @Override
    public void updateProgress() {

    }

    @Override
    public void resetPlayer() {
        // Called by the processor when FFmpeg starts, so the preview stops during the render.
        playerFragment.pause();
    }

    private void updatePlayback(boolean playing) {
    }

    @Override
    public Context getContext() {
        // The processor uses this for metadata reads and to get the FFmpeg instance.
        return this;
    }
}
