/*
 * Shows a confirmation alert as soon as it is constructed. Cancel only closes it; OK closes it,
 * notifies the listener, then finishes the activity.
 */
package com.lorvara.screenrecord.videoeditor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lorvara.screenrecord.videoeditor.R;

public class ConfirmExitDialog {

    Context context;
    /**
     * Read only when OK is tapped, so setListener can be called after the constructor has already
     * shown the dialog.
     */
    ConfirmListener listener;

    public ConfirmExitDialog(Context context) {
        this.context = context;

        // The dialog appears during construction; no separate show call exists.
        showConfirm(context);
    }

    private String getString(int res) {
        return context.getResources().getString(res);
    }

    private void showConfirm(Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.title_confirm).setMessage(getString(R.string.mss_confirm));
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                // The listener runs before finish, so it can act while the activity is still
                // alive.
                listener.onConfirm();
                ((Activity) ConfirmExitDialog.this.context).finish();
            }
        });
        builder.show();
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public interface ConfirmListener {
        void onConfirm();
    }
}
