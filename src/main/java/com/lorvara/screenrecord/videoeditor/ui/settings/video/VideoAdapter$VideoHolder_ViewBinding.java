package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.a_2;
import butterknife.a.b_2;

import com.lorvara.screenrecord.videoeditor.R;

/**
 * Wires a video row to VideoHolder. Every clickable view except the choose marker also sends long
 * presses to longClickItem, so a long press anywhere on the row can start selection mode.
 */
public class VideoAdapter$VideoHolder_ViewBinding implements Unbinder {
    private VideoAdapter.VideoHolder target;

    private View thumbView;

    private View shareView;

    private View deleteView;

    private View renameView;

    private View editView;

    private View containerView;

    public VideoAdapter$VideoHolder_ViewBinding(final VideoAdapter.VideoHolder target, View source) {
        this.target = target;

        View view;
        // Thumbnail clicks go to clickVideo and container clicks to clickItem. Both toggle the
        // selection in selection mode and open the player otherwise.
        view = b_2.a(source, R.id.thumb_iv, "field 'mVideoThumbIv', method 'clickVideo', and method 'longClickItem'");
        target.mVideoThumbIv = b_2.b(view, R.id.thumb_iv, "field 'mVideoThumbIv'", ImageView.class);
        thumbView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickVideo();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        // The name and length texts are bound as fields only; they get no listeners.
        target.mNameTv = b_2.a(source, R.id.video_name_tv, "field 'mNameTv'", TextView.class);
        target.mLengthTv = b_2.a(source, R.id.video_length_tv, "field 'mLengthTv'", TextView.class);
        // The action icons also start selection mode on a long press, even though they are visible
        // only outside it.
        view = b_2.a(source, R.id.share_iv, "field 'mShareIv', method 'clickShare', and method 'longClickItem'");
        target.mShareIv = b_2.b(view, R.id.share_iv, "field 'mShareIv'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickShare();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        view = b_2.a(source, R.id.delete_iv, "field 'mDeleteIv', method 'clickDelete', and method 'longClickItem'");
        target.mDeleteIv = b_2.b(view, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickDelete();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        view = b_2.a(source, R.id.rename_iv, "field 'mRenameIv', method 'clickRename', and method 'longClickItem'");
        target.mRenameIv = b_2.b(view, R.id.rename_iv, "field 'mRenameIv'", ImageView.class);
        renameView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickRename();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        // The choose marker has no listener of its own. Its selected state is set in bind.
        target.mChooseIv = b_2.a(source, R.id.choose_iv, "field 'mChooseIv'", ImageView.class);
        view = b_2.a(source, R.id.edit_iv, "field 'mEditIv', method 'clickEdit', and method 'longClickItem'");
        target.mEditIv = b_2.b(view, R.id.edit_iv, "field 'mEditIv'", ImageView.class);
        editView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickEdit();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        // The container gets no field. Only its view is kept, for the listeners.
        view = b_2.a(source, R.id.container, "method 'clickItem' and method 'longClickItem'");
        containerView = view;
        view.setOnClickListener(new a_2() {
            @Override
            public void a(View v) {
                target.clickItem();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
    }
}
