/*
 * Draws a strip of video thumbnails side by side across the view's width, each scaled to one tenth
 * of that width and the full height. Frames are handed in through setFrames, which triggers a
 * redraw. Layout sets the width, height and per-frame width that drawing uses, and every measure
 * pass resets the paint and position before onDraw runs.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class SlideView extends View {

    private Paint paint;
    private List<Bitmap> frames = new ArrayList<>();
    private int width;
    private int height;
    private int frameWidth;
    private int position;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void initialize() {
        paint = new Paint();
        position = 0;
        if (frames == null) {
            frames = new ArrayList<>();
        }
    }

    /**
     * Takes the frame count from this view's own list but reads the bitmaps from the frames
     * argument. Each bitmap is rescaled on every draw and placed at x = frameWidth * i, so with
     * frameWidth 108 the fourth frame starts at 324.
     */
    void drawFrames(Canvas canvas, int position, List<Bitmap> frames, Paint p){
        if (this.frames == null || this.frames.size() <= 0) {
            return;
        }
        for (int i = 0; i < this.frames.size(); i++) {
            Bitmap frame = Bitmap.createScaledBitmap(frames.get(i), frameWidth, height, false);
            canvas.drawBitmap(frame, frameWidth * i, 0, p);
        }
    }

    /**
     * The bitmaps are copied into this view's own list, which exists from construction, so the
     * frames may arrive before the first measure pass.
     */
    public void setFrames(List<Bitmap> bitmaps) {
        frames.clear();
        frames.addAll(bitmaps);
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        // position is private and every measure pass resets it to 0, so the 0 to 9 check passes
        // once any frame has been set.
        if (frames.size() > 0 && position >= 0 && position <= 9) {
            drawFrames(canvas, position, this.frames, paint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        height = getHeight();
        width = getWidth();
        // One tenth of the width, truncated: a 1080 px wide view gives 108 px per frame, so ten
        // frames fill it.
        frameWidth = (int) (width * 1f / 10);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        initialize();
    }
}
