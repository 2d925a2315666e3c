package com.lorvara.screenrecord.videoeditor.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A two-thumb range bar. setMinValue/setMaxValue give the bounds, setMinStartValue/setMaxStartValue
 * the thumb positions, which are taken over by apply(). While a thumb is dragged the listener hears
 * valueChanged; when it is released, onStopMove.
 */
public class CrystalRangeSeekbar extends View {

    /** Data type whose values are reported as Integer. Any other type reports Float. */
    public static final int DATA_TYPE_INTEGER = 2;

    private static final int THUMB_NONE = 0, THUMB_MIN = 1, THUMB_MAX = 2;

    private float minValue, maxValue = 100f;
    private float minStartValue, maxStartValue = 100f;
    private float selectedMinValue, selectedMaxValue = 100f;
    private int dataType = DATA_TYPE_INTEGER;
    private int pressedThumb = THUMB_NONE;

    private OnRangeSeekbarChangeListener onRangeSeekbarChangeListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pressedThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float thumbRadius, barHeight;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
        barPaint.setColor(Color.parseColor("#BDBDBD"));
        rangePaint.setColor(Color.parseColor("#FF4081"));
        thumbPaint.setColor(Color.parseColor("#FF4081"));
        pressedThumbPaint.setColor(Color.parseColor("#C51162"));
    }

    public CrystalRangeSeekbar setMinValue(float minValue) {
        this.minValue = minValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        return this;
    }

    public CrystalRangeSeekbar setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
        return this;
    }

    public CrystalRangeSeekbar setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
        return this;
    }

    public CrystalRangeSeekbar setDataType(int dataType) {
        this.dataType = dataType;
        return this;
    }

    /**
     * Moves the thumbs to the start values, kept inside the bounds. The listener is not called.
     */
    public void apply() {
        selectedMinValue = clamp(minStartValue);
        selectedMaxValue = Math.max(selectedMinValue, clamp(maxStartValue));
        invalidate();
    }

    /**
     * The new listener hears the current range at once, so the caller's labels start in step.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.onRangeSeekbarChangeListener = listener;
        notifyValueChanged();
    }

    private Number getSelectedMinValue() {
        return toNumber(selectedMinValue);
    }

    private Number getSelectedMaxValue() {
        return toNumber(selectedMaxValue);
    }

    private Number toNumber(float value) {
        if (dataType == DATA_TYPE_INTEGER) {
            return Math.round(value);
        }
        return value;
    }

    private float clamp(float value) {
        return Math.max(minValue, Math.min(maxValue, value));
    }

    private void notifyValueChanged() {
        if (onRangeSeekbarChangeListener != null) {
            onRangeSeekbarChangeListener.valueChanged(getSelectedMinValue(), getSelectedMaxValue());
        }
    }

    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    private float valueToX(float value) {
        float range = maxValue - minValue;
        float fraction = range > 0 ? (value - minValue) / range : 0f;
        return barLeft() + fraction * (barRight() - barLeft());
    }

    private float xToValue(float x) {
        float width = barRight() - barLeft();
        float fraction = width > 0 ? (x - barLeft()) / width : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return minValue + fraction * (maxValue - minValue);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = (int) (thumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getHeight() / 2f;
        canvas.drawRect(barLeft(), centerY - barHeight / 2, barRight(), centerY + barHeight / 2, barPaint);
        float minX = valueToX(selectedMinValue);
        float maxX = valueToX(selectedMaxValue);
        canvas.drawRect(minX, centerY - barHeight / 2, maxX, centerY + barHeight / 2, rangePaint);
        canvas.drawCircle(minX, centerY, thumbRadius, pressedThumb == THUMB_MIN ? pressedThumbPaint : thumbPaint);
        canvas.drawCircle(maxX, centerY, thumbRadius, pressedThumb == THUMB_MAX ? pressedThumbPaint : thumbPaint);
    }

    /**
     * The thumb nearer to the touch is dragged; it cannot pass the other thumb.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float toMin = Math.abs(x - valueToX(selectedMinValue));
                float toMax = Math.abs(x - valueToX(selectedMaxValue));
                // Thumbs on the same spot: a touch to the right takes the max thumb.
                pressedThumb = toMin < toMax || (toMin == toMax && x < valueToX(selectedMinValue)) ? THUMB_MIN : THUMB_MAX;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(x);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb != THUMB_NONE) {
                    moveThumb(x);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != THUMB_NONE) {
                    pressedThumb = THUMB_NONE;
                    invalidate();
                    if (onRangeSeekbarChangeListener != null) {
                        onRangeSeekbarChangeListener.onStopMove();
                    }
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        float value = xToValue(x);
        if (pressedThumb == THUMB_MIN) {
            selectedMinValue = Math.min(value, selectedMaxValue);
        } else {
            selectedMaxValue = Math.max(value, selectedMinValue);
        }
        invalidate();
        notifyValueChanged();
    }
}
