/*
 * Supplies an Android Context to whoever needs one through getContext.
 */
package com.lorvara.screenrecord.videoeditor.base.callback;

import android.content.Context;

public interface ContextProvider {

	Context getContext();
}
