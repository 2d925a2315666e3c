/*
 * Music picker that lists the device's songs from AudioSongLoader, with one blank AudioTrack
 * appended, and previews the chosen song through a single MediaPlayer. Each list item reports
 * play/pause, range and loop changes through the adapter's listener. The range is kept in
 * leftProgress and rightProgress in milliseconds, as passed to seekTo, and a runnable polled every
 * 100 ms jumps back to the start once playback passes the end. Adding a song finishes with result
 * code 21 and the song, range and loop flag as extras. Playback reacts to audio focus only while
 * the player is prepared and the screen is between onResume and onStop.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.audio;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.model.AudioTrack;
import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.custom.CrystalRangeSeekbar;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SelectMusicActivity extends BaseAdActivity
        implements AudioManager.OnAudioFocusChangeListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, AudioListAdapter.AudioItemListener {

    @BindView(R.id.rcv_list_audio)
    RecyclerView mRcvSongList;

    private AudioListAdapter songAdapter;

    private ArrayList<AudioTrack> songs;

    private AudioSongLoader songLoader;

    private int leftProgress, rightProgress;

    /**
     * True once the user has moved the range for the current item; otherwise onAddClick sends the
     * whole song.
     */
    private boolean seekChanged;

    private MediaPlayer mediaPlayer;

    private AudioManager audioManager;

    private Runnable seekRunnable;

    /**
     * Set by onPrepared and cleared by onItemPlay. While it is false, the play button loads the
     * song again instead of toggling pause.
     */
    private boolean isPlaying;

    private Handler handler;

    /**
     * The item's button from the last onItemPlay; it is reset to the play icon on completion.
     */
    private ImageView playButton;

    /**
     * Checked by the focus callback and by onStop before they touch the player. It is cleared on a
     * failed load and on destroy.
     */
    private boolean isPrepared = false;

    private boolean isActive;

    private AudioTrack selectedSong;

    private boolean isLoop;





    @Override
    public void onItemPlay(int index, int start, int end, ImageView play) {
        // Selecting an item adopts its range, marks it unmodified and stops any preview. Clearing
        // isPlaying makes the next play click load this item afresh.
        seekChanged = false;
        leftProgress = start;
        rightProgress = end;
        songAdapter.setSelectedPosition(index);
        songAdapter.setPlaying(false);
        playButton = play;
        if (mediaPlayer != null) {
            mediaPlayer.stop();
        }
        isPlaying = false;
    }

    @Override
    public void onPlayPauseClick(int index, View view) {
        // Focus is requested on each click. If it is refused, a message is shown and nothing
        // plays.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);

        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            IntentUtil.showMessageRes(R.string.cannot_play_music, -1, 0);
            return;
        }
        if (!isPlaying) {
            AudioTrack song = songs.get(index);
            // reset returns the player to idle so that a new data source can be set.
            mediaPlayer.reset();


            try {
                mediaPlayer.setDataSource(this, song.getUri());
                mediaPlayer.setOnPreparedListener(this);
                // onPrepared, not this block, holds the seek to the range start, the start itself
                // and the scheduling of the range watcher.
                mediaPlayer.prepare();
                view.setBackgroundResource(R.drawable.ic_editmusic_pause);
                mediaPlayer.setOnCompletionListener(this);
            } catch (IOException e) {
                isPrepared = false;
                e.printStackTrace();
            }
        } else {
            // Once a song is loaded, clicks toggle between pause and resume without reloading.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                songAdapter.setPlaying(false);
                view.setBackgroundResource(R.drawable.ic_editmusic_play);
            } else {
                mediaPlayer.start();
                songAdapter.setPlaying(true);
                view.setBackgroundResource(R.drawable.ic_editmusic_pause);
            }
        }
    }

    @Override
    public void onAddClick(AudioTrack selectedSong) {
        this.selectedSong=selectedSong;
        // An untouched range means the full song, from 0 to its duration cut to int.
        if(!seekChanged){
            leftProgress=0;
            rightProgress= (int) this.selectedSong.getDuration();
        }
        Log.d("gg", "onClickAdd: "+leftProgress);
        // Result code 21 and these extra keys are what AddMusic2VideoActivity.onActivityResult
        // reads.
        Intent intent=new Intent();
        intent.putExtra("song selected",this.selectedSong);
        intent.putExtra("left progress",leftProgress);
        intent.putExtra("right progress",rightProgress);
        intent.putExtra("is loop",isLoop);
        setResult(21,intent);
        finish();
    }

    @Override
    public void onRangeChanged(CrystalRangeSeekbar bar, ImageView selectedItem, int
            minValue, int maxValue) {
        seekChanged=true;
        Log.d("change", "onSeekBarChangeProgress: ");
        // The bar reports both ends, so a changed minimum counts as a left-thumb move and the
        // preview seeks there; otherwise the maximum is taken. Example: with a stored range of
        // 0..30000, a report of 0..20000 keeps left at 0 and sets right to 20000.
        if(leftProgress!=minValue){
            leftProgress=minValue;
            mediaPlayer.seekTo(leftProgress);
        }else{
            rightProgress=maxValue;
        }
    }

    @Override
    public void onLoopToggle(boolean isLoop, View loopButton) {
        this.isLoop=isLoop;
        if( isLoop){
            loopButton.setBackgroundResource(R.drawable.ic_checkloop_p);
        }else{
            loopButton.setBackgroundResource(R.drawable.ic_checkloop_n);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_list_audio;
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
    public void onAudioFocusChange(int focusChange) {
        timber.log.Timber.w("onAudioFocusChange: " + focusChange);
        boolean playing = false;
        // Only AUDIOFOCUS_GAIN counts as playing; every other code, such as a transient loss,
        // pauses.
        switch (focusChange) {
            case AudioManager.AUDIOFOCUS_GAIN:
                playing = true;
        }

        if(!isPrepared||!isActive){ // check if view is backgrounded or mediaplayer is not yet ready, do not affect to media player
            return;
        }
        songAdapter.setPlaying(playing);
        if (playing) {
            mediaPlayer.start();
        } else {
            mediaPlayer.pause();
        }

        songAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // At the end of the song the player rewinds to the range start and the button shows play.
        // Playback does not restart here.
        mediaPlayer.seekTo(leftProgress);
        playButton.setBackgroundResource(R.drawable.ic_editmusic_play);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        songLoader = new AudioSongLoader();
        songs = songLoader.loadSongs(this);
        songs.add(new AudioTrack());
        songAdapter = new AudioListAdapter(this, songs, this);
        mRcvSongList.setAdapter(songAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this) {
        };

        mRcvSongList.setLayoutManager(layoutManager);
        handler = new Handler();
        // Jumps back to the range start once playback passes the range end
        seekRunnable = new Runnable() {
            @Override
            public void run() {
                // Example: with the right end at 20000 and the position at 20050, the difference
                // is 50 > 0, so playback jumps to leftProgress. The runnable keeps rescheduling
                // itself until onStop removes it.
                if (mediaPlayer != null && (mediaPlayer.getCurrentPosition()-rightProgress>0)) {
                    mediaPlayer.seekTo(leftProgress);
                }
                handler.postDelayed(this, 100);
            }
        };

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // One player is created here and reused for every song through reset.
        mediaPlayer = new MediaPlayer();


    }

    /**
     * isPrepared is cleared after release so that later focus callbacks leave the released player
     * alone. The focus taken in onResume or on play is given back, so other apps play again.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mediaPlayer.release();
        isPrepared = false;
        audioManager.abandonAudioFocus(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        // Focus is requested again before starting. If it is refused, isPrepared stays true but
        // nothing starts.
        int result = audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            Log.d("hihi", "onPrepared: ");

            // Starts at the range start and arms the 100 ms range watcher.
            mediaPlayer.seekTo(leftProgress);
            mediaPlayer.start();
            isPlaying = true;
            songAdapter.setPlaying(true);
            handler.postDelayed(seekRunnable, 100);
        } else {
            IntentUtil.showMessageRes(R.string.cannot_play_music, -1, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive=true;
        // The result is ignored here, and the focus callback acts only once a player is prepared.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The watcher is stopped and isActive is cleared, so focus callbacks while the screen is
        // hidden leave the player alone.
        handler.removeCallbacks(seekRunnable);
        isActive=false;
        if (isPrepared) {
            mediaPlayer.pause();
            songAdapter.setPlaying(false);
            songAdapter.notifyDataSetChanged();
        }
    }


}
