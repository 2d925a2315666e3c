/*
 * Work the proxy activity hands off: incoming intents, activity results and teardown.
 */
package com.lorvara.screenrecord.videoeditor.ui.main;

import android.content.Intent;

public interface ActivityDelegate {
    void handleIntent(Intent intent);
    void handleActivityResult(int requestCode, int resultCode, Intent data);
    void destroy();
}
