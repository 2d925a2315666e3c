/*
 * Loads the stored settings and hands them to a view.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.config;

public interface SettingsPresenter {

    void loadSettings();
}
