/*
 * Declares loading and storing of the single VideoConfig that holds the recording settings.
 */
package com.lorvara.screenrecord.videoeditor.common.config;

public interface ConfigRepository {
    VideoConfig getConfig() ;
    void saveConfig(VideoConfig config);
}
