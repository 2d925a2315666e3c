/*
 * Builds a single-choice dialog for the recording resolution. The stored Resolution's toString()
 * text pre-checks the first resolution array entry that contains it. A click turns the whole
 * chosen entry back into a Resolution with Resolution.fromLabel, sets it on the config loaded when
 * the dialog was built, and saves it. Cancel only dismisses.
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
import com.lorvara.screenrecord.videoeditor.recorder.Resolution;

public class ResolutionDialog extends BaseDialog {

    public ResolutionDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog createDialog() {
        final ConfigRepository configRepository = new ConfigRepositoryImpl();
        final VideoConfig config = configRepository.getConfig();
        // This is already a String, so the String.valueOf call in the loop below returns the same
        // text.
        String resolution = config.getResolution().toString();
        final String[] resolutions = context.getResources().getStringArray(R.array.resolution);
        // Stays -1, showing nothing checked, if no entry contains the resolution text.
        int selected = -1;
        for (int i = 0; i < resolutions.length; i++) {
            if (resolutions[i].contains(String.valueOf(resolution))) {
                selected = i;
                break;
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setSingleChoiceItems(R.array.resolution, selected, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // The full entry text is passed rather than a parsed part, so mapping a label
                    // to a value is left entirely to fromLabel.
                    Resolution resolution = Resolution.fromLabel(resolutions[which]);
                    config.setResolution(resolution);
                    configRepository.saveConfig(config);
                }
            })
            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            })
            .create();
        dialog.setTitle(R.string.select_resolution);
        return dialog;
    }
}
