/*
 * Modal prompt for renaming one file: it fills an edit box with the file's base name, filters what
 * can be typed, and on OK appends the old extension and passes folder, old path and new name to
 * FileUtil.moveFile. The outcome goes to an optional RenameCallback. The dialog closes only
 * through hide(), because dismiss() is overridden to do nothing, so an empty name keeps it open
 * with its error shown.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import java.io.File;

public class RenameDialog extends AlertDialog
{
    private String filePath;
    private String folderPath;
    private RenameCallback callback;


    /**
     * The layout is built in the constructor, so filePath and folderPath must be set before
     * initView runs; the callback can be attached any time before OK is pressed.
     */
    public RenameDialog(final Context context, String filePath, String folderPath)
    {
        super(context);
        this.filePath = filePath;
        this.folderPath = folderPath;
        initView(context);
    }

    public void initView(final Context context)
    {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.layout_dialog_rename, null);

        final EditText input = v.findViewById(R.id.rename_et);

        // Returning "" drops the whole inserted chunk, so pasting "a b" inserts nothing because
        // the space is forbidden; returning null keeps the input as typed and clears the error.
        InputFilter fileNameFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rejects input that holds a forbidden file name character
                boolean forbidden = false;
                for (int i = start; i < end; i++)
                    forbidden |= " |\\?*<\":>+[]/'".indexOf(source.charAt(i)) >= 0;
                if (forbidden) {
                    input.setError("The file name could not  contain the  char |\\?*<\":>+[]/'");
                    return "";
                }
                else
                    input.setError(null);
                return null;
            }
        };

        // The length cap applies to the base name only, since the extension is appended on OK.
        input.setFilters(new InputFilter[] {new InputFilter.LengthFilter(getContext().getResources().getInteger(R.integer.file_name_length)),
                fileNameFilter
        });

        File file = new File(filePath);
        // The file name must contain a dot: for "clip.v1.mp4" the base name is "clip.v1" and the
        // extension ".mp4"; with no dot lastIndexOf gives -1 and substring throws.
        final String fileName = file.getName().substring(0, file.getName().lastIndexOf("."));

        final String extension = file.getName().substring(file.getName().lastIndexOf("."));

        input.setText(fileName);
        setTitle(R.string.rename);
        setView(v);

        setButton(AlertDialog.BUTTON_POSITIVE, context.getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                String value = input.getText().toString();
                // An empty name sets an error and skips hide(); the button handler's own dismiss
                // call does nothing here, so the dialog stays up.
                if (TextUtils.isEmpty(value)) {
                    input.setError(context.getString(R.string.invalid_file));
                } else {

                    value = value + extension;
                    input.setError(null);

                    // The callback gets the name with its extension, so "holiday" arrives as
                    // "holiday.mp4", along with whether the move succeeded.
                    boolean success = FileUtil.moveFile(folderPath, filePath, value);

                    if (callback != null)
                        callback.onRenamed(success, value);

                    hide();
                }
            }
        });
        setButton(AlertDialog.BUTTON_NEGATIVE, context.getString(R.string.cancel), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                hide();
            }
        });
    }

    /**
     * Left empty so the automatic dismissal after a button click has no effect; hide() is the only
     * way this class closes the dialog.
     */
    @Override
    public void dismiss()
    {
    }

    /**
     * Closes the dialog by calling the superclass dismiss, which both the OK and Cancel handlers
     * rely on.
     */
    @Override
    public void hide()
    {
        super.dismiss();
    }

    public void setCallback(RenameCallback callback)
    {
        this.callback = callback;
    }

    public interface RenameCallback
    {
        void onRenamed(boolean success, String newFileName);
    }
}
