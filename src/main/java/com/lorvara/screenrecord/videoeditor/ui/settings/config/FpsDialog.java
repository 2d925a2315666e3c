/*
 * Builds a single-choice dialog for frames per second. It pre-checks the first fps array entry
 * whose text contains the stored rate, and saves a parsed rate when an entry is clicked. Unlike
 * the bitrate and countdown dialogs, there is no zero case: every entry, the first included, is
 * parsed as a number.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings.config;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;
import com.lorvara.screenrecord.videoeditor.base.BaseDialog;

public class FpsDialog extends BaseDialog {

    public FpsDialog(Context context) {
        super(context);
    }

    @Override public AlertDialog createDialog() {
        final ConfigRepository configRepository = new ConfigRepositoryImpl();
        final VideoConfig config = configRepository.getConfig();
        int fps = config.getFps();
        final String[] fpsArr = context.getResources().getStringArray(R.array.fps);
        // Stays -1, meaning nothing checked, when the stored rate appears in no entry.
        int selected = -1;
        for (int i = 0; i < fpsArr.length; i++) {
            // A plain substring test: a stored 30 matches the first entry whose text holds 30
            // anywhere.
            if (fpsArr[i].contains(String.valueOf(fps))) {
                selected = i;
                break;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setSingleChoiceItems(R.array.fps, selected, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // The text before the last space must be an integer, so 60 followed by a space
                    // and a unit gives 60. No space, or a non-number there, throws before the
                    // config is touched.
                    int fps = Integer.parseInt(fpsArr[which].substring(0, fpsArr[which].lastIndexOf(' ')));
                    config.setFps(fps);
                    configRepository.saveConfig(config);
                }
            })
            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            })
            .create();
        dialog.setTitle(R.string.select_fps);
        return dialog;
    }
}
