package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for rtugeek's ColorSeekBar: a bar blending the colour seeds of a colour array, with an
 * optional alpha bar under it. Touching a bar moves its thumb and reports the colour under the
 * colour thumb, with the alpha of the alpha thumb, to the OnColorChangeListener.
 */
public class ColorSeekBar extends View {

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    /** Alpha bar positions run from 0 (opaque) to 255 (transparent). */
    private static final int ALPHA_MAX_POSITION = 255;

    private int[] colorSeeds = {Color.BLACK, Color.WHITE};
    private int maxPosition = 100;
    private int colorBarPosition;
    private int alphaBarPosition;
    private boolean showAlphaBar;
    private float barHeight, thumbHeight, barMargin;
    private OnColorChangeListener onColorChangeListener;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** 0 while no bar is touched, 1 while the colour bar is dragged, 2 for the alpha bar. */
    private int touchedBar;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    /**
     * The library's own XML attributes for seeds, max position, alpha bar and sizes are not read
     * here; only the setters change them.
     */
    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        barHeight = dp(2);
        thumbHeight = dp(16);
        barMargin = dp(5);
        thumbBorderPaint.setStyle(Paint.Style.STROKE);
        thumbBorderPaint.setStrokeWidth(dp(2));
        thumbBorderPaint.setColor(Color.DKGRAY);
    }

    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = Math.max(1, maxPosition);
        colorBarPosition = Math.min(colorBarPosition, this.maxPosition);
        invalidate();
    }

    /** Reads the seeds from an array resource of colours. */
    public void setColorSeeds(int resId) {
        TypedArray array = getResources().obtainTypedArray(resId);
        int[] seeds = new int[array.length()];
        for (int i = 0; i < seeds.length; i++) {
            seeds[i] = array.getColor(i, Color.BLACK);
        }
        array.recycle();
        if (seeds.length > 0) {
            colorSeeds = seeds;
        }
        invalidate();
    }

    public void setShowAlphaBar(boolean show) {
        showAlphaBar = show;
        requestLayout();
        invalidate();
    }

    public void setBarHeight(float dp) {
        barHeight = dp(dp);
        requestLayout();
        invalidate();
    }

    public void setThumbHeight(float dp) {
        thumbHeight = dp(dp);
        requestLayout();
        invalidate();
    }

    public void setBarMargin(float dp) {
        barMargin = dp(dp);
        requestLayout();
        invalidate();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        onColorChangeListener = listener;
    }

    /** The seed blend at the colour thumb, with the alpha of the alpha thumb. */
    private int getColor() {
        // This is private here, while the library's getColor is public, so callers get the colour
        // only through the listener.
        float t = (float) colorBarPosition / maxPosition * (colorSeeds.length - 1);
        int index = Math.min((int) t, colorSeeds.length - 1);
        int next = Math.min(index + 1, colorSeeds.length - 1);
        float f = t - index;
        int from = colorSeeds[index];
        int to = colorSeeds[next];
        int alpha = showAlphaBar ? 255 - alphaBarPosition : 255;
        return Color.argb(alpha,
                mix(Color.red(from), Color.red(to), f),
                mix(Color.green(from), Color.green(to), f),
                mix(Color.blue(from), Color.blue(to), f));
    }

    private static int mix(int from, int to, float f) {
        return Math.round(from + (to - from) * f);
    }

    private float barLeft() {
        return getPaddingLeft() + thumbHeight / 2;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbHeight / 2;
    }

    private float colorBarCenterY() {
        return getPaddingTop() + thumbHeight / 2;
    }

    private float alphaBarCenterY() {
        return colorBarCenterY() + thumbHeight + barMargin;
    }

    private float positionToX(int position, int max) {
        return barLeft() + (barRight() - barLeft()) * position / max;
    }

    private int xToPosition(float x, int max) {
        float width = barRight() - barLeft();
        float fraction = width > 0 ? (x - barLeft()) / width : 0f;
        return Math.round(Math.max(0f, Math.min(1f, fraction)) * max);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rows = showAlphaBar ? 2 : 1;
        float height = getPaddingTop() + getPaddingBottom() + rows * thumbHeight + (rows - 1) * barMargin;
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize((int) Math.ceil(height), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = barLeft();
        float right = barRight();
        if (right <= left) {
            return;
        }
        float y = colorBarCenterY();
        barPaint.setShader(new LinearGradient(left, 0, right, 0, colorSeeds, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(left, y - barHeight / 2, right, y + barHeight / 2), barHeight / 2, barHeight / 2, barPaint);
        int color = getColor();
        drawThumb(canvas, positionToX(colorBarPosition, maxPosition), y, color | 0xFF000000);
        if (showAlphaBar) {
            float alphaY = alphaBarCenterY();
            int opaque = color | 0xFF000000;
            barPaint.setShader(new LinearGradient(left, 0, right, 0, opaque, opaque & 0x00FFFFFF, Shader.TileMode.CLAMP));
            canvas.drawRoundRect(new RectF(left, alphaY - barHeight / 2, right, alphaY + barHeight / 2), barHeight / 2, barHeight / 2, barPaint);
            drawThumb(canvas, positionToX(alphaBarPosition, ALPHA_MAX_POSITION), alphaY, color);
        }
    }

    private void drawThumb(Canvas canvas, float x, float y, int color) {
        thumbPaint.setColor(color);
        float radius = thumbHeight / 2 - thumbBorderPaint.getStrokeWidth();
        canvas.drawCircle(x, y, radius, thumbPaint);
        canvas.drawCircle(x, y, radius, thumbBorderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The nearer bar's row takes the touch.
                touchedBar = showAlphaBar && event.getY() > (colorBarCenterY() + alphaBarCenterY()) / 2 ? 2 : 1;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                moveThumb(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (touchedBar != 0) {
                    moveThumb(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchedBar = 0;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void moveThumb(float x) {
        if (touchedBar == 2) {
            alphaBarPosition = xToPosition(x, ALPHA_MAX_POSITION);
        } else {
            colorBarPosition = xToPosition(x, maxPosition);
        }
        invalidate();
        if (onColorChangeListener != null) {
            onColorChangeListener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
        }
    }
}
