package com.oguzdev.circularfloatingactionmenu.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the circular floating action menu. Opening puts each sub-action view in its own
 * window on an arc of the given radius around the centre of the attached view; angles are degrees
 * clockwise from the right (setStartAngle, setEndAngle, default 180 to 270). moveCenterBy(int) moves
 * the centre of the next opening by a vertical offset (the attached window was just moved), toggle
 * opens or closes, close closes. Builder: addSubActionView(View, w, h) adds a sub-action view of
 * that size, attachTo attaches, setRadius, setSystemOverlay (system overlay windows, otherwise
 * panels over the attached view's window), build.
 */
public class FloatingActionMenu {
    private final WindowManager windowManager;
    private final View attachView;
    private final List<View> items;
    private final List<int[]> sizes;
    private final int radius;
    private final boolean systemOverlay;
    private int startAngle = 180;
    private int endAngle = 270;
    private int offsetY;
    private boolean open;

    FloatingActionMenu(Context context, View attachView, List<View> items, List<int[]> sizes, int radius, boolean systemOverlay) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.attachView = attachView;
        this.items = items;
        this.sizes = sizes;
        this.radius = radius;
        this.systemOverlay = systemOverlay;
    }

    public void setStartAngle(int angle) {
        startAngle = angle;
    }

    public void setEndAngle(int angle) {
        endAngle = angle;
    }

    public void moveCenterBy(int offset) {
        offsetY += offset;
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open();
        }
    }

    public void close(boolean animated) {
        if (open) {
            open = false;
            for (View item : items) {
                windowManager.removeView(item);
            }
        }
    }

    private void open() {
        int[] location = new int[2];
        attachView.getLocationOnScreen(location);
        int centerX = location[0] + attachView.getWidth() / 2;
        int centerY = location[1] + attachView.getHeight() / 2 + offsetY;
        offsetY = 0;
        int count = items.size();
        // A full circle spreads the items over count steps, an arc puts the first and the last on
        // its ends.
        int steps = Math.abs(endAngle - startAngle) >= 360 || count == 1 ? count : count - 1;
        for (int i = 0; i < count; i++) {
            double angle = Math.toRadians(startAngle + (endAngle - startAngle) * i / (double) steps);
            int[] size = sizes.get(i);
            WindowManager.LayoutParams params = new WindowManager.LayoutParams(size[0], size[1],
                    systemOverlay ? WindowManager.LayoutParams.TYPE_SYSTEM_ALERT : WindowManager.LayoutParams.TYPE_APPLICATION_PANEL,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.x = centerX + (int) Math.round(radius * Math.cos(angle)) - size[0] / 2;
            params.y = centerY + (int) Math.round(radius * Math.sin(angle)) - size[1] / 2;
            if (!systemOverlay) {
                params.token = attachView.getWindowToken();
            }
            windowManager.addView(items.get(i), params);
        }
        open = true;
    }

    public static class Builder {
        private final Context context;
        private final List<View> items = new ArrayList<>();
        private final List<int[]> sizes = new ArrayList<>();
        private View attachView;
        private int radius;
        private boolean systemOverlay;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addSubActionView(View item, int width, int height) {
            items.add(item);
            sizes.add(new int[]{width, height});
            return this;
        }

        public Builder attachTo(View attachView) {
            this.attachView = attachView;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder setSystemOverlay(boolean systemOverlay) {
            this.systemOverlay = systemOverlay;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(context, attachView, items, sizes, radius, systemOverlay);
        }
    }
}
