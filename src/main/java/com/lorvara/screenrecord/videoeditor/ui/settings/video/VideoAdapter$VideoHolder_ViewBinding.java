/*
 * Binds a VideoAdapter.VideoHolder to its item layout. The constructor looks up eight required
 * views by id and assigns them to the holder's fields. Six views (thumbnail, share, delete,
 * rename, edit and the container) each get a debounced click listener that calls one holder
 * method, plus a long-click listener that returns longClickItem's result. unbind reverses this: it
 * nulls the holder fields, removes both listeners from the six kept views, and may run only once.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class VideoAdapter$VideoHolder_ViewBinding implements Unbinder {
    /**
     * Becomes null after unbind; the constructor's listeners keep their own final reference to the
     * holder.
     */
    private VideoAdapter.VideoHolder target;

    /**
     * The six View fields keep the views that carry listeners so unbind can reach them; the
     * container has no holder field, so containerView is its only reference here.
     */
    private View thumbView;

    private View shareView;

    private View deleteView;

    private View renameView;

    private View editView;

    private View containerView;

    public VideoAdapter$VideoHolder_ViewBinding(final VideoAdapter.VideoHolder target, View source) {
        this.target = target;

        View view;
        // The description lists every binding that depends on this view and appears in the
        // exception if thumb_iv is missing.
        view = Utils.findRequiredView(source, R.id.thumb_iv, "field 'mVideoThumbIv', method 'clickVideo', and method 'longClickItem'");
        // castView throws if thumb_iv is not an ImageView; the uncast view is kept for listener
        // cleanup.
        target.mVideoThumbIv = Utils.castView(view, R.id.thumb_iv, "field 'mVideoThumbIv'", ImageView.class);
        thumbView = view;
        // DebouncingOnClickListener drops a second tap that arrives right after the first.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickVideo();
            }
        });
        // The returned value tells Android whether the long press was consumed; true means the
        // release is not also delivered as a click.
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        // The name, length and choose views are looked up and cast in one step; they carry no
        // listeners, so unbind only nulls their fields.
        target.mNameTv = Utils.findRequiredViewAsType(source, R.id.video_name_tv, "field 'mNameTv'", TextView.class);
        target.mLengthTv = Utils.findRequiredViewAsType(source, R.id.video_length_tv, "field 'mLengthTv'", TextView.class);
        view = Utils.findRequiredView(source, R.id.share_iv, "field 'mShareIv', method 'clickShare', and method 'longClickItem'");
        target.mShareIv = Utils.castView(view, R.id.share_iv, "field 'mShareIv'", ImageView.class);
        shareView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickShare();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        view = Utils.findRequiredView(source, R.id.delete_iv, "field 'mDeleteIv', method 'clickDelete', and method 'longClickItem'");
        target.mDeleteIv = Utils.castView(view, R.id.delete_iv, "field 'mDeleteIv'", ImageView.class);
        deleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickDelete();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        view = Utils.findRequiredView(source, R.id.rename_iv, "field 'mRenameIv', method 'clickRename', and method 'longClickItem'");
        target.mRenameIv = Utils.castView(view, R.id.rename_iv, "field 'mRenameIv'", ImageView.class);
        renameView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickRename();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        target.mChooseIv = Utils.findRequiredViewAsType(source, R.id.choose_iv, "field 'mChooseIv'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.edit_iv, "field 'mEditIv', method 'clickEdit', and method 'longClickItem'");
        target.mEditIv = Utils.castView(view, R.id.edit_iv, "field 'mEditIv'", ImageView.class);
        editView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickEdit();
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return target.longClickItem();
            }
        });
        // Gives the row container the same click and long-click routing, so taps on the row
        // outside the child views that have listeners reach clickItem.
        view = Utils.findRequiredView(source, R.id.container, "method 'clickItem' and method 'longClickItem'");
        containerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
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

    @Override
    public void unbind() {
        VideoAdapter.VideoHolder target = this.target;
        // A second unbind throws, so the owner must call it at most once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulls the holder's view fields; a holder method that reads them after this, such as
        // bind, would hit a NullPointerException.
        target.mVideoThumbIv = null;
        target.mNameTv = null;
        target.mLengthTv = null;
        target.mShareIv = null;
        target.mDeleteIv = null;
        target.mRenameIv = null;
        target.mChooseIv = null;
        target.mEditIv = null;

        // Removing both listeners from each kept view frees the anonymous listeners and, through
        // them, the holder.
        thumbView.setOnClickListener(null);
        thumbView.setOnLongClickListener(null);
        thumbView = null;
        shareView.setOnClickListener(null);
        shareView.setOnLongClickListener(null);
        shareView = null;
        deleteView.setOnClickListener(null);
        deleteView.setOnLongClickListener(null);
        deleteView = null;
        renameView.setOnClickListener(null);
        renameView.setOnLongClickListener(null);
        renameView = null;
        editView.setOnClickListener(null);
        editView.setOnLongClickListener(null);
        editView = null;
        containerView.setOnClickListener(null);
        containerView.setOnLongClickListener(null);
        containerView = null;
    }
}
