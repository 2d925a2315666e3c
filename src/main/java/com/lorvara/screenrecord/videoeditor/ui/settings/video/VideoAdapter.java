/*
 * Adapts a list of VideoInfo to RecyclerView rows, each with a normal action mode and a
 * multi-select mode. Each VideoHolder shows the name, the formatted length and a Glide thumbnail,
 * and offers play, share, rename, edit and single delete. A long press enters selection mode;
 * there, taps toggle rows in selectedVideos, and each change posts the count through
 * selectionController, a StateEventsSecondaryImpl registered in the constructor. Its callbacks
 * clear the selection, leave the mode, or delete every selected file. When deletions empty the
 * list, callback.onVideosLoaded lets the host show its empty state. Detaching from the
 * RecyclerView unregisters the listener.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.bumptech.glide.Glide;

import com.mindorks.placeholderview.PlaceHolderView;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.events.StateEvents;
import com.lorvara.screenrecord.videoeditor.events.StateEvents.StateEvent;
import com.lorvara.screenrecord.videoeditor.events.impl.StateEventsSecondaryImpl;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.ui.editor.VideoEditorActivity;
import com.lorvara.screenrecord.videoeditor.ui.player.VideoPlayerActivity;
import com.lorvara.screenrecord.videoeditor.ui.settings.RenameDialog;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

class VideoAdapter extends RecyclerView.Adapter {
    /**
     * The constructor stores the caller's list itself, so deletions remove entries from that same
     * list object.
     */
    private List<VideoInfo> videos;
    private PlaceHolderView videoView;
    /**
     * Set in createHolder, so it stays null until the first row is created; openVideo and
     * clickEdit cast it to BaseAdActivity.
     */
    private Context context;
    /**
     * Decides on each bind whether rows show the choose marker or the action buttons.
     */
    private boolean selectionMode = false;

    private StateEvents selectionController;
    /**
     * Membership uses contains and remove, so it follows VideoInfo's equals.
     */
    private List<VideoInfo> selectedVideos;
    private VideoListCallback callback;

    public VideoAdapter(PlaceHolderView videoRv, List<VideoInfo> videos, VideoListCallback callback) {
        this.videos = videos;
        this.videoView = videoRv;
        this.selectedVideos = new ArrayList<>();
        this.callback = callback;
        // Registration happens here and is paired with unregister in onDetachedFromRecyclerView.
        registerSelectionListener();
    }

    private void openVideo(VideoInfo videoInfo) {
        Intent intent = new Intent(videoView.getContext(), VideoPlayerActivity.class);
        intent.putExtra("video_url", videoInfo.path);
        videoView.getContext().startActivity(intent);

        // The ad request follows the player launch; if the host is not a BaseAdActivity, the cast
        // exception is ignored.
        try {
            ((BaseAdActivity) context).showInterstitialIfReady();
        } catch (Exception e) {

        }
    }

    private void renameVideo(final VideoHolder holder, final VideoInfo videoInfo) {
        String folder = FileUtil.getStoragePath();

        // RenameDialog receives the current path and the storage folder; the callback updates the
        // model and the visible row only when success is true.
        RenameDialog renameDialog = new RenameDialog(videoView.getContext(), videoInfo.path, folder);
        renameDialog.setCallback(new RenameDialog.RenameCallback() {
            @Override
            public void onRenamed(boolean success, String newName) {
                if (success) {
                    videoInfo.name = newName;
                    holder.mNameTv.setText(newName);
                    // The path is rebuilt from the storage folder and the new name: folder F and
                    // name clip.mp4 give F/clip.mp4, so later play, share and delete act on the
                    // renamed file.
                    videoInfo.path = FileUtil.getStoragePath() + "/" + newName;
                }
            }
        });
        renameDialog.show();
    }

    private void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        // A full refresh is needed because every row switches between the marker and the action
        // buttons.
        notifyDataSetChanged();
    }

    private void registerSelectionListener() {
        selectionController = new StateEventsSecondaryImpl();
        selectionController.register(this, new StateEvents.StateListener() {
            @Override
            public void onStarted() {
                Timber.d("onBackPressed");
                // Leaving selection mode drops the selection, so a later delete cannot reach it.
                selectedVideos.clear();
                setSelectionMode(false);
            }

            @Override
            public void onPaused() {

            }

            @Override
            public void onResumed() {
                // Clears the selection but stays in the current mode, then posts a count of zero.
                selectedVideos.clear();
                notifyDataSetChanged();

                StateEvent event = StateEvent.valueEvent(selectedVideos.size());
                selectionController.post(event);
            }

            @Override
            public void onStopped() {
                Timber.d("Delete selection : " + selectedVideos.size());
                // The stop goes to both lists; the one without a selection leaves it to the other.
                if (selectedVideos.isEmpty()) return;

                // allDeleted turns false on the first failure; files that fail to delete stay in
                // videos.
                boolean allDeleted = true;
                for (VideoInfo info : selectedVideos) {
                    Boolean deleted = FileUtil.deleteFile(info.path);
                    Timber.d("Delete file: " + deleted);
                    if (deleted)
                        VideoAdapter.this.videos.remove(info);
                    else
                        allDeleted = false;
                }

                // The whole selection is cleared, including files whose deletion failed.
                selectedVideos.clear();
                notifyDataSetChanged();

                // Only an emptied list is reported; the host then shows its no-data text and
                // detaches this adapter.
                if (VideoAdapter.this.videos.size() == 0) {
                    callback.onVideosLoaded(VideoAdapter.this.videos);
                }

                StateEvent event = StateEvent.pauseEvent();
                VideoAdapter.this.selectionController.post(event);
                if (allDeleted)
                    IntentUtil.showMessageRes(R.string.delete_video_success, 0, 0);
                else
                    IntentUtil.showMessageRes(R.string.delete_video_error, -1, 0);
            }

            @Override
            public void onValueChanged(int deltaValue) {

            }
        });
    }

    /**
     * position is taken when the dialog opens; the check on OK guards against -1 from indexOf when
     * the video is no longer listed, and against a list that has shrunk since.
     */
    private void confirmDelete(final int position) {
        new android.support.v7.app.AlertDialog.Builder(videoView.getContext())
                .setMessage(R.string.delete_video_confirm)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        if (position >= 0 && position < videos.size()) {
                            VideoInfo videoInfo = videos.get(position);
                            boolean ok = FileUtil.deleteFile(videoInfo.path);
                            if (ok) {
                                videos.remove(videoInfo);
                                // Removing by object and then notifying the same index keeps the
                                // list and the view in step.
                                notifyItemRemoved(position);

                                if (VideoAdapter.this.videos.size() == 0) {
                                    callback.onVideosLoaded(VideoAdapter.this.videos);
                                }

                                IntentUtil.showMessageRes(R.string.delete_video_success, 0, 0);
                            } else {
                                IntentUtil.showMessageRes(R.string.delete_video_error, -1, 0);
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .create()
                .show();
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoHolder) holder, position);
    }

    /**
     * Holders are reused, so position and video are refreshed on every bind before bind reads
     * them.
     */
    public void bindVideo(VideoHolder videoHolder, int position) {
        VideoInfo videoInfo = videos.get(position);
        videoHolder.position = position;
        videoHolder.video = videoInfo;
        videoHolder.bind(videoInfo);

        if (selectionMode) {
            videoHolder.setActionsVisible(View.VISIBLE);
        } else {
            videoHolder.setActionsVisible(View.INVISIBLE);
        }

    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Ends the registration made in the constructor, so posts no longer reach this adapter
        // once the list drops it.
        selectionController.unregister(this);
    }

    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        context = videoView.getContext();

        // Inflated without a parent, so the inflater does not apply the item root's layout params.
        View v = LayoutInflater.from(context).inflate(R.layout.layout_video_item, null);
        return new VideoHolder(v);
    }

    class VideoHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.thumb_iv)
        ImageView mVideoThumbIv;
        @BindView(R.id.video_name_tv)
        TextView mNameTv;
        @BindView(R.id.video_length_tv)
        TextView mLengthTv;
        @BindView(R.id.share_iv)
        ImageView mShareIv;
        @BindView(R.id.delete_iv)
        ImageView mDeleteIv;
        @BindView(R.id.rename_iv)
        ImageView mRenameIv;
        @BindView(R.id.choose_iv)
        ImageView mChooseIv;
        @BindView(R.id.edit_iv)
        ImageView mEditIv;

        /**
         * Written by bindVideo and used by every click handler; position stays -1 until the first
         * bind.
         */
        VideoInfo video;
        int position = -1;

        VideoHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        void bind(VideoInfo videoInfo) {
            this.mNameTv.setText(videoInfo.name);
            // formatDuration receives the whole seconds stored by AsyncVideoLoader.
            String length = MediaUtils.formatDuration(videoInfo.duration, true);

            this.mLengthTv.setText(length);

            // Glide decodes a bitmap from the video file for the thumbnail.
            Glide.with(mNameTv.getContext()).asBitmap().load(Uri.fromFile(new File(videoInfo.path)))
                    .into(this.mVideoThumbIv);

            // Checks membership with the holder's video field, not the argument; the two match
            // only because bindVideo sets video first.
            this.mChooseIv.setSelected(selectedVideos.contains(video));
        }

        // visibility applies to the selection marker; the action buttons get the opposite
        void setActionsVisible(int visibility) {
            int actionVisible;
            if (visibility == View.VISIBLE) {
                actionVisible = View.INVISIBLE;
            } else {
                actionVisible = View.VISIBLE;
            }
            mShareIv.setVisibility(actionVisible);
            mDeleteIv.setVisibility(actionVisible);
            mRenameIv.setVisibility(actionVisible);
            mEditIv.setVisibility(actionVisible);

            mChooseIv.setVisibility(visibility);
        }

        /**
         * Acts only outside selection mode: it clears any old selection, enters the mode, redraws
         * all rows and posts a count of zero. In selection mode it returns false, so Android also
         * delivers the press as a click, which toggles the row.
         */
        @OnLongClick
        boolean longClickItem() {
            boolean handled = false;
            if (!selectionMode) {
                selectedVideos.clear();
                selectionMode = true;
                VideoAdapter.this.notifyDataSetChanged();

                StateEvent event = StateEvent.valueEvent(selectedVideos.size());
                selectionController.post(event);

                handled = true;
            }

            return handled;
        }


        @OnClick
        void clickRename() {
            renameVideo(this, video);
        }

        @OnClick
        void clickShare() {
            IntentUtil.shareVideo(video.path);
        }

        @OnClick
        void clickDelete() {
            // indexOf finds the row's current index by equals instead of the stored position; it
            // returns -1 if the video is gone, which confirmDelete then ignores.
            confirmDelete(videos.indexOf(video));
        }

        @OnClick
        void clickVideo() {
            if (selectionMode) {
                toggleSelection();
            } else {
                openVideo(video);
            }

        }

        @OnClick
        void clickItem() {
            Timber.d("Click video item");
            if (selectionMode) {
                toggleSelection();
            } else {
                openVideo(video);
            }
        }

        /**
         * Adds or removes the video, posts the new count and redraws only this row so its marker
         * updates. For example, selecting two rows and then tapping the first again posts 1, 2,
         * then 1.
         */
        void toggleSelection() {
            if (!selectedVideos.contains(video)) {
                selectedVideos.add(video);
            } else {
                selectedVideos.remove(video);
            }

            StateEvent event = StateEvent.valueEvent(selectedVideos.size());
            selectionController.post(event);

            VideoAdapter.this.notifyItemChanged(position);
        }

        @OnClick
        void clickEdit() {
            Intent intent = new Intent(itemView.getContext(), VideoEditorActivity.class);
            // VideoEditorActivity receives the whole VideoInfo under the key data, unlike the
            // player, which gets only the path under video_url.
            intent.putExtra("data", video);
            itemView.getContext().startActivity(intent);

            try {
                ((BaseAdActivity) context).showInterstitialIfReady();
            } catch (Exception e) {

            }
        }
    }
}
