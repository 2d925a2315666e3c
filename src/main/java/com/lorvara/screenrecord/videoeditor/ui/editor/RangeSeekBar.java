/*
 * A two-thumb range selector drawn on an image view, used to pick a start and an end value between
 * 0 and maxValue. Thumb positions are kept in pixels; computeProgress turns them into progress
 * values and progressToX maps progress back to pixels, both over the track from thumbPadding to
 * width minus thumbPadding. Touch-down picks a thumb, move drags it while keeping a minimum gap,
 * and up reports the range through RangeChangeListener. layoutThumbs needs a laid-out view and
 * runs on each window focus change; it places the thumbs vertically and, while either position is
 * still 0, spreads them across the whole track.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;

import com.lorvara.screenrecord.videoeditor.R;

public class RangeSeekBar extends AppCompatImageView {

	private int leftThumbX;
	private int rightThumbX;
	private int thumbTop;
	/**
	 * Selects which thumb gets the markIn bitmap in onDraw; it keeps its value after the finger
	 * lifts.
	 */
	private boolean leftThumbSelected = true;
	/**
	 * 1 for the left thumb, 2 for the right, 0 for none; a drag that hits the minimum gap drops it
	 * to 0.
	 */
	private int activeThumb;
	private Paint fillPaint, bitmapPaint;
	private Bitmap markOutBitmap;
	private Bitmap markInBitmap;

	private int barHalfHeight;
	private int barTop, barBottom;
	private int maxValue;
	private int leftProgress;
	private int rightProgress;

	private RangeChangeListener changeListener;

	private int minProgressDiff;
	private int minDiffPx;
	private int thumbHalfWidth;

	private int progressColor;
	private int secondaryProgressColor;
	private int recordColor;
	private int unselectedFillColor;
	private int thumbPadding;
	private boolean sliceBlocked;

	/**
	 * Example: width 1000, padding 50, maxValue 100, progress 50 gives 900 / 100 * 50 + 50 = 500.
	 */
	private int progressToX(int progress) {
		return (int) ((getWidth() - 2.0 * thumbPadding) / maxValue * progress) + thumbPadding;
	}

	private void layoutThumbs() {
		if (markOutBitmap.getHeight() > getHeight()) {
			getLayoutParams().height = markOutBitmap.getHeight();
		}
		thumbTop = getHeight() / 2 - markOutBitmap.getHeight() / 2;
		thumbHalfWidth = markOutBitmap.getWidth() / 2;

		// Either position still 0 means the thumbs were never placed, so the full track is
		// selected.
		if (leftThumbX == 0 || rightThumbX == 0) {
			leftThumbX = thumbPadding;
			rightThumbX = getWidth() - thumbPadding;
		}
		// Pixel length of minProgressDiff; with width 1000, padding 50, maxValue 100 and diff 2
		// this is 68 - 50 = 18.
		minDiffPx = progressToX(minProgressDiff) - thumbPadding;

		barTop = getHeight() / 2 - barHalfHeight;
		barBottom = getHeight() / 2 + barHalfHeight;
		invalidate();
	}

	private void notifyListener() {
		if (changeListener != null) {
			// Progress is recomputed only when a listener exists, so without one the getters keep
			// the values from the last setter call.
			computeProgress();
			changeListener.onRangeChanged(activeThumb, leftProgress, rightProgress);
			// Reset after reporting, so the next report names a thumb only if a new touch-down
			// picks one.
			activeThumb = 0;
		}
	}

	/**
	 * Keeps each thumb inside the track but does not keep left below right; the minimum gap is
	 * enforced only in ACTION_MOVE and the setters.
	 */
	private void clampThumbs() {
		if (leftThumbX < thumbPadding) {
			leftThumbX = thumbPadding;
		}
		if (rightThumbX < thumbPadding) {
			rightThumbX = thumbPadding;
		}
		if (leftThumbX > getWidth() - thumbPadding) {
			leftThumbX = getWidth() - thumbPadding;
		}
		if (rightThumbX > getWidth() - thumbPadding) {
			rightThumbX = getWidth() - thumbPadding;
		}
		invalidate();
	}

	private void computeProgress() {
		// Integer division truncates: leftThumbX 505 with width 1000 and padding 50 gives 100 *
		// 455 / 900 = 50. The view must be wider than twice thumbPadding or the divisor is zero.
		leftProgress = maxValue * (leftThumbX - thumbPadding) / (getWidth() - thumbPadding * 2);
		rightProgress = maxValue * (rightThumbX - thumbPadding) / (getWidth() - thumbPadding * 2);
	}

	public void setSliceBlocked(boolean sliceBlocked) {
		this.sliceBlocked = sliceBlocked;
		invalidate();
	}

	public void setThumbPadding(int padding) {
		this.thumbPadding = padding;
		invalidate();
	}

	public int getLeftProgress() {
		return leftProgress;
	}

	public int getRightProgress() {
		return rightProgress;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Draw progress bar
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(unselectedFillColor);
		// The unselected fill starts at thumbTop, not barTop, so it spans from the thumb top to
		// the bar bottom.
		canvas.drawRect(new Rect(thumbPadding, thumbTop, leftThumbX, barBottom), fillPaint);
		canvas.drawRect(new Rect(rightThumbX, thumbTop, getWidth() - thumbPadding, barBottom), fillPaint);
		fillPaint.setColor(secondaryProgressColor);
		canvas.drawRect(new Rect(leftThumbX, thumbTop, rightThumbX, barBottom), fillPaint);
		fillPaint.setStyle(Paint.Style.STROKE);
		fillPaint.setColor(progressColor);
		canvas.drawRect(new Rect(thumbPadding, thumbTop, leftThumbX, barBottom), fillPaint);
		canvas.drawRect(new Rect(rightThumbX, thumbTop, getWidth() - thumbPadding, barBottom), fillPaint);

		fillPaint.setColor(recordColor);
		// Paint is still in STROKE style here, so this draws only an outline around the selected
		// range.
		canvas.drawRect(leftThumbX, thumbTop, rightThumbX, barBottom, fillPaint);

		// Draw thumbs

		if (!sliceBlocked) {
			// Each bitmap is shifted by thumbHalfWidth, which is taken from markOutBitmap, so that
			// it is centred on its thumb position.
			canvas.drawBitmap(leftThumbSelected ? markInBitmap : markOutBitmap, leftThumbX - thumbHalfWidth, thumbTop - 1,
					bitmapPaint);
			canvas.drawBitmap(leftThumbSelected ? markOutBitmap : markInBitmap, rightThumbX - thumbHalfWidth, thumbTop - 1,
					bitmapPaint);
		}
	}

	public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public RangeSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RangeSeekBar(Context context) {
		super(context);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed but ignored while blocked, so no thumb moves and nothing is
		// reported.
		if (sliceBlocked) {
			return true;
		}
		int mx = (int) event.getX();
		Log.e("ontouch", "" + mx);
		Log.e("event", "" + event.getAction());
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				// A touch on the left thumb or anywhere left of it picks the left thumb; this is
				// checked first, so overlapping thumbs favour the left.
				if ((mx >= leftThumbX - thumbHalfWidth && mx <= leftThumbX + thumbHalfWidth) || mx < leftThumbX - thumbHalfWidth) {
					leftThumbSelected = true;
					activeThumb = 1;
				} else if (mx >= rightThumbX - thumbHalfWidth && mx <= rightThumbX + thumbHalfWidth || mx > rightThumbX + thumbHalfWidth) {
					leftThumbSelected = false;
					activeThumb = 2;
				} else {
					// Between the thumbs the nearer edge wins: left 100, right 500, half width 10,
					// touch 250 gives 140 against 240, so left. An exact tie leaves activeThumb as
					// it was.
					if (mx - leftThumbX - thumbHalfWidth < rightThumbX - thumbHalfWidth - mx) {
						leftThumbSelected = true;
						activeThumb = 1;
					} else if (mx - leftThumbX - thumbHalfWidth > rightThumbX - thumbHalfWidth - mx) {
						leftThumbSelected = false;
						activeThumb = 2;
					}
				}
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				Log.e("mx", "" + mx);
				// Dragging within minDiffPx of the other thumb's edge ends the drag: with the
				// right thumb at 500, half width 10 and gap 18, a left drag stops once the touch
				// reaches 472, and the thumb stays where it last was.
				if ((mx <= leftThumbX + thumbHalfWidth + minDiffPx && activeThumb == 2)
						|| (mx >= rightThumbX - thumbHalfWidth - minDiffPx && activeThumb == 1)) {
					activeThumb = 0;
					Log.e("move", "1");
				}
				if (activeThumb == 1) {
					leftThumbX = mx;
					Log.e("move", "2");
				} else if (activeThumb == 2) {
					rightThumbX = mx;
					Log.e("move", "3");
				}

				// A drag outside the view reports the range at once, without waiting for
				// ACTION_UP.
				if (mx < 0 || mx > getWidth()) {
					notifyListener();
				}
				break;
			}
			case MotionEvent.ACTION_UP: {
				notifyListener();
				break;
			}

		}
		clampThumbs();
		return true;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		layoutThumbs();
	}

	/**
	 * Example: with right progress 80 and minimum gap 2, 77 is applied and 78 is ignored without
	 * notice.
	 */
	public void setLeftProgress(int progress) {
		// The comparison is against the right thumb's current progress. leftProgress itself keeps
		// the thumb's place before this move.
		computeProgress();
		if (progress < rightProgress - minProgressDiff) {
			leftThumbX = progressToX(progress);
		}
		clampThumbs();
	}

	public void setMaxValue(int maxValue) {
		this.maxValue = maxValue;
	}

	public void setProgressColor(int color) {
		progressColor = color;
		invalidate();
	}

	public void setProgressHeight(int height) {
		barHalfHeight = height / 2;
		invalidate();
	}

	/**
	 * Uses the current width and maxValue, so a value set before layout or before setMaxValue is
	 * only right once layoutThumbs runs again.
	 */
	public void setProgressMinDiff(int minDiff) {
		minProgressDiff = minDiff;
		// The pixel length of minDiff, as layoutThumbs computes it again.
		minDiffPx = progressToX(minDiff) - thumbPadding;
	}

	public void setRightProgress(int progress) {
		computeProgress();
		if (progress > leftProgress + minProgressDiff) {
			rightThumbX = progressToX(progress);
		}
		clampThumbs();
	}

	public void setSecondaryProgressColor(int color) {
		secondaryProgressColor = color;
		invalidate();
	}

	public void setSeekBarChangeListener(RangeChangeListener listener) {
		changeListener = listener;
	}

	/**
	 * Thumb size and vertical placement come from this bitmap, so the layout is redone at once.
	 */
	public void setNormalThumb(Bitmap bitmap) {
		markOutBitmap = bitmap;
		layoutThumbs();
	}

	{
		// Runs after the superclass constructor in each constructor, so getResources is available;
		// defaults are maxValue 100 and a minimum gap of 2.
		leftThumbSelected = true;
		markOutBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_markout);
		markInBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_markin);
		minProgressDiff = 2;
		progressColor = getResources().getColor(R.color.seekbar_unselected);
		secondaryProgressColor = getResources().getColor(R.color.seekbar_selected);
		recordColor = getResources().getColor(R.color.seekbar_rec);
		unselectedFillColor = getResources().getColor(R.color.seekbar_unselected_fill);
		barHalfHeight = markOutBitmap.getHeight() / 2;
		thumbPadding = getResources().getDimensionPixelOffset(R.dimen.default_margin);
		maxValue = 100;

		fillPaint = new Paint();
		bitmapPaint = new Paint();
	}

	public interface RangeChangeListener {
		/**
		 * thumbId is 1 for left, 2 for right and 0 when no thumb is active, for example after a
		 * drag stopped at the minimum gap.
		 */
		void onRangeChanged(int thumbId, int leftProgress, int rightProgress);
	}
}
