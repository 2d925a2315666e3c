/*
 * Checks RenameDialog's input rules and the rename it performs. The dialog is built on a
 * SettingsActivity with the overlay grant set first, so setup does not open the overlay permission
 * dialog, and is given a source file and a target folder. The edit text starts with the name minus
 * its last extension; each forbidden character is refused with an error, input is capped at 50
 * characters, an empty name is rejected on confirm, and a valid confirm moves the file into the
 * folder with its old extension and reports "true <name>" to the callback.
 */
package com.lorvara.screenrecord.videoeditor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.widget.EditText;

import com.lorvara.screenrecord.videoeditor.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RenameDialogTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesRejectForbiddenCharsKeepTheExtensionAndMustNotBeEmpty() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Only the last extension is stripped, so "clip.v1.mp4" is offered as "clip.v1".
        File file = tmp.newFile("clip.v1.mp4");
        File folder = tmp.newFolder("out");
        final String[] renamed = new String[1];
        RenameDialog dialog = new RenameDialog(Robolectric.buildActivity(SettingsActivity.class).setup().get(),
                file.getPath(), folder.getPath());
        dialog.setCallback((success, name) -> renamed[0] = success + " " + name);
        dialog.show();
        EditText input = dialog.findViewById(R.id.rename_et);
        Editable text = input.getText();
        assertEquals("clip.v1", text.toString());

        // Each append is refused as a whole, so "take/2" leaves the text unchanged rather than
        // keeping "take".
        for (String forbidden : new String[]{" ", "|", "\\", "?", "*", "<", "\"", ":", ">", "+", "[", "]", "/", "'", "take/2"}) {
            text.append(forbidden);
            assertEquals("clip.v1", text.toString());
            assertTrue(input.getError() != null);
        }
        // A valid character clears the error, and deleting it again does not bring the error back.
        text.append("x");
        assertNull(input.getError());
        text.delete(text.length() - 1, text.length());
        assertEquals("clip.v1", text.toString());
        assertNull(input.getError());
        // Sixty 'a' characters are cut down to the 50-character limit.
        input.setText(new String(new char[60]).replace('\0', 'a'));
        assertEquals(50, input.getText().length());

        // An empty name keeps the dialog open with an error and leaves the file where it was.
        input.setText("");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Invalid file name", input.getError().toString());
        assertTrue(dialog.isShowing());
        assertTrue(file.exists());

        input.setText("final");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(new File(folder, "final.mp4").exists());
        assertEquals("true final.mp4", renamed[0]);
    }
}
