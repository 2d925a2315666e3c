/*
 * Merge screen presenter: start a merge, and read or clear the number of picked videos.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.merge;

import com.lorvara.screenrecord.videoeditor.base.callback.Callback;

public interface MergePresenter extends Callback {
  void startMerge();
  int getSelectedCount();
  void clearSelection();
}
