/*
 * Keeps the selection as two tick indexes and derives everything else from them: placeThumbs turns
 * each index into a thumb offset, lays the thumb out there and redraws, and onDraw reads the
 * offsets back to shade and frame the range. setTickCount, onLayout and drags all go through
 * placeThumbs, so the thumbs always follow the indexes. A touch picks a thumb on ACTION_DOWN, each
 * ACTION_MOVE maps x back to an index clamped against the other thumb, and ACTION_UP or
 * ACTION_CANCEL ends the drag. A width change moves the thumbs but keeps the indexes.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.lorvara.screenrecord.videoeditor.R;

/**
 * A range bar with two ThumbView thumbs over the index range 0..tickCount. The area outside the
 * range is masked. While a thumb is dragged the listener hears onRangeChanged and the moved end
 * with false; when the thumb is released it hears the moved end again with true. The setters never
 * call the listener.
 */
public class RangeSlider extends ViewGroup {

    private final ThumbView leftThumb;
    private final ThumbView rightThumb;
    private final int thumbWidth;
    private final int lineHeight;
    private final Paint maskPaint;
    private final Paint linePaint;

    /**
     * Drags keep 0 <= leftIndex <= rightIndex <= tickCount once setTickCount has set a
     * non-negative count.
     */
    private int tickCount;
    private int leftIndex;
    private int rightIndex;
    /**
     * Set on ACTION_DOWN and cleared on ACTION_UP or ACTION_CANCEL; while it is null, moves are
     * ignored.
     */
    private ThumbView draggedThumb;
    private RangeChangeListener rangeChangeListener;

    public RangeSlider(Context context) {
        this(context, null);
    }

    public RangeSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, so without this the mask and frame lines would not
        // be drawn.
        setWillNotDraw(false);
        thumbWidth = dp(12);
        lineHeight = dp(2);

        int normalColor = getResources().getColor(R.color.colorAccent);
        int pressedColor = getResources().getColor(R.color.colorPrimaryDark);
        leftThumb = new ThumbView(context, thumbWidth, false, new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
        rightThumb = new ThumbView(context, thumbWidth, false, new ColorDrawable(normalColor), new ColorDrawable(pressedColor));
        addView(leftThumb);
        addView(rightThumb);

        maskPaint = new Paint();
        maskPaint.setColor(0x99000000);
        linePaint = new Paint();
        linePaint.setColor(normalColor);
    }

    /**
     * Converts dp to pixels and truncates, e.g. at density 2.0 dp(12) gives 24.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the number of ticks and selects the whole range 0..tickCount.
     */
    public void setTickCount(int tickCount) {
        // onLayout places the thumbs again once the real width is known.
        this.tickCount = tickCount;
        leftIndex = 0;
        rightIndex = tickCount;
        placeThumbs();
    }

    public void setRangeChangeListener(RangeChangeListener rangeChangeListener) {
        this.rangeChangeListener = rangeChangeListener;
    }

    /**
     * The x of a thumb's left edge for an index; the thumbs' centres run from thumbWidth / 2 to
     * width - thumbWidth / 2.
     */
    private int indexToOffset(int index) {
        // With no ticks both thumbs sit at 0, which also avoids dividing by zero.
        if (tickCount <= 0) {
            return 0;
        }
        // The long product avoids int overflow. Example: width 1024, thumbWidth 24, tickCount
        // 10000, index 2500 give 1000 * 2500 / 10000 = 250.
        return (int) ((long) (getWidth() - thumbWidth) * index / tickCount);
    }

    /**
     * The inverse of indexToOffset, measured from the first thumb centre and rounded. With the
     * numbers above, x = 262 gives (262 - 12) * 10000 / 1000 = 2500.
     */
    private int xToIndex(float x) {
        int track = getWidth() - thumbWidth;
        // An unmeasured view, or one no wider than a thumb, maps every x to 0 instead of dividing
        // by zero.
        if (track <= 0) {
            return 0;
        }
        int index = Math.round((x - thumbWidth / 2f) * tickCount / track);
        // Dragging past either end stops at 0 or tickCount.
        return Math.max(0, Math.min(tickCount, index));
    }

    /**
     * Hit tests and onDraw both read the thumb offsets, so offsets and layout are updated together
     * here.
     */
    private void placeThumbs() {
        leftThumb.setOffset(indexToOffset(leftIndex));
        rightThumb.setOffset(indexToOffset(rightIndex));
        layoutThumb(leftThumb);
        layoutThumb(rightThumb);
        invalidate();
    }

    private void layoutThumb(ThumbView thumb) {
        thumb.layout(thumb.getOffset(), 0, thumb.getOffset() + thumbWidth, getHeight());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height defaults to 48dp within the parent's limits; the width takes the spec size in
        // any mode.
        int height = resolveSize(dp(48), heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Thumbs are measured at exactly the size layoutThumb gives them.
        int thumbWidthSpec = MeasureSpec.makeMeasureSpec(thumbWidth, MeasureSpec.EXACTLY);
        int thumbHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        leftThumb.measure(thumbWidthSpec, thumbHeightSpec);
        rightThumb.measure(thumbWidthSpec, thumbHeightSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds are ignored; positions come only from the indexes and the current width.
        placeThumbs();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The range edges are the thumb centres, the same points the index mapping uses.
        int left = leftThumb.getOffset() + thumbWidth / 2;
        int right = rightThumb.getOffset() + thumbWidth / 2;
        // The parts outside the range are dimmed; the range is framed at top and bottom.
        canvas.drawRect(0, 0, left, getHeight(), maskPaint);
        canvas.drawRect(right, 0, getWidth(), getHeight(), maskPaint);
        canvas.drawRect(left, 0, right, lineHeight, linePaint);
        canvas.drawRect(left, getHeight() - lineHeight, right, getHeight(), linePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int x = (int) event.getX();
        int y = (int) event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                boolean onLeft = leftThumb.containsPoint(x, y);
                boolean onRight = rightThumb.containsPoint(x, y);
                // Both thumbs cover the point when they overlap, e.g. when leftIndex equals
                // rightIndex.
                if (onLeft && onRight) {
                    // Both thumbs under the finger: at an end only one of them can move; elsewhere
                    // the side of the middle between them picks the thumb.
                    int middle = (leftThumb.getOffset() + rightThumb.getOffset() + thumbWidth) / 2;
                    if (leftIndex == tickCount) {
                        draggedThumb = leftThumb;
                    } else if (rightIndex == 0) {
                        draggedThumb = rightThumb;
                    } else {
                        // Example: offsets 100 and 110 with thumbWidth 24 give middle (100 + 110 +
                        // 24) / 2 = 117, halfway between the centres 112 and 122, so x = 115 takes
                        // the left thumb.
                        draggedThumb = x < middle ? leftThumb : rightThumb;
                    }
                } else if (onLeft) {
                    draggedThumb = leftThumb;
                } else if (onRight) {
                    draggedThumb = rightThumb;
                } else {
                    // A touch away from both thumbs is not consumed, so the view gets no further
                    // events of that gesture.
                    return false;
                }
                draggedThumb.setPressed(true);
                // Keeps a parent such as a scrolling container from taking over the drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_MOVE: {
                if (draggedThumb == null) {
                    return false;
                }
                int index = xToIndex(x);
                if (draggedThumb == leftThumb) {
                    // The left thumb may reach the right one, so an empty range is allowed.
                    index = Math.min(index, rightIndex);
                    // Only a change of tick is reported; moves within the same tick notify
                    // nothing.
                    if (index != leftIndex) {
                        leftIndex = index;
                        placeThumbs();
                        if (rangeChangeListener != null) {
                            rangeChangeListener.onRangeChanged(this, leftIndex, rightIndex);
                            rangeChangeListener.onStartChanged(this, leftIndex, false);
                        }
                    }
                } else {
                    index = Math.max(index, leftIndex);
                    if (index != rightIndex) {
                        rightIndex = index;
                        placeThumbs();
                        if (rangeChangeListener != null) {
                            rangeChangeListener.onRangeChanged(this, leftIndex, rightIndex);
                            rangeChangeListener.onEndChanged(this, rightIndex, false);
                        }
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (draggedThumb == null) {
                    return false;
                }
                // The drag is cleared before the listener runs, so moves stay ignored until a new
                // ACTION_DOWN.
                ThumbView released = draggedThumb;
                draggedThumb = null;
                released.setPressed(false);
                invalidate();
                if (rangeChangeListener != null) {
                    if (released == leftThumb) {
                        // Sent even if the index never changed, so a tap without a move reports
                        // the current index with true; ACTION_CANCEL reports the same way as a
                        // release.
                        rangeChangeListener.onStartChanged(this, leftIndex, true);
                    } else {
                        rangeChangeListener.onEndChanged(this, rightIndex, true);
                    }
                }
                return true;
            }
            default:
                // Other actions, such as a second pointer, are consumed only while a drag is in
                // progress.
                return draggedThumb != null;
        }
    }

    /**
     * Indexes run from 0 to the tick count. fromUser is true when the user has released the thumb.
     */
    public interface RangeChangeListener {
        /**
         * Called only during drags, always just before the matching start or end call with false.
         */
        void onRangeChanged(RangeSlider slider, int leftIndex, int rightIndex);

        void onStartChanged(RangeSlider slider, int index, boolean fromUser);

        void onEndChanged(RangeSlider slider, int index, boolean fromUser);
    }
}
