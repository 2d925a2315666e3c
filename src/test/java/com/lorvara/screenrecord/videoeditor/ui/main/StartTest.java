/*
 * Follows a cold start from the launcher. The test grants overlay permission and launches the
 * package's launch intent, which resolves to ProxyActivity. That activity starts the controller
 * service with action "start" and opens the settings screen. The test then builds that screen from
 * the recorded intent and checks its four tabs with the first one selected.
 */
package com.lorvara.screenrecord.videoeditor.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.service.controller.ControllerService;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void theLauncherStartsTheControllerAndOpensTheMainScreenWithItsTabs() {
        // Overlay drawing is granted before launch.
        ShadowSettings.setCanDrawOverlays(true);
        Application app = RuntimeEnvironment.getApplication();
        // The launcher's entry point for this package is ProxyActivity.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(ProxyActivity.class.getName(), launch.getComponent().getClassName());

        Robolectric.buildActivity(ProxyActivity.class, launch).setup();

        // The service start is checked first, then the started activity.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(ControllerService.class.getName(), service.getComponent().getClassName());
        assertEquals("start", service.getAction());
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), opened.getComponent().getClassName());

        // The settings screen is built from the intent the proxy actually sent.
        SettingsActivity main = Robolectric.buildActivity(SettingsActivity.class, opened).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.viewpager)).getCurrentItem());
    }
}
