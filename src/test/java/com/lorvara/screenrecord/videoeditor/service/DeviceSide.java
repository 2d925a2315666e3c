package com.lorvara.screenrecord.videoeditor.service;

import android.compat.Compatibility;
import android.content.Intent;
import android.hardware.display.DisplayManagerGlobal;
import android.hardware.display.IDisplayManager;
import android.hardware.display.VirtualDisplayConfig;
import android.media.projection.IMediaProjection;
import android.os.Binder;
import android.view.Surface;

import org.junit.rules.ExternalResource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device's side of a screen capture, which the host lacks (it has no projection service): the
 * consent result the system returns for a granted capture request, which carries the projection
 * token. The surfaces the app gives the display service (the screen goes into them on a device)
 * are noted. The app's own classes all run as they are.
 */
public class DeviceSide extends ExternalResource {
    /** Change MEDIA_PROJECTION_REQUIRES_CALLBACK: applies from API 34; the app targets 23. */
    private static final long REQUIRES_CALLBACK = 269849258L;
    /** What the system's projection token was asked, in order. */
    public final List<String> projectionCalls = new ArrayList<>();
    /** The surfaces of the virtual displays the app created, in order. */
    public final List<Surface> surfaces = new ArrayList<>();
    private Object displayService;

    @Override
    protected void before() {
        // The host enables every compatibility change; a device applies this one by target SDK.
        Compatibility.setOverrides(new Compatibility.ChangeConfig(Collections.<Long>emptySet(),
                Collections.singleton(REQUIRES_CALLBACK)));
        // Every call goes on to the host's display service; the surfaces are noted on the way.
        final Object global = DisplayManagerGlobal.getInstance();
        displayService = ReflectionHelpers.getField(global, "mDm");
        ReflectionHelpers.setField(global, "mDm", Proxy.newProxyInstance(IDisplayManager.class.getClassLoader(),
                new Class<?>[]{IDisplayManager.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("createVirtualDisplay") && args[0] instanceof VirtualDisplayConfig) {
                        surfaces.add(((VirtualDisplayConfig) args[0]).getSurface());
                    }
                    try {
                        return method.invoke(displayService, args);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                }));
    }

    @Override
    protected void after() {
        ReflectionHelpers.setField(DisplayManagerGlobal.getInstance(), "mDm", displayService);
        Compatibility.clearOverrides();
    }

    /** The result data of a granted screen-capture request. */
    public Intent consent() {
        final Binder token = new Binder();
        IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(IMediaProjection.class.getClassLoader(),
                new Class<?>[]{IMediaProjection.class}, (proxy, method, args) -> {
                    if (method.getName().equals("asBinder")) {
                        return token;
                    }
                    projectionCalls.add(method.getName());
                    Class<?> type = method.getReturnType();
                    if (type == boolean.class) {
                        return true; // valid, may project video and audio
                    }
                    return type == int.class ? (Object) (args != null ? (Integer) args[0] : 0) : null;
                });
        token.attachInterface(projection, IMediaProjection.class.getName());
        return new Intent().putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", token);
    }
}
