package jp.co.recruit_lifestyle.android.floatingview;

/**
 * Stand-in for the FloatingView library's listener. onTouchFinished = a drag of the bubble ended
 * (isFinishing, x, y); onFinishFloatingView = the bubble was dropped on the trash and removed.
 */
public interface FloatingViewListener {
    void onTouchFinished(boolean isFinishing, int x, int y);

    void onFinishFloatingView();
}
