/*
 * Host type the recording control takes; it only inherits ContextProvider.
 */
package com.lorvara.screenrecord.videoeditor.service.recorder;

import com.lorvara.screenrecord.videoeditor.base.callback.ContextProvider;

public interface RecorderHost extends ContextProvider{
}
