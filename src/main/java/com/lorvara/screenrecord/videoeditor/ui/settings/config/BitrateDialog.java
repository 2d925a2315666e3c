/*
 * Builds a single-choice dialog for the recording bitrate. It reads the stored VideoConfig and
 * turns its bitrate from bits per second into whole millions. That number pre-checks a matching
 * entry of the bitrate string array. Picking an entry writes the parsed value back through the
 * same repository that loaded the config, and Cancel only dismisses, leaving the config unchanged.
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

public class BitrateDialog extends BaseDialog {

    public BitrateDialog(Context context) {
        super(context);
    }

    @Override
    public AlertDialog createDialog() {
        final ConfigRepository configRepository = new ConfigRepositoryImpl();
        final VideoConfig config = configRepository.getConfig();
        // Integer division drops any remainder, so 2500000 becomes 2 and is then looked up as the
        // text 2.
        int bitrate = config.getBitrate() / 1000000;
        final String[] bitrates = context.getResources().getStringArray(R.array.bitrate);
        // A bitrate of 0 selects the first entry; otherwise the entry containing the value
        int selected = -1;
        // The first entry whose text contains the digits is checked, so the array's order decides
        // between several matches. If nothing matches or the array is empty, selected stays -1 and
        // the list opens with nothing checked.
        for (int i = 0; i < bitrates.length; i++) {
            if (bitrate == 0) {
                selected = 0;
                break;
            } else if (bitrates[i].contains(String.valueOf(bitrate))) {
                selected = i;
                break;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
            .setSingleChoiceItems(R.array.bitrate, selected, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // Entry 0 stores 0. Any other entry must have an integer before its last
                    // space: text starting with 4 and a space gives 4 * 1000000 = 4000000. An
                    // entry with no space, or a non-number there, throws before anything is saved.
                    int bitrate =
                        which == 0 ? 0 : Integer.parseInt(bitrates[which].substring(0,
                            bitrates[which].lastIndexOf(' '))) * 1000000;
                    // The config changed and saved here is the one read when the dialog was built.
                    config.setBitrate(bitrate);
                    configRepository.saveConfig(config);
                }
            })
            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            })
            .create();
        dialog.setTitle(R.string.select_bitrate);
        return dialog;
    }
}
