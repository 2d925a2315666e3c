package com.c.a.a;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the circular floating action menu (named as the code names it). Opening puts each
 * sub-action view in its own window on an arc of the given radius around the centre of the attached
 * view; angles are degrees clockwise from the right (a = start angle, b = end angle, default 180 to
 * 270). c(int) moves the centre of the next opening by a vertical offset (the attached window was
 * just moved), c(boolean) toggles, b(boolean) closes. b_2 is its builder: a(View, w, h) adds a
 * sub-action view of that size, a(View) attaches, a(int) radius, a(boolean) system overlay windows
 * (otherwise panels over the attached view's window), a() builds.
 */
public class a_2 {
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

    a_2(Context context, View attachView, List<View> items, List<int[]> sizes, int radius, boolean systemOverlay) {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.attachView = attachView;
        this.items = items;
        this.sizes = sizes;
        this.radius = radius;
        this.systemOverlay = systemOverlay;
    }

    public void a(int angle) {
        startAngle = angle;
    }

    public void b(int angle) {
        endAngle = angle;
    }

    public void c(int offset) {
        offsetY += offset;
    }

    public void c(boolean animated) {
        if (open) {
            b(animated);
        } else {
            open();
        }
    }

    public void b(boolean animated) {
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

    public static class b_2 {
        private final Context context;
        private final List<View> items = new ArrayList<>();
        private final List<int[]> sizes = new ArrayList<>();
        private View attachView;
        private int radius;
        private boolean systemOverlay;

        public b_2(Context context) {
            this.context = context;
        }

        public b_2 a(View item, int width, int height) {
            items.add(item);
            sizes.add(new int[]{width, height});
            return this;
        }

        public b_2 a(View attachView) {
            this.attachView = attachView;
            return this;
        }

        public b_2 a(int radius) {
            this.radius = radius;
            return this;
        }

        public b_2 a(boolean systemOverlay) {
            this.systemOverlay = systemOverlay;
            return this;
        }

        public a_2 a() {
            return new a_2(context, attachView, items, sizes, radius, systemOverlay);
        }
    }
}
