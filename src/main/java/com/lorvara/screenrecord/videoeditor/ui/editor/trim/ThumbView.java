/*
 * A fixed-width slider handle that switches between a normal and a pressed background drawable.
 * Its measured width is forced to the width it was given and its height to the height the parent
 * offers, and both drawables are sized to match. containsPoint widens the hit area by a 15 dp slop
 * so that a touch near the thumb still counts. offset is only stored here, for callers to read
 * back.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.trim;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

@SuppressLint("ViewConstructor")
class ThumbView extends View {

    private int width;
    private boolean pressed;
    private Drawable pressedBackground;
    private Drawable normalBackground;
    private final int touchSlop;
    private int offset;

    public ThumbView(Context context, int width, boolean pressed, Drawable normalBackground, Drawable pressedBackground) {
        super(context);
        this.width = width;
        this.normalBackground = normalBackground;
        this.pressedBackground = pressedBackground;
        // 15 dp converted to pixels for the current screen density, for example 30 px at density
        // 2.0.
        touchSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics());

        if (pressed) {
            setBackgroundDrawable(this.pressedBackground);
        } else {
            setBackgroundDrawable(this.normalBackground);
        }
    }

    public int getOffset() {
        return offset;
    }

    /**
     * Takes effect on the next measure pass, since only onMeasure reads this value.
     */
    public void setWidth(int width) {
        this.width = width;
    }

    public boolean containsPoint(int x, int y) {
        Rect bounds = new Rect();
        // Hit rect in the parent's coordinates, grown by the slop on all four sides: a thumb
        // spanning x 100 to 120 with a 30 px slop accepts x from 70 to 150.
        getHitRect(bounds);
        bounds.left -= touchSlop;
        bounds.right += touchSlop;
        bounds.top -= touchSlop;
        bounds.bottom += touchSlop;
        return bounds.contains(x, y);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public boolean isPressed() {
        return pressed;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(
                        MeasureSpec.getSize(heightMeasureSpec),
                        MeasureSpec.EXACTLY
                )
        );

        normalBackground.setBounds(0, 0, width, getMeasuredHeight());
        pressedBackground.setBounds(0, 0, width, getMeasuredHeight());
    }

    @Override
    public void setPressed(boolean pressed) {
        this.pressed = pressed;
        if (pressed) {
            setBackgroundDrawable(pressedBackground);
        } else {
            setBackgroundDrawable(normalBackground);
        }
    }
}
