/*
 * Builds a single-choice dialog for the countdown length in seconds. The stored value pre-checks
 * entry 0 when it is 0, and otherwise the first count_down array entry containing its digits. A
 * click parses the chosen entry and saves it through the repository that loaded the config, and
 * Cancel just dismisses.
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

public class CountDownDialog extends BaseDialog {

    public CountDownDialog(Context context) {
        super(context);
    }

    @Override public AlertDialog createDialog() {
        final ConfigRepository configRepository = new ConfigRepositoryImpl();
        final VideoConfig config = configRepository.getConfig();
        int countDown = config.getCountdownSeconds();
        final String[] countDowns = context.getResources().getStringArray(R.array.count_down);
        // A countdown of 0 selects the first entry; otherwise the entry containing the value
        int selected = -1;
        // If no entry contains the digits, or the array is empty, selected stays -1 and nothing is
        // checked. Among several matching entries, the array's order decides.
        for (int i = 0; i < countDowns.length; i++) {
            if (countDown == 0) {
                selected = 0;
                break;
            } else if (countDowns[i].contains(String.valueOf(countDown))) {
                selected = i;
                break;
            }
        }

        AlertDialog dialog = new AlertDialog.Builder(context)
            .setSingleChoiceItems(R.array.count_down, selected, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                    // Entry 0 saves 0. Any other entry is cut before its last lowercase s and
                    // parsed with no scaling, so an entry reading 10s gives 10. An entry without
                    // an s, or with a non-number before it, throws.
                    int countDown =
                        which == 0 ? 0 : Integer.parseInt(countDowns[which].substring(0,
                            countDowns[which].lastIndexOf('s')));
                    // Changes the config loaded when the dialog was created, then persists it.
                    config.setCountdownSeconds(countDown);
                    configRepository.saveConfig(config);
                }
            })
            .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            })
            .create();
        dialog.setTitle(R.string.select_countdown);
        return dialog;
    }
}
