/*
 * Both touch hooks pass each event to track: a down saves the raw pointer and window position, and
 * a move past the touch slop starts dragging, which sets params.x/y to the saved position plus the
 * pointer offset. Intercepting then hands the rest of the gesture to onTouchEvent, where up or
 * cancel ends the drag.
 */
package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

/**
 * Stand-in for the FloatingView library's floating view: the overlay window holding the bubble
 * content. A tap reaches the content's click listener; a move beyond the touch slop drags the
 * window and is reported to its FloatingViewManager. Window coordinates are from the top left.
 */
public class FloatingView extends FrameLayout {
    private final FloatingViewManager manager;
    private final WindowManager.LayoutParams params;
    private final int touchSlop;
    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    FloatingView(Context context, FloatingViewManager manager) {
        super(context);
        this.manager = manager;
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        params = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.LEFT;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return params;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        track(event);
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        track(event);
        int action = event.getActionMasked();
        if (dragging && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            dragging = false;
            manager.onDragEnd(this);
        }
        return true;
    }

    private void track(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downX = params.x;
                downY = params.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                    manager.onDragStart();
                }
                if (dragging) {
                    params.x = downX + (int) dx;
                    params.y = downY + (int) dy;
                    manager.onDrag(this, event.getRawX(), event.getRawY());
                }
                break;
            default:
                break;
        }
    }
}
