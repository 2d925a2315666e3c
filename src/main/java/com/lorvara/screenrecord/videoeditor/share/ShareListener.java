/*
 * Callbacks for sharing events, each tagged with a host string; ShareServer passes its listener
 * into every file-download Response it builds.
 */
package com.lorvara.screenrecord.videoeditor.share;

public interface ShareListener {
    void notifyError(final String host, final String uri);

    void notifyFile(final String host, final String file);

    void notifyResult(final String host, final String uri, final String result);

    void notifyTransfer(final String host, final String file, final long total, final String status, long size, final int percent);
}
