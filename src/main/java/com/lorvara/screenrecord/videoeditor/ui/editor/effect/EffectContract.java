/*
 * Declares the view and presenter contract for the effect editor: the view supplies a Context,
 * opens the player with a path and receives the effect list.
 */
package com.lorvara.screenrecord.videoeditor.ui.editor.effect;

import com.lorvara.screenrecord.videoeditor.base.callback.Callback;
import com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider;
import com.lorvara.screenrecord.videoeditor.model.EffectItem;

import java.util.List;

interface EffectContract {
    interface View extends ContextProvider {

        void openVideoPlayer(String path);

        void showEffects(List<EffectItem> effectItems);

    }

    interface Presenter extends Callback{

    }
}
