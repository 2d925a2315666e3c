/*
 * Declares the subtitle screen's view callbacks (show the font list, react to a playback change,
 * close the editor) and an empty presenter type extending Callback.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.subtitle;

import java.util.List;

public interface SubtitleContract {
    interface SubtitleView extends com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider {
        void showFonts(List<com.lorvara.screenrecord.videoeditor.model.TextStyle> fonts);

        void onPlaybackStateChanged();

        void closeEditor();
    }

    interface SubtitlePresenter extends com.lorvara.screenrecord.videoeditor.base.callback.Callback {

    }
}
