/*
 * Wires the subtitle editing screen, reading and writing the activity's views directly as its
 * fields. The subtitle box can be dragged, tapped, resized from a handle and recolored. A range
 * bar picks the start and end seconds, which are stored with the color in the activity's subtitle
 * config. While the video plays, a main-thread handler copies its position into a seek bar every
 * 100 ms, and pausing, seeking or stopping removes that callback. The constructor and setupViews
 * both need the activity's views to exist.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.subtitle;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.util.TypedValue;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.ui.editor.RangeSeekBar;
import com.lorvara.screenrecord.videoeditor.util.MediaUtils;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;

import common.log.Logger;

public class SubtitleEditor {
    private AddSubActivity activity;
    private Handler handler;
    /**
     * Label text size in pixels, read at construction before any resizing so that resetSubtitle
     * can restore it.
     */
    private float defaultTextSize;

    /**
     * Copies the playback position in ms to the seek bar and reposts itself every 100 ms until
     * handler.removeCallbacks drops it.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            activity.mVideoSb.setProgress(activity.mVideoView.getCurrentPosition());
            handler.postDelayed(this, 100L);
        }
    };

    /**
     * Overwritten with the current playback position by savePositionAndPause.
     */
    private int savedPosition = 10;

    public SubtitleEditor(AddSubActivity addSubActivity) {
        activity = addSubActivity;
        handler = new Handler(Looper.getMainLooper());
        defaultTextSize = activity.mAddTextTv.getTextSize();
    }

    /**
     * The duration label is end minus start, e.g. 5 and 20 give 15; each string resource is parsed
     * as HTML.
     */
    private void updateTimeLabels(int startValue, int endValue) {
        activity.mDurationTv.setText(Html.fromHtml(activity.getString(R.string.sub_duration_time, MediaUtils.formatDuration(endValue - startValue, true))));
        activity.mStartTimeTv.setText(Html.fromHtml(activity.getString(R.string.sub_start_time, MediaUtils.formatDuration(startValue, true))));
        activity.mEndTimeTv.setText(Html.fromHtml(activity.getString(R.string.sub_end_time, MediaUtils.formatDuration(endValue, true))));
    }

    private void setupEditTextDrag() {
        activity.mEditSubView.setOnTouchListener(new View.OnTouchListener() {
            // dX and dY hold the offset from the touch to the view's corner at down, so a move
            // keeps the same grab point; startX and startY mark where the touch began.
            float dX;
            float dY;
            float startX;
            float startY;
            boolean movingFlag = false;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Example: view x 100 and raw touch 150 give dX -50, so moving the finger
                        // to 230 places the view at 180.
                        dX = view.getX() - event.getRawX();
                        dY = view.getY() - event.getRawY();
                        movingFlag = false;
                        startX = event.getRawX();
                        startY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                        Logger.d("Action up, moving = " + movingFlag);
                        if (!movingFlag) {
                            // movingFlag stays set once any move passed the slop, so a drag that
                            // ends back within 10 px of its start fires no click.
                            view.callOnClick();
                        }
                        return false;
                    case MotionEvent.ACTION_MOVE:
                        // A duration of 0 makes the view jump straight to the new spot.
                        view.animate().x(event.getRawX() + dX).y(event.getRawY() + dY).setDuration(0).start();
                        float diffX = event.getRawX() - startX;
                        float diffY = event.getRawY() - startY;
                        // A move counts as a drag only past 10 px on either axis, e.g. 6 px right
                        // and 12 px down counts.
                        boolean motionDetected = Math.abs(diffX) > 10 || Math.abs(diffY) > 10;
                        movingFlag = movingFlag || motionDetected;
                        break;
                    default:
                        return false;
                }
                // Down and move consume the event, which keeps the rest of the gesture coming to
                // this listener.
                return true;
            }
        });
    }

    private void setupKeyboardListener() {
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        final Display display = wm.getDefaultDisplay();
        final Point size = new Point();
        // The screen size is read once here and reused by every later layout pass.
        display.getSize(size);
        final View contentView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean isOpened = false;

            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                contentView.getWindowVisibleDisplayFrame(r);

                int screenHeight = size.y;

                // Example: a 1920 px screen whose visible frame ends at 1200 gives 720, so the
                // keyboard counts as shown.
                int keyboardHeight = screenHeight - r.bottom;

                // The keyboard is hidden when the visible frame reaches the bottom of the screen
                boolean keyboardHidden = keyboardHeight == 0;

                if (!keyboardHidden) {
                    // Global layout fires on every layout pass, so isOpened makes each branch act
                    // once per change. Showing swaps the label for the overlay and edit field and
                    // focuses the field; hiding swaps them back.
                    if (!isOpened) {
                        Logger.d("OnKeyboard show: ");
                        activity.mAddTextTv.setVisibility(View.INVISIBLE);
                        activity.mOverlayView.setVisibility(View.VISIBLE);
                        activity.mAddTextEt.setVisibility(View.VISIBLE);
                        activity.mAddTextEt.requestFocus();
                        isOpened = true;
                    }
                } else {
                    if (isOpened) {
                        Logger.d("OnKeyboard hiddenL ");
                        activity.mOverlayView.setVisibility(View.GONE);
                        activity.mAddTextEt.setVisibility(View.GONE);
                        activity.mAddTextTv.setVisibility(View.VISIBLE);
                    }
                    isOpened = false;
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupResizeHandle() {
        activity.mResizeIv.setOnTouchListener(new View.OnTouchListener() {
            float downX, downY;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                final float x = event.getX();
                final float y = event.getY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        float deltaX = x - downX;
                        float deltaY = y - downY;

                        float textSize = activity.mAddTextTv.getTextSize();
                        Logger.d("Text size: " + textSize);
                        // textSize is raised once here and again inside the call, so each move
                        // past 10 px right adds 2 px, e.g. 40 becomes 42, and past 10 px left
                        // takes 2 px. downX stays fixed, so holding the finger out changes the
                        // size on every move event.
                        if (deltaX > 10) {
                            ++textSize;
                            activity.mAddTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ++textSize * 1.0f);
                        } else if (deltaX < -10) {
                            --textSize;
                            activity.mAddTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, --textSize * 1.0f);
                        }

                        int[] loc = new int[2];
                        int[] loc2 = new int[2];
                        activity.mAddTextTv.getLocationOnScreen(loc);
                        activity.mVideoView.getLocationOnScreen(loc2);
                        Logger.e("Editsub: " + loc[0]+ ", videoView: " + loc2[0]);
                        break;
                    default:
                        break;
                }
                // Always consumed, so the handle keeps receiving the gesture.
                return true;
            }
        });
    }

    private void setupVideo() {
        activity.mEditTimeIv.setBackgroundResource(R.drawable.option_toolbar);
        activity.mVideoView.setVideoPath(activity.videoData.path);
        activity.mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                activity.mPlayPauseBt.setImageResource(R.drawable.play);
            }
        });

        // The seek bar works in ms: a 12 s video gives a max of 12000, matching the positions
        // progressRunnable writes.
        activity.mVideoSb.setMax((int) (activity.videoData.duration * 1000L));
        activity.mVideoSb.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Polling stops while the thumb is dragged, so it does not pull the thumb back to
                // the playing position.
                handler.removeCallbacks(progressRunnable);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
                // Seeks to the chosen ms, then restarts polling after 100 ms.
                activity.mVideoView.seekToMillis(activity.mVideoSb.getProgress());
                scheduleProgressUpdate();
            }
        });
    }

    private void setupTimeRange() {
        // The range bar works in whole seconds, with the duration cast to int as its max.
        activity.mSelectTimeSb.setMaxValue((int) activity.videoData.duration);
        updateTimeLabels(0, (int) activity.videoData.duration);
        // The selected start and end seconds begin as the full range and follow every range
        // change.
        activity.subtitleConfig.startSecond = 0;
        activity.subtitleConfig.endSecond = (int) activity.videoData.duration;
        activity.mSelectTimeSb.setSeekBarChangeListener(new RangeSeekBar.RangeChangeListener() {
            @Override
            public void onRangeChanged(int thumbId, int startValue, int endValue) {
                updateTimeLabels(startValue, endValue);
                activity.subtitleConfig.startSecond = startValue;
                activity.subtitleConfig.endSecond = endValue;
            }
        });
    }

    private void setupColorSlider() {
        activity.mColorSlider.setMaxPosition(100);
        activity.mColorSlider.setColorSeeds(R.array.material_colors);
        activity.mColorSlider.setShowAlphaBar(true);
        activity.mColorSlider.setBarHeight(5.0F);
        activity.mColorSlider.setThumbHeight(30.0F);
        activity.mColorSlider.setBarMargin(10.0F);
        activity.mColorSlider.setOnColorChangeListener(new ColorSeekBar.OnColorChangeListener() {
            @Override
            public void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color) {
                // Alpha is masked off: 0x80FF0000 becomes #FF0000, so the views show the
                // translucent color while the stored hex is opaque.
                String hexColor = String.format("#%06X", (0xFFFFFF & color));
                Logger.d(hexColor);
                activity.mFontIndicatorView.setBackgroundColor(color);
                activity.mAddTextTv.setTextColor(color);
                activity.subtitleConfig.style.color = hexColor;
            }
        });
    }

    /**
     * Starts polling after 100 ms, while togglePlayback posts it to run at once.
     */
    private void scheduleProgressUpdate() {
        handler.postDelayed(progressRunnable, 100L);
    }

    public void setupViews() {
        setupEditTextDrag();
        setupKeyboardListener();
        setupResizeHandle();
        setupVideo();
        setupTimeRange();
        setupColorSlider();
    }

    /**
     * Stores the position and stops polling, but does not pause the video itself.
     */
    public void savePositionAndPause() {
        savedPosition = activity.mVideoView.getCurrentPosition();
        handler.removeCallbacks(progressRunnable);
    }

    public void togglePlayback() {
        // Chooses by the video's current state; post runs the poll at once, and it then repeats
        // every 100 ms.
        if (!activity.mVideoView.isVideoPlaying()) {
            activity.mVideoView.playVideo();
            activity.mPlayPauseBt.setImageResource(R.drawable.pause);
            handler.post(progressRunnable);
        } else {
            activity.mVideoView.pauseVideo();
            activity.mPlayPauseBt.setImageResource(R.drawable.play);
            handler.removeCallbacks(progressRunnable);
        }
    }

    public void stopProgressUpdate() {
        handler.removeCallbacks(progressRunnable);
    }

    public void resetSubtitle() {
        activity.mEditSubView.setVisibility(View.GONE);
        activity.mAddTextTv.setText(ResourceHelper.getString(R.string.add_text_here));
        // Restores the size in px saved at construction, undoing any handle resizing.
        activity.mAddTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTextSize);
        activity.mAddTextTv.setTextColor(activity.getResources().getColor(R.color.white));
        activity.mSubtitleTv.setText(ResourceHelper.getString(R.string.add_text_here));
        activity.mAddTextEt.setText("");
        // Centers the box with integer halves, e.g. a 1080 frame and a 300 box give x 390; before
        // layout both widths are 0 and the box lands at 0.
        float x = activity.mFrame.getWidth() / 2 - activity.mEditSubView.getWidth() / 2;
        float y = activity.mFrame.getHeight() / 2 - activity.mEditSubView.getHeight() / 2;
        activity.mEditSubView.setX(x);
        activity.mEditSubView.setY(y);
    }
}
