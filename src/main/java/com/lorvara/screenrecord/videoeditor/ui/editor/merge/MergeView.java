package com.lorvara.screenrecord.videoeditor.ui.editor.merge;

import com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider;

/**
 * Callbacks the merge presenter uses to open the result and refresh the screen.
 */
public interface MergeView extends ContextProvider {
  void openPlayer(String path);
  void reloadVideos();
  void refreshOptionsMenu();
}
