package b.a.a.a.a;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Stand-in for the FloatingView library's manager (named as the code names it). a(View, a_2) puts
 * the view in a draggable overlay window and returns it; while it is dragged a trash target shows
 * at the bottom centre (c = its image, d = its image while the finger is over it). Released over
 * the trash, the bubble is removed and the listener's e() is called; released elsewhere it snaps
 * to the nearer side edge and the listener's a(false, x, y) is called. a(menu) attaches a menu
 * that is closed when the bubble is dragged, hidden or removed. b = hide, c = show, d = remove all,
 * e = remove at once.
 */
public class c_2 {

    /**
     * Options: b = margin past the screen edge, c = start x, d = start y.
     */
    public static class a_2 {
        public int b;
        public int c;
        public int d;
    }

    private final WindowManager windowManager;
    private final b_2 listener;
    private final ImageView trash;
    private final WindowManager.LayoutParams trashParams;
    private final Context context;
    private int fixedTrashImage;
    private int actionTrashImage;
    private b.a.a.a.a.a_2 floatingView;
    private com.c.a.a.a_2 menu;
    private int overMargin;
    private boolean trashShown;
    private boolean overTrash;

    public c_2(Context context, b_2 listener) {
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

    public void c(int resId) {
        fixedTrashImage = resId;
    }

    public void d(int resId) {
        actionTrashImage = resId;
    }

    public b.a.a.a.a.a_2 a(View view, a_2 options) {
        floatingView = new b.a.a.a.a.a_2(context, this);
        floatingView.addView(view);
        overMargin = options.b;
        floatingView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        WindowManager.LayoutParams params = floatingView.getWindowLayoutParams();
        params.x = options.c;
        params.y = options.d;
        keepInScreen(params, floatingView.getMeasuredWidth(), floatingView.getMeasuredHeight());
        windowManager.addView(floatingView, params);
        return floatingView;
    }

    public void a(com.c.a.a.a_2 menu) {
        this.menu = menu;
    }

    public void b() {
        closeMenu();
        if (floatingView != null) {
            floatingView.setVisibility(View.GONE);
        }
    }

    public void c() {
        if (floatingView != null) {
            floatingView.setVisibility(View.VISIBLE);
        }
    }

    public void d() {
        remove(false);
    }

    public void e() {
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

    void onDrag(b.a.a.a.a.a_2 view, float rawX, float rawY) {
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

    void onDragEnd(b.a.a.a.a.a_2 view) {
        hideTrash(false);
        if (overTrash) {
            overTrash = false;
            remove(false);
            listener.e();
            return;
        }
        WindowManager.LayoutParams params = view.getWindowLayoutParams();
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.x = params.x + view.getWidth() / 2 < metrics.widthPixels / 2 ? -overMargin
                : metrics.widthPixels - view.getWidth() + overMargin;
        keepInScreen(params, view.getWidth(), view.getHeight());
        windowManager.updateViewLayout(view, params);
        listener.a(false, params.x, params.y);
    }

    private void keepInScreen(WindowManager.LayoutParams params, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        params.x = Math.max(-overMargin, Math.min(params.x, metrics.widthPixels - width + overMargin));
        params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - height));
    }

    private void closeMenu() {
        if (menu != null) {
            menu.b(false);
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
