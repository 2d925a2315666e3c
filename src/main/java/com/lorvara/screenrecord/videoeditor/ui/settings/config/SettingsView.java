/*
 * Receives a VideoConfig and displays its values; SettingsFragment implements it.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.config;

import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;

public interface SettingsView {

    void showSettings(VideoConfig config);
}
