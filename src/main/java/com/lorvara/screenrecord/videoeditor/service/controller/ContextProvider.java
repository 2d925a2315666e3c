/*
 * Supplies the Android Context that OverlayController uses for resources, windows and intents.
 */
package com.lorvara.screenrecord.videoeditor.service.controller;

import android.content.Context;

/**
 * Context provider interface
 */

public interface ContextProvider {
    Context getContext();
}
