package com.lorvara.screenrecord.videoeditor.ui.main;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.lorvara.screenrecord.videoeditor.ui.preview.PreviewDialog;

import common.log.Logger;

/**
 * This activity has no logic of its own. Every intent and activity result is passed to a
 * MainActivityDelegate.
 */
public class ProxyActivity extends Activity implements ActivityHost {
    private ActivityDelegate controller;
    private PreviewDialog previewDialog;

    @Override
    public Activity getActivity() {
        return ProxyActivity.this;
    }

    @Override
    public void showPreview(String url, int type) {
        previewDialog = new PreviewDialog(ProxyActivity.this, url, type);
        previewDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dialog.dismiss();
                // Closing the preview sends the whole task to the background rather than showing
                // another screen.
                moveTaskToBack(false);
            }
        });
        previewDialog.show();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A reused instance receives new intents here, and they go to the same delegate.
        controller.handleIntent(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new MainActivityDelegate(this);
        controller.handleIntent(getIntent());
        Logger.v("onCreated");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        controller.destroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onStop() {
        super.onStop();
        // The preview is dismissed whenever the activity stops, so it does not stay attached to a
        // window that is no longer shown. Its listener goes first: only a user's close sends the
        // task back, not a screen opened over it.
        if (previewDialog != null) {
            previewDialog.setOnDismissListener(null);
            previewDialog.dismiss();
        }
    }
}
