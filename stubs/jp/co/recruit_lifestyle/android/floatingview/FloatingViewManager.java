package jp.co.recruit_lifestyle.android.floatingview;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;

/**
 * Stand-in for the FloatingView library's manager. addViewToWindow(View, Options) puts the view in
 * a draggable overlay window and returns it; while it is dragged a trash target shows at the
 * bottom centre (setFixedTrashIconImage = its image, setActionTrashIconImage = its image while the
 * finger is over it). Released over the trash, the bubble is removed and the listener's
 * onFinishFloatingView() is called; released elsewhere it snaps to the nearer side edge and the
 * listener's onTouchFinished(false, x, y) is called. setActionMenu attaches a menu that is closed when the
 * bubble is dragged, hidden or removed. removeAllViewToWindowNow removes it at once.
 */
public class FloatingViewManager {

    /**
     * Options: overMargin = margin past the screen edge, floatingViewX = start x,
     * floatingViewY = start y.
     */
    public static class Options {
        public int overMargin;
        public int floatingViewX;
        public int floatingViewY;
    }

    private final WindowManager windowManager;
    private final FloatingViewListener listener;
    private final ImageView trash;
    private final WindowManager.LayoutParams trashParams;
    private final Context context;
    private int fixedTrashImage;
    private int actionTrashImage;
    private FloatingView floatingView;
    private FloatingActionMenu menu;
    private int overMargin;
    private boolean trashShown;
    private boolean overTrash;

    public FloatingViewManager(Context context, FloatingViewListener listener) {
        this.context = context;
        this.listener = listener;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        trash = new ImageView(context);
        trashParams = new WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        trashParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        trashParams.y = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void setFixedTrashIconImage(int resId) {
        fixedTrashImage = resId;
    }

    public void setActionTrashIconImage(int resId) {
        actionTrashImage = resId;
    }

    public FloatingView addViewToWindow(View view, Options options) {
        // Each call replaces the single tracked view, so this manager no longer moves, hides or
        // removes an earlier bubble's window; the library keeps a list of floating views, and its
        // removeAllViewToWindow removes every one.
        floatingView = new FloatingView(context, this);
        floatingView.addView(view);
        overMargin = options.overMargin;
        floatingView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        WindowManager.LayoutParams params = floatingView.getWindowLayoutParams();
        params.x = options.floatingViewX;
        params.y = options.floatingViewY;
        keepInScreen(params, floatingView.getMeasuredWidth(), floatingView.getMeasuredHeight());
        windowManager.addView(floatingView, params);
        return floatingView;
    }

    public void setActionMenu(FloatingActionMenu menu) {
        this.menu = menu;
    }

    public void hide() {
        closeMenu();
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
        }
    }

    public void show() {
        if (floatingView != null) {
            floatingView.setVisibility(View.VISIBLE);
        }
    }

    public void removeAllViewToWindow() {
        remove(false);
    }

    public void removeAllViewToWindowNow() {
        remove(true);
    }

    void onDragStart() {
        closeMenu();
        trash.setImageResource(fixedTrashImage);
        overTrash = false;
        if (!trashShown) {
            windowManager.addView(trash, trashParams);
            trashShown = true;
        }
    }

    void onDrag(FloatingView view, float rawX, float rawY) {
        windowManager.updateViewLayout(view, view.getWindowLayoutParams());
        int[] location = new int[2];
        trash.getLocationOnScreen(location);
        // The finger counts as over the trash within one trash size around it.
        int w = trash.getWidth(), h = trash.getHeight();
        boolean over = rawX >= location[0] - w && rawX <= location[0] + 2 * w
                && rawY >= location[1] - h && rawY <= location[1] + 2 * h;
        if (over != overTrash) {
            overTrash = over;
            trash.setImageResource(over ? actionTrashImage : fixedTrashImage);
        }
    }

    void onDragEnd(FloatingView view) {
        hideTrash(false);
        // A drop on the trash calls only onFinishFloatingView here, while the library also calls
        // onTouchFinished with isFinishing set to true.
        if (overTrash) {
            overTrash = false;
            remove(false);
            listener.onFinishFloatingView();
            return;
        }
        WindowManager.LayoutParams params = view.getWindowLayoutParams();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The bubble jumps straight to the nearer side edge, while the library animates this move.
        params.x = params.x + view.getWidth() / 2 < metrics.widthPixels / 2 ? -overMargin
                : metrics.widthPixels - view.getWidth() + overMargin;
        keepInScreen(params, view.getWidth(), view.getHeight());
        windowManager.updateViewLayout(view, params);
        listener.onTouchFinished(false, params.x, params.y);
    }

    private void keepInScreen(WindowManager.LayoutParams params, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.x = Math.max(-overMargin, Math.min(params.x, metrics.widthPixels - width + overMargin));
        params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - height));
    }

    private void closeMenu() {
        if (menu != null) {
            menu.close(false);
        }
    }

    private void hideTrash(boolean immediate) {
        if (trashShown) {
            trashShown = false;
            if (immediate) {
                windowManager.removeViewImmediate(trash);
            } else {
                windowManager.removeView(trash);
            }
        }
    }

    private void remove(boolean immediate) {
        closeMenu();
        hideTrash(immediate);
        if (floatingView != null) {
            if (immediate) {
                windowManager.removeViewImmediate(floatingView);
            } else {
                windowManager.removeView(floatingView);
            }
            floatingView = null;
        }
    }
}
