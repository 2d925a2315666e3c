/*
 * Reads resources and strings through the Context held by AppContext, fetched when this class
 * loads, so AppContext.init must come first.
 */
package com.lorvara.screenrecord.videoeditor.util;

import android.content.res.Resources;

public class ResourceHelper
{
    private static final AppContext appContext;
    
    static {
        appContext = AppContext.getInstance();
    }
    
    public static Resources getResources() {
        return ResourceHelper.appContext.getContext().getResources();
    }
    
    public static String getString(final int n) {
        return ResourceHelper.appContext.getContext().getString(n);
    }
}
