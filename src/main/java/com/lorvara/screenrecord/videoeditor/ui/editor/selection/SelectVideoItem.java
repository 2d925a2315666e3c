/*
 * One grid tile for a single recorded video, filled in by the list view each time the tile is
 * resolved. The bind step shows the name without its extension, the duration and a Glide thumbnail
 * loaded from the file, then sets the click behaviour. In open mode a tap starts
 * VideoEditorActivity with the VideoInfo and tries to show an interstitial ad. In select mode a
 * tap flips the chosen flag, dims or undims the thumbnail and posts a FileEvent saying whether the
 * file was added or removed. selectable is fixed by the constructor, while chosen lives in the
 * tile and changes only on taps.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.selection;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mindorks.placeholderview.PlaceHolderView;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.mindorks.placeholderview.annotations.Resolve;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.VideoInfo;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.events.FileEvents;
import com.lorvara.screenrecord.videoeditor.events.impl.FileEventsImpl;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;
import com.lorvara.screenrecord.videoeditor.ui.editor.VideoEditorActivity;

import java.io.File;

@Layout(R.layout.layout_all_video_item)
@NonReusable
public class SelectVideoItem {

    /**
     * Set only by the constructor; it decides both whether the choose mark is visible and what a
     * tap does.
     */
    private boolean selectable = false;

    private PlaceHolderView placeHolderView;

    /**
     * Source of every shown value and the payload of both the editor intent and the selection
     * event.
     */
    private VideoInfo videoInfo;

    @com.mindorks.placeholderview.annotations.View(R.id.container)
    View container;

    @com.mindorks.placeholderview.annotations.View(R.id.thumb_iv)
    ImageView thumbImage;

    @com.mindorks.placeholderview.annotations.View(R.id.video_name_tv)
    TextView nameText;

    @com.mindorks.placeholderview.annotations.View(R.id.duration_tv)
    TextView durationText;

    @com.mindorks.placeholderview.annotations.View(R.id.choose_iv)
    ImageView chooseImage;

    private FileEvents selectionBus;

    /** The chosen state, kept here so that a tile bound again shows it as it was. */
    private boolean chosen;

    public SelectVideoItem(PlaceHolderView placeHolderView, VideoInfo videoInfo, boolean selectable) {
        this.placeHolderView = placeHolderView;
        this.videoInfo = videoInfo;
        this.selectable = selectable;

        // Each tile builds its own FileEventsImpl to post through.
        this.selectionBus = new FileEventsImpl();
    }

    @Resolve
    private void bind() {
        // duration is already in whole seconds, as the loader divides the milliseconds by 1000.
        durationText.setText(MediaUtils.formatDuration(videoInfo.duration, true));
        // Cuts at the last dot, so "clip.mp4" shows as "clip" and "a.b.mp4" as "a.b".
        String videoName = videoInfo.name.substring(0,videoInfo.name.lastIndexOf('.'));
        nameText.setText(videoName);

        com.bumptech.glide.Glide.with(placeHolderView.getContext())
                .asBitmap()
                .load(new File(videoInfo.path))
                .into(thumbImage);

        // In open mode the choose mark is GONE, so it takes no space in the tile.
        int selectableVisibility = selectable ? View.VISIBLE : View.GONE;
        chooseImage.setVisibility(selectableVisibility);
        // Every bind shows the kept chosen state, with its dimming.
        chooseImage.setSelected(chosen);
        // A chosen tile gets a half-transparent black overlay; 0 removes the filter.
        thumbImage.setColorFilter(chosen ? Color.parseColor("#80000000") : 0);

        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectable) {
                    Intent intent = new Intent(view.getContext(), VideoEditorActivity.class);
                    // The VideoInfo goes under "data", the same key VideoEditorActivity reads with
                    // getParcelableExtra.
                    intent.putExtra("data", videoInfo);
                    view.getContext().startActivity(intent);
                    // The cast assumes the tile sits in a BaseAdActivity; any exception from the
                    // cast or the ad call is dropped, and the editor has already been started by
                    // then.
                    try {
                        ((BaseAdActivity) view.getContext()).showInterstitialIfReady();
                    } catch (Exception e) {
                    }
                } else {
                    // Toggling happens before the event is built, so the event always reports the
                    // new state.
                    chosen = !chosen;
                    chooseImage.setSelected(chosen);
                    if (chooseImage.isSelected()) {
                        thumbImage.setColorFilter(Color.parseColor("#80000000"));
                    } else {
                        thumbImage.setColorFilter(0);
                    }
                    FileEvents.FileEvent e = new FileEvents.FileEvent();
                    e.file = videoInfo;
                    // add is true when the tap chose the video and false when it unchose it.
                    e.add = chooseImage.isSelected();
                    selectionBus.post(e);
                }
            }
        });
    }
}
