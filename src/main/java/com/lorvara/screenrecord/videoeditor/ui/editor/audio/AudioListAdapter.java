/*
 * RecyclerView adapter listing audio tracks, where the selected row expands into a player panel
 * with a range seekbar. Taps, range changes and loop toggles are forwarded to AudioItemListener
 * rather than acted on here. Selection state (selectedPosition, selectionStart and selectionEnd in
 * milliseconds, the loop and playing flags) belongs to the adapter as a whole, not to each row.
 * Only setSelectedPosition rebinds rows, and ranges shorter than a second are widened when a drag
 * stops.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.AudioTrack;
import com.lorvara.screenrecord.videoeditor.custom.CrystalRangeSeekbar;
import com.lorvara.screenrecord.videoeditor.custom.OnRangeSeekbarChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

public class AudioListAdapter extends RecyclerView.Adapter {
    private Context context;
    private ArrayList<AudioTrack> songs;
    private LayoutInflater inflater;
    private SimpleDateFormat timeFormat;
    /**
     * selectionStart and selectionEnd are milliseconds shared by all rows; a selectedPosition of
     * -1 means no row is expanded.
     */
    private int selectionStart, selectionEnd, selectedPosition = -1, highlightPosition = -1;
    private Animation slideUpAnimation;
    private AudioItemListener listener;
    private boolean isLoopOn, isPlaying = false;

    public AudioListAdapter(Context context, ArrayList<AudioTrack> songs, AudioItemListener listener) {
        this.context = context;
        this.songs = songs;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        // UTC keeps a millisecond duration from picking up a zone offset, so 245000 formats as
        // "04:05". The mm field wraps each hour, so 3700000 gives "01:40".
        timeFormat = new SimpleDateFormat("mm:ss");
        timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        slideUpAnimation = AnimationUtils.loadAnimation(context, R.anim.side_up);
    }

    /**
     * Takes seconds, unlike timeFormat, which takes milliseconds.
     */
    private String formatSeconds(int duration) {
        long minutes = duration / 60;
        long seconds = duration % 60;
        return String.format("%02d", minutes) + ":" + String.format("%02d", seconds);
    }

    @Override
    public int getItemCount() {
        return songs.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AudioItemViewHolder) holder, position);
    }

    public void bindItem(final AudioItemViewHolder holder, final int position) {
        final AudioTrack track = songs.get(position);
        // Rows with no title hide the add and duration views, though the selected branch below
        // shows the add view again.
        if (track.getTitle() == null) {
            holder.addContainer.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }
        if (selectedPosition == position) {
            Log.d("jn", "onBindViewHolder: ");
            holder.addContainer.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the duration's space in the layout while the add button takes its
            // place.
            holder.durationText.setVisibility(View.INVISIBLE);
            holder.playMusicLayout.setVisibility(View.VISIBLE);
            holder.playMusicLayout.startAnimation(slideUpAnimation);
        } else {
            holder.playMusicLayout.setVisibility(View.GONE);
            holder.addContainer.setVisibility(View.GONE);
        }
        // isPlaying is adapter-wide, so every bound row shows the same icon; setPlaying does not
        // rebind, so icons change only on the next bind.
        if (isPlaying) {
            holder.playPauseButton.setBackgroundResource(R.drawable.ic_editmusic_pause);
        } else {
            holder.playPauseButton.setBackgroundResource(R.drawable.ic_editmusic_play);
        }
        // Titles over 35 characters are cut to 35 followed by "...".
        if (!TextUtils.isEmpty(track.getTitle()) && track.getTitle().length() > 35) {
            Log.d("hi", "onBindViewHolder: " + track.getTitle());
            holder.songNameText.setText(track.getTitle().substring(0, 35) + "...");
        } else {
            holder.songNameText.setText(track.getTitle());
        }
        // The seekbar range is in milliseconds and is reset to the whole track on every bind.
        holder.rangeSeekbar.setMinValue(0f).setMaxValue((int) track.getDuration());
        holder.rangeSeekbar.setMinStartValue(0f).setMaxStartValue((int) track.getDuration()).apply();
        Log.d("kkk", "onBindViewHolder: " + timeFormat.format(track.getDuration()));
        holder.endTimeText.setText(timeFormat.format(track.getDuration()));
        holder.durationText.setText(timeFormat.format(track.getDuration()));
        holder.songNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping a row other than the selected one resets the range to the full track and
                // asks the listener to play it; the selected row changes only through
                // setSelectedPosition.
                if (selectedPosition != position) {
                    selectionStart = 0;
                    selectionEnd = (int) track.getDuration();
                    listener.onItemPlay(position, selectionStart, selectionEnd, holder.playPauseButton);
                }
            }
        });
        holder.playPauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPlayPauseClick(position, holder.playPauseButton);
            }
        });
        holder.loopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles the one loop flag shared by all rows and reports the new value.
                if (isLoopOn) {
                    isLoopOn = false;
                } else {
                    isLoopOn = true;
                }
                listener.onLoopToggle(isLoopOn, holder.loopButton);
            }
        });
        holder.addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAddClick(track);
            }
        });

        holder.rangeSeekbar.setOnRangeSeekbarChangeListener(new OnRangeSeekbarChangeListener() {
            @Override
            public void valueChanged(Number minValue, Number maxValue) {
                // Only the selected row's seekbar writes the shared selection; any row's labels
                // then show the shared values converted to seconds.
                if (selectedPosition == position) {
                    selectionEnd = (int) maxValue;
                    selectionStart = (int) minValue;
                    listener.onRangeChanged(holder.rangeSeekbar, holder.playPauseButton, selectionStart, selectionEnd);
                    selectionEnd = (int) maxValue;
                    selectionStart = (int) minValue;
                    Log.d("haha", "valueChanged: ");
                }
                Log.d("hihi", "valueChanged: ");
                holder.startTimeText.setText(formatSeconds(selectionStart / 1000));
                holder.endTimeText.setText(formatSeconds(selectionEnd / 1000));
            }

            @Override
            public void onStopMove() {
                Log.d("TAG", "onStopMove: " + selectionEnd + " " + selectionStart);
                // Enforces a 1 s minimum: start 5000 and end 5400 become end 6000. When start sits
                // at the track end, for example 180000, start moves back to 179000 instead. The
                // seekbar is then reset and the listener notified again.
                if (selectionEnd - selectionStart < 1000) {
                    if (selectionStart == (int) track.getDuration()) {
                        selectionStart = selectionStart - 1000;
                    } else {
                        selectionEnd = selectionStart + 1000;
                    }

                    holder.rangeSeekbar.setMinStartValue(selectionStart).setMaxStartValue(selectionEnd).apply();
                    listener.onRangeChanged(holder.rangeSeekbar, holder.playPauseButton, selectionStart, selectionEnd);
                }
            }
        });
    }

    public void setPlaying(boolean playing) {
        isPlaying = playing;
    }

    public AudioItemViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses one layout, so viewType is ignored.
        return new AudioItemViewHolder(inflater.inflate(R.layout.layout_audio_item, parent, false));
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
        // Rebinds all rows so the old selection collapses and the new one expands.
        notifyDataSetChanged();
    }

    interface AudioItemListener {
        void onItemPlay(int position, int selectionStart, int selectionEnd, ImageView playpauseButton);

        void onPlayPauseClick(int position, View button);

        void onAddClick(AudioTrack track);

        void onRangeChanged(CrystalRangeSeekbar rangeSeekbar, ImageView playPauseButton, int selectionStart, int selectionEnd);

        void onLoopToggle(boolean isLoop, View loopButton);
    }

    /**
     * Caches the row's views once, so each bind only fills them.
     */
    class AudioItemViewHolder extends RecyclerView.ViewHolder {
        TextView songNameText, startTimeText, endTimeText, durationText;
        ImageView playPauseButton, loopButton;
        LinearLayout playMusicLayout, addContainer, playPauseLayout;
        CrystalRangeSeekbar rangeSeekbar;
        RelativeLayout loopLayout;

        public AudioItemViewHolder(View itemView) {
            super(itemView);
            playMusicLayout = itemView.findViewById(R.id.lin_play_music);
            loopLayout = itemView.findViewById(R.id.rel_loop);
            playPauseLayout = itemView.findViewById(R.id.lin_play_pause_music);
            songNameText = itemView.findViewById(R.id.txt_song_name);
            startTimeText = itemView.findViewById(R.id.txt_music_start_time);
            endTimeText = itemView.findViewById(R.id.txt_music_end_time);
            durationText = itemView.findViewById(R.id.txt_song_duration);
            addContainer = itemView.findViewById(R.id.lin_container_add);
            playPauseButton = itemView.findViewById(R.id.img_play_pause_music);
            loopButton = itemView.findViewById(R.id.img_loop);
            rangeSeekbar = itemView.findViewById(R.id.sb_select_audio);
            // Casting a Number to int in valueChanged unboxes it as an Integer, so the seekbar is
            // set to report integer values.
            rangeSeekbar.setDataType(CrystalRangeSeekbar.DATA_TYPE_INTEGER);
}
    }
}
