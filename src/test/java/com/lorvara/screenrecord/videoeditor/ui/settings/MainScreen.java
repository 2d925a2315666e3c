package com.lorvara.screenrecord.videoeditor.ui.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.ui.main.ProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;

/** The main screen as the app opens it: the launcher starts ProxyActivity, which opens SettingsActivity. */
public final class MainScreen {
    private MainScreen() {
    }

    public static ActivityController<SettingsActivity> launch() {
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(ProxyActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup();
        Intent opened = shadowOf(app).getNextStartedActivity();
        ActivityController<SettingsActivity> main = Robolectric.buildActivity(SettingsActivity.class, opened).setup();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** Waits until the list holds n rows and has laid them out. */
    static void awaitRows(final RecyclerView list, final int n) throws Exception {
        TestMedia.await(() -> list.getAdapter().getItemCount() == n
                && !list.hasPendingAdapterUpdates() && !list.isLayoutRequested());
    }

    /** The row's view with the given id, row index in list order. */
    static View row(RecyclerView list, int index, int id) {
        View row = list.findViewHolderForAdapterPosition(index).itemView;
        return id == 0 ? row : row.findViewById(id);
    }

    /** Selects the tab as a tap on it does. */
    public static void tab(SettingsActivity main, int index) {
        ((TabLayout) main.findViewById(R.id.tabs)).getTabAt(index).select();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longPress(View view) {
        view.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks, then idles so that the debounced ButterKnife click accepts the next one. */
    public static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
