/*
 * Callback that reports the position and item of a tapped background row.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.background;

public interface OnBackgroundSelectedListener {
    public void onItemSelected(int position,ImageItem item);
}
