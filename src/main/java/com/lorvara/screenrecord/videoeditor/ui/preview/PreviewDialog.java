/*
 * A full-screen dialog that previews one recorded file as an image or as a video frame, depending
 * on the mode given to the constructor. Its bound buttons close the dialog, delete the file after
 * a confirmation, share it, open it in the editor, or open it in the player or image viewer.
 * Editing and each opening also ask a BaseAdActivity host to show an interstitial. The mode values
 * 1024 and 4096 select image and video handling in the constructor and in openVideo; any other
 * value loads no thumbnail and opens nothing, while share treats it as video.
 */
package com.lorvara.screenrecord.videoeditor.ui.preview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.editor.VideoEditorActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.ImageActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.VideoInfoLoader;

import io.reactivex.disposables.Disposable;

import java.io.File;

public class PreviewDialog extends Dialog {
    @BindView(R.id.video_thumb_iv)
    ImageView mVideoThumbIv;
    @BindView(R.id.play_bt)
    ImageView mPlayBt;
    private String videoPath;
    /**
     * Disposed when the dialog is dismissed, if not null.
     */
    private Disposable subscription;
    private int mode;

    public PreviewDialog(Context context,  String videoPath, int mode) {
        super(context);
        initialize(context, videoPath, mode);
    }

    private void initialize(Context context, String videoPath, int mode) {
        this.videoPath = videoPath;
        this.mode = mode;
        // Lets the lock screen activate while the screen is on and this window is visible; the
        // transparent background leaves only the inflated layout showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALLOW_LOCK_WHILE_SCREEN_ON);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Inflated without a parent and bound before setContentView, so the fields are set when
        // the mode switch uses them.
        View contentView = LayoutInflater.from(context).inflate(R.layout.layout_preview_video_recorded, null);
        ButterKnife.bind(this, contentView);
        setContentView(contentView);
        // After setContentView, which sizes a floating dialog window to wrap its content.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        switch (this.mode) {
            // image
            case 1024:
                // Images hide the play button, and Glide loads the file itself into the thumbnail.
                mPlayBt.setVisibility(View.GONE);
                Glide.with(getContext()).load(Uri.fromFile(new File(this.videoPath))).into(mVideoThumbIv);
                break;
            // video
            case 4096:
                mPlayBt.setVisibility(View.VISIBLE);
                // asBitmap has Glide decode a still frame of the video as the thumbnail.
                Glide.with(getContext()).asBitmap().load(Uri.fromFile(new File(this.videoPath))).into(mVideoThumbIv);
                break;
        }
    }

    @OnClick
    void close() {
        dismiss();
    }

    @OnClick
    void delete() {
        // Deletion waits for the positive button, which closes both the alert and this dialog
        // before deleting; a failed delete shows the delete_fail message.
        new AlertDialog.Builder(getContext(), R.style.AppTheme_Dialog)
                .setMessage(R.string.delete_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        dismiss();
                        if (!FileUtil.deleteFile(videoPath)) {
                            IntentUtil.showMessageRes(R.string.delete_fail, -1, 0);
                        }
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();

    }

    @Override
    public void dismiss() {
        // Any subscription is disposed together with the dismissal, including the dismiss from the
        // delete confirmation.
        super.dismiss();
        if (subscription != null) {
            subscription.dispose();
        }
    }


    @OnClick
    void edit() {
        // The editor gets the loaded VideoInfo under "data"; when loading returns null, nothing
        // opens and no ad is tried.
        VideoInfo videoInfo = VideoInfoLoader.loadVideoInfo(videoPath);
        if (videoInfo != null) {
            Intent intent = new Intent(getContext(), VideoEditorActivity.class);
            intent.putExtra("data", videoInfo);
            getContext().startActivity(intent);
            // The cast throws unless the dialog's context is a BaseAdActivity; the exception is
            // ignored, and the editor launch stands.
            try {
                ((BaseAdActivity) getContext()).showInterstitialIfReady();
            }catch (Exception e){

            }
        }
    }

    @OnClick
    void openVideo() {
        // Taps on the thumbnail and on the play button both arrive here.
        switch (mode) {
            // video
            case 4096:
                Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                // The player reads the path under "video_url", the same key FragmentPlay's
                // full-screen click uses.
                intent.putExtra("video_url", videoPath);
                getContext().startActivity(intent);
                try {
                    ((BaseAdActivity) getContext()).showInterstitialIfReady();
                }catch (Exception e){

                }
                break;
            // image
            case 1024:
                Intent intent1 = new Intent(getContext(), ImageActivity.class);
                intent1.putExtra("data", videoPath);
                // The image viewer gets the path under "data" and is started through IntentUtil,
                // not startActivity directly.
                IntentUtil.sendActivityIntent(getContext(), intent1);
                try {
                    ((BaseAdActivity) getContext()).showInterstitialIfReady();
                }catch (Exception e){

                }
                break;
        }

    }

    @OnClick
    void share() {
        // Image mode (1024) shares as an image, anything else as a video.
        if (mode == 1024)
            IntentUtil.shareImage(videoPath);
        else
            IntentUtil.shareVideo(videoPath);
    }
}
