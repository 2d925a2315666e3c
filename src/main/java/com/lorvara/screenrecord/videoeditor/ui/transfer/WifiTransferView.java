/*
 * What the presenter calls back with: the server address, or an error string id.
 */
package com.lorvara.screenrecord.videoeditor.ui.transfer;

public interface WifiTransferView {

    void showAddress(String ip, String ssid);

    void showError(int errorMessage);
}
