/*
 * Starts the app in Robolectric the way a launcher would and saves a picture of the screen it ends
 * on. It builds the launch intent from the manifest, runs that activity through setup and idles
 * the main looper so that posted work finishes. It then follows every activity started inside the
 * app's own package in turn, until none is left. Finally it draws the last activity's window into
 * a bitmap and writes it as a PNG.
 */
package com.lorvara.screenrecord.videoeditor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as a device launcher does: the manifest's launcher intent (or -Daction=...) goes
 * to the launcher activity; the screen that activity opens comes up and is saved as
 * target/launch.png. Run with: mvn -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Makes every overlay-permission check report granted, so the app takes the path it would
        // take with the permission.
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A -Daction property replaces the intent's action, so another entry action of the same
        // launcher activity can be tried.
        if (System.getProperty("action") != null) {
            intent.setAction(System.getProperty("action"));
        }
        Class<?> launcher = Class.forName(intent.getComponent().getClassName());
        // setup runs the activity through create, start, resume and becoming visible.
        Activity activity = Robolectric.buildActivity(launcher.asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened;
        // Each pass takes the next intent that has been started; the loop ends when there is none,
        // when it has no component, or when it targets another package. Each activity it builds
        // becomes the one saved.
        while ((opened = shadowOf(app).getNextStartedActivity()) != null && opened.getComponent() != null
                && opened.getComponent().getPackageName().equals(app.getPackageName())) {
            activity = Robolectric.buildActivity(Class.forName(opened.getComponent().getClassName())
                    .asSubclass(Activity.class), opened).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Under the qualifiers above, a 360x640 dp screen at xhdpi (2x) gives a 720x1280 pixel
        // decor view.
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist.
        File png = new File("target/launch.png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen of " + activity.getClass().getName() + " saved to " + png.getAbsolutePath());
    }
}
