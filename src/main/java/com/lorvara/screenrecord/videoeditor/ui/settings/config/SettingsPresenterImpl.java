/*
 * Reads the config from a new ConfigRepositoryImpl on every loadSettings call and passes it
 * unchanged to the SettingsView given at construction.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.config;

import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;

public class SettingsPresenterImpl implements SettingsPresenter {

    /**
     * The display target that receives each loaded config.
     */
    private SettingsView view;

    public SettingsPresenterImpl(SettingsView view) {
        this.view = view;
    }

    @Override
    public void loadSettings() {
        ConfigRepository repository = new ConfigRepositoryImpl();
        VideoConfig config = repository.getConfig();
        view.showSettings(config);
    }
}
