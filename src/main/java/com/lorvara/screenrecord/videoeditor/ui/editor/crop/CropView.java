/*
 * Holds the crop rectangle as four fractions of the view, which onDraw, the touch handling and the
 * public getters all read. An ACTION_DOWN picks a drag mode through hitTest, and each ACTION_MOVE
 * then applies it through moveBy or resizeTo before redrawing. Both keep the rectangle inside the
 * view. setAspectRatio and onSizeChanged refit a fixed ratio through fitAspectRatio. The getters
 * return the origin and size as fractions, not pixels.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop overlay laid over the video. It dims everything outside the crop rectangle and frames
 * it. The rectangle is dragged from inside and resized by its corners (and, with a free ratio, by
 * its edges). It is kept as fractions of the view, the full frame until the user changes it.
 */
public class CropView extends View {

    /**
     * Drag modes. The four edges are separate bits, so a corner is two of them ORed together, e.g.
     * LEFT|TOP is 6; MOVE is never combined with an edge.
     */
    private static final int NONE = 0;
    private static final int MOVE = 1;
    private static final int LEFT = 2;
    private static final int TOP = 4;
    private static final int RIGHT = 8;
    private static final int BOTTOM = 16;

    // The rectangle as fractions of the view: 0,0,1,1 is the full frame.
    private float leftRate = 0f;
    private float topRate = 0f;
    private float rightRate = 1f;
    private float bottomRate = 1f;

    // 0,0 means a free ratio.
    private int aspectWidth;
    private int aspectHeight;

    private final Paint maskPaint;
    private final Paint borderPaint;
    private final Paint handlePaint;
    /**
     * touchSlop is how far from an edge a touch still grabs it, minSize is the smallest side a
     * resize allows, and handleSize is the side of the corner squares, all in pixels.
     */
    private final float touchSlop;
    private final float minSize;
    private final float handleSize;

    /**
     * Set on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL; lastX and lastY hold the
     * previous touch point so moves can use deltas.
     */
    private int dragMode = NONE;
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = dp(24);
        minSize = dp(48);
        handleSize = dp(12);

        maskPaint = new Paint();
        // Black with alpha 0x99, about 60% opacity, so the video stays visible under the dimmed
        // area.
        maskPaint.setColor(0x99000000);
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(dp(2));
        handlePaint = new Paint();
        handlePaint.setColor(Color.WHITE);
    }

    /**
     * Converts density-independent pixels to pixels, e.g. 24 becomes 48 on a display with density
     * 2.
     */
    private float dp(int value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * Sets the ratio width:height of the crop rectangle, e.g. 16,9; 0,0 frees it. A fixed ratio
     * gives the largest rectangle of that ratio, centred in the view.
     */
    public void setAspectRatio(int width, int height) {
        aspectWidth = width;
        aspectHeight = height;
        fitAspectRatio();
        invalidate();
    }

    private boolean hasAspectRatio() {
        return aspectWidth > 0 && aspectHeight > 0;
    }

    /**
     * Works only once the view has a size; before layout getWidth() is 0 and nothing changes, and
     * onSizeChanged calls this again. With a free ratio the current fractions stay. Example: a
     * 1080x1920 view at 16:9 gives width 1080 and height 607.5, so left 0, right 1, top about
     * 0.342 and bottom about 0.658.
     */
    private void fitAspectRatio() {
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (!hasAspectRatio() || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        float width = viewWidth;
        float height = width * aspectHeight / aspectWidth;
        // The full width would be too tall, so the height is fitted instead: a 1080x600 view at
        // 16:9 needs 607.5, so the height becomes 600 and the width 1066.7, leaving a margin of
        // about 6.7 px on each side.
        if (height > viewHeight) {
            height = viewHeight;
            width = height * aspectWidth / aspectHeight;
        }
        leftRate = (viewWidth - width) / 2 / viewWidth;
        rightRate = leftRate + width / viewWidth;
        topRate = (viewHeight - height) / 2 / viewHeight;
        bottomRate = topRate + height / viewHeight;
    }

    public float getXRate() {
        return leftRate;
    }

    public float getYRate() {
        return topRate;
    }

    public float getWidthRate() {
        return rightRate - leftRate;
    }

    public float getHeightRate() {
        return bottomRate - topRate;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fractions stay; a fixed ratio is fitted again to the new shape.
        fitAspectRatio();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is drawn as four bands: full-width top and bottom, and the sides only between
        // them. No area is painted twice, so the dimming stays even.
        int width = getWidth();
        int height = getHeight();
        float left = leftRate * width;
        float top = topRate * height;
        float right = rightRate * width;
        float bottom = bottomRate * height;

        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, top, left, bottom, maskPaint);
        canvas.drawRect(right, top, width, bottom, maskPaint);

        canvas.drawRect(left, top, right, bottom, borderPaint);
        // Each handle is centred on its corner, half inside and half outside the frame.
        float half = handleSize / 2;
        canvas.drawRect(left - half, top - half, left + half, top + half, handlePaint);
        canvas.drawRect(right - half, top - half, right + half, top + half, handlePaint);
        canvas.drawRect(left - half, bottom - half, left + half, bottom + half, handlePaint);
        canvas.drawRect(right - half, bottom - half, right + half, bottom + half, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Returning false on ACTION_DOWN leaves the gesture to views underneath, and this
                // view then gets no more events from it.
                dragMode = hitTest(x, y);
                if (dragMode == NONE) {
                    return false;
                }
                lastX = x;
                lastY = y;
                // Stops a parent container from taking the gesture over in the middle of a drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == NONE) {
                    return false;
                }
                // Moving uses the change since the last event; resizing uses the finger's absolute
                // position, because the grabbed edges follow the finger.
                if (dragMode == MOVE) {
                    moveBy(x - lastX, y - lastY);
                } else {
                    resizeTo(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean handled = dragMode != NONE;
                dragMode = NONE;
                return handled;
            default:
                // Other actions, such as extra pointers, are claimed only while a drag is active.
                return dragMode != NONE;
        }
    }

    /**
     * A corner (or, with a free ratio, an edge) near the touch resizes; a touch inside moves.
     */
    private int hitTest(float x, float y) {
        // Each edge has a band touchSlop wide around it, limited to the rectangle grown by
        // touchSlop. LEFT is tested before RIGHT, and TOP before BOTTOM, so in a rectangle
        // narrower than two slops the left or top edge wins.
        float left = leftRate * getWidth();
        float top = topRate * getHeight();
        float right = rightRate * getWidth();
        float bottom = bottomRate * getHeight();
        boolean withinY = y >= top - touchSlop && y <= bottom + touchSlop;
        boolean withinX = x >= left - touchSlop && x <= right + touchSlop;
        int mode = NONE;
        if (withinY && Math.abs(x - left) <= touchSlop) {
            mode |= LEFT;
        } else if (withinY && Math.abs(x - right) <= touchSlop) {
            mode |= RIGHT;
        }
        if (withinX && Math.abs(y - top) <= touchSlop) {
            mode |= TOP;
        } else if (withinX && Math.abs(y - bottom) <= touchSlop) {
            mode |= BOTTOM;
        }
        boolean corner = (mode & (LEFT | RIGHT)) != 0 && (mode & (TOP | BOTTOM)) != 0;
        // With a fixed ratio only corners resize. A lone edge hit then falls through, becoming
        // MOVE if it lies strictly inside and NONE otherwise.
        if (corner || (mode != NONE && !hasAspectRatio())) {
            return mode;
        }
        if (x > left && x < right && y > top && y < bottom) {
            return MOVE;
        }
        return NONE;
    }

    private void moveBy(float dx, float dy) {
        float width = getWidth();
        float height = getHeight();
        float rectWidth = (rightRate - leftRate) * width;
        float rectHeight = (bottomRate - topRate) * height;
        // Clamps the new left to 0 to width minus rectWidth, so the size never changes. Example:
        // in a view 1000 wide, a 400-wide rectangle at 550 moved by +100 stops at 600.
        float left = Math.max(0, Math.min(width - rectWidth, leftRate * width + dx));
        float top = Math.max(0, Math.min(height - rectHeight, topRate * height + dy));
        leftRate = left / width;
        rightRate = (left + rectWidth) / width;
        topRate = top / height;
        bottomRate = (top + rectHeight) / height;
    }

    private void resizeTo(float x, float y) {
        float width = getWidth();
        float height = getHeight();
        float left = leftRate * width;
        float top = topRate * height;
        float right = rightRate * width;
        float bottom = bottomRate * height;
        // Capped at the view size so the clamps below still leave a valid range in a very small
        // view.
        float minWidth = Math.min(minSize, width);
        float minHeight = Math.min(minSize, height);

        if (hasAspectRatio()) {
            // The opposite corner stays put; the size follows the finger and keeps the ratio.
            float anchorX = (dragMode & LEFT) != 0 ? right : left;
            float anchorY = (dragMode & TOP) != 0 ? bottom : top;
            float roomX = (dragMode & LEFT) != 0 ? anchorX : width - anchorX;
            float roomY = (dragMode & TOP) != 0 ? anchorY : height - anchorY;
            float ratio = (float) aspectHeight / aspectWidth;
            // Whichever axis the finger pulls further wins. Example: at 16:9 (ratio 0.5625),
            // anchor 0,0 and finger 300,270, 270/0.5625 = 480 beats 300, so the size becomes
            // 480x270.
            float newWidth = Math.max(Math.abs(x - anchorX), Math.abs(y - anchorY) / ratio);
            // Capped so that both the width and the derived height fit in the room.
            newWidth = Math.min(newWidth, Math.min(roomX, roomY / ratio));
            // The minSize floor never exceeds the room, so near a view edge the room limit wins
            // over the minimum.
            newWidth = Math.max(newWidth, Math.min(minWidth, Math.min(roomX, roomY / ratio)));
            float newHeight = newWidth * ratio;
            if ((dragMode & LEFT) != 0) {
                left = anchorX - newWidth;
            } else {
                right = anchorX + newWidth;
            }
            if ((dragMode & TOP) != 0) {
                top = anchorY - newHeight;
            } else {
                bottom = anchorY + newHeight;
            }
        } else {
            // With a free ratio each grabbed edge is clamped to the view and kept at least
            // minWidth or minHeight from the opposite edge.
            if ((dragMode & LEFT) != 0) {
                left = Math.max(0, Math.min(x, right - minWidth));
            } else if ((dragMode & RIGHT) != 0) {
                right = Math.min(width, Math.max(x, left + minWidth));
            }
            if ((dragMode & TOP) != 0) {
                top = Math.max(0, Math.min(y, bottom - minHeight));
            } else if ((dragMode & BOTTOM) != 0) {
                bottom = Math.min(height, Math.max(y, top + minHeight));
            }
        }
        // Converted back to fractions, so the rectangle keeps its relative place when the view is
        // resized.
        leftRate = left / width;
        topRate = top / height;
        rightRate = right / width;
        bottomRate = bottom / height;
    }
}
