/*
 * Holds one process-wide Context, set once by init with the Application; later init calls are
 * ignored and getInstance throws until init has run. FileUtil, IntentUtil and ResourceHelper read
 * it in static initializers, so init must come before their first use.
 */
package com.lorvara.screenrecord.videoeditor.util;

import android.app.Application;
import android.content.Context;

public class AppContext
{
    private static AppContext instance;
    private Context context;
    
    private AppContext(final Context context) {
        this.context = context;
    }
    
    public static AppContext getInstance() {
        if (AppContext.instance != null) {
            return AppContext.instance;
        }
        throw new RuntimeException("Please init AppContext first");
    }
    
    public static synchronized void init(final Application application) {
        if (AppContext.instance == null) {
            AppContext.instance = new AppContext(application);
        }
    }
    
    public Context getContext() {
        return this.context;
    }
}
