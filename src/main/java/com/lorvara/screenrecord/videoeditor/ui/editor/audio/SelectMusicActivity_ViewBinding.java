/*
 * Butter Knife binding that finds the song-list RecyclerView in SelectMusicActivity's layout,
 * failing if it is absent, and clears it on unbind.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvara.screenrecord.videoeditor.R;

public class SelectMusicActivity_ViewBinding implements Unbinder {
    private SelectMusicActivity target;

    public SelectMusicActivity_ViewBinding(SelectMusicActivity target, View source) {
        this.target = target;

        target.mRcvSongList = Utils.findRequiredViewAsType(source, R.id.rcv_list_audio, "field 'mRcvSongList'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        SelectMusicActivity target = this.target;
        // A second unbind throws because the target has already been nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRcvSongList = null;
    }
}
