/*
 * Checks FileUtil against a temporary folder: the timestamp and edited name patterns, the folders
 * and font copy made by initDirectories, and moving and deleting a file.
 */
package com.lorvara.screenrecord.videoeditor.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class FileUtilTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void namesAreTimestampsWithTheSuffix() {
        // Both names are four digits, then five two-digit groups joined by underscores. The edited
        // form adds "_edited" before the suffix.
        assertTrue(FileUtil.createTimestampName(".mp4").matches("\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertTrue(FileUtil.createEditedName(".mp3").matches("\\d{4}_\\d\\d_\\d\\d_\\d\\d_\\d\\d_\\d\\d_edited\\.mp3"));
    }

    @Test
    public void initDirectoriesMakesTheFoldersAndCopiesTheFonts() throws Exception {
        String dir = tmp.getRoot() + "/store";
        FileUtil.initDirectories(dir);
        assertEquals(dir, FileUtil.getStoragePath());
        // The storage path and the base dir are the same folder. Screenshot and .font are made
        // inside it.
        assertEquals(dir, FileUtil.getBaseDir());
        assertEquals(dir + "/Screenshot", FileUtil.getScreenshotDir());
        assertEquals(dir + "/.font", FileUtil.getFontDir());
        assertTrue(new File(FileUtil.getScreenshotDir()).isDirectory());

        File font = new File(FileUtil.getFontDir(), "Arimo-Regular.ttf");
        byte[] asset = Files.readAllBytes(Paths.get("src/main/assets/font/Arimo-Regular.ttf"));
        // The font may finish copying after initDirectories returns. The loop polls for up to 100
        // × 50 ms, which is 5 seconds, until the file reaches the asset's length, then compares
        // the bytes.
        for (int i = 0; i < 100 && font.length() < asset.length; i++) {
            Thread.sleep(50);
        }
        assertArrayEquals(asset, Files.readAllBytes(font.toPath()));
    }

    @Test
    public void moveFileRenamesIntoTheFolderAndDeleteRemoves() throws Exception {
        File source = tmp.newFile("a.mp4");
        File target = tmp.newFolder("out");
        // Arguments are the target folder, the source path and the new name. The source no longer
        // exists afterwards.
        assertTrue(FileUtil.moveFile(target.getPath(), source.getPath(), "b.mp4"));
        assertTrue(new File(target, "b.mp4").exists());
        assertFalse(source.exists());
        assertTrue(FileUtil.deleteFile(new File(target, "b.mp4").getPath()));
        // Deleting a file that is already gone returns false.
        assertFalse(FileUtil.deleteFile(new File(target, "b.mp4").getPath()));
    }
}
