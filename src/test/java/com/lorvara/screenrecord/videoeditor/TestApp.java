/*
 * Restores the app's process-wide state before each test's application starts, since the sandbox
 * keeps statics from earlier tests. onCreate clears the singletons, disposes and empties the RxBus
 * subscriptions and resets the interstitial fields before MyApplication.onCreate runs. After that
 * it points the utilities' stored application references at the new instance. The three helpers
 * below read, set or force-write static fields; any reflection failure becomes an AssertionError
 * that fails the test.
 */
package com.lorvara.screenrecord.videoeditor;

import com.lorvara.screenrecord.videoeditor.base.BaseAdActivity;
import com.lorvara.screenrecord.videoeditor.util.AppContext;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;
import com.lorvara.screenrecord.videoeditor.util.ResourceHelper;
import com.lorvara.screenrecord.videoeditor.util.RxBus;
import com.lorvara.screenrecord.videoeditor.util.VideoInfoLoader;

import java.lang.reflect.Field;
import java.util.Map;

import io.reactivex.disposables.CompositeDisposable;

/**
 * The app under Robolectric: statics outlive a test in the same sandbox, so they are reset before
 * MyApplication starts again for the next test.
 */
public class TestApp extends MyApplication {
    @Override
    public void onCreate() {
        // Both singletons are nulled, so super.onCreate builds new ones instead of reusing those
        // of an earlier test.
        reset(AnalyticsTrackers.class, "sInstance", null);
        reset(AppContext.class, "instance", null);
        // Each composite is disposed so that subscribers from earlier tests stop receiving events;
        // the map is then emptied so none of them is used again.
        Map<?, ?> owners = (Map<?, ?>) get(RxBus.class, "disposables");
        for (Object composite : owners.values()) {
            ((CompositeDisposable) composite).dispose();
        }
        owners.clear();
        BaseAdActivity.interstitialAd = null;
        BaseAdActivity.interstitialLoading = false;
        // These interstitial fields are set back to the start values used here, matching a newly
        // started process.
        BaseAdActivity.interstitialCounter = 60;
        // This runs after the resets, so the application starts on cleared state.
        super.onCreate();
        // The utilities keep the first Application in static finals; point them at this one.
        rebind(IntentUtil.class, "appContext", this);
        rebind(FileUtil.class, "appContext", this);
        rebind(VideoInfoLoader.class, "appContext", this);
        rebind(ResourceHelper.class, "appContext", AppContext.getInstance());
    }

    /**
     * Field.set cannot change a static final, even after setAccessible, so the value is written
     * straight into the static field's storage through sun.misc.Unsafe.
     */
    private static void rebind(Class<?> type, String name, Object value) {
        try {
            Field unsafeField = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
            unsafeField.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
            Field field = type.getDeclaredField(name);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Reads a static field, private or not.
     */
    static Object get(Class<?> type, String name) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a static field that is not final; static finals need rebind.
     */
    static void reset(Class<?> type, String name, Object value) {
        try {
            Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
