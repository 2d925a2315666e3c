/*
 * Defines the two sides of the media screen: the view shows the selection count, dialogs and
 * permission prompts, and the presenter starts the controller service and handles delete requests.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import com.lorvara.screenrecord.videoeditor.base.callback.Callback;
import com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider;

public interface SettingsContract {

    interface SettingsView extends ContextProvider{

        void showSelectedCount(int count);

        void sendToBack(boolean sendToBack);

        void requestOverlayPermission();

        void showDeleteConfirmDialog();

        void clearSelection();
    }

    interface SettingsPresenter extends Callback{

        void startControllerService();

        void deleteSelected();
    }

}
