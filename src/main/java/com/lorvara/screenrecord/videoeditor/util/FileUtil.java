/*
 * Builds the app's storage paths from the configured storage path (the base folder, /Screenshot
 * and /.font), creates those folders and copies bundled font assets into the font folder. Every
 * path getter reads the config again on each call, so a new path stored by initDirectories takes
 * effect at once. The static block reads AppContext, so AppContext.init must run before this class
 * is first used. appDir is a fixed folder under external storage and does not follow the config.
 */
package com.lorvara.screenrecord.videoeditor.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepository;
import com.lorvara.screenrecord.videoeditor.common.config.ConfigRepositoryImpl;
import com.lorvara.screenrecord.videoeditor.common.config.VideoConfig;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import timber.log.Timber;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.concurrent.Callable;

public class FileUtil
{

    public static final String appDir;
    private static final Context appContext;
    private static final ConfigRepository storage;

    static {
        appDir = Environment.getExternalStorageDirectory() + "/iRecorder";
        storage = new ConfigRepositoryImpl();
        appContext = AppContext.getInstance().getContext();
    }

    public static String getStoragePath() {
        return FileUtil.storage.getConfig().getStoragePath();
    }

    /**
     * Copies in 1 KB chunks until read returns -1. Neither stream is flushed or closed here; that
     * is left to the caller.
     */
    public static void copyStream(final InputStream inputStream, final OutputStream outputStream) throws IOException {
        final byte[] buffer = new byte[1024];
        while (true) {
            final int read = inputStream.read(buffer);
            if (read == -1) {
                break;
            }
            outputStream.write(buffer, 0, read);
        }
    }

    /**
     * Returns true only when all three checks pass. mkdirs returns false for a folder that already
     * exists, so calling again with the same path returns false even though the folders are there.
     */
    public static boolean initDirectories(final String dir) {
        final VideoConfig config = FileUtil.storage.getConfig();
        config.setStoragePath(dir);
        final File screenshotDir = new File(config.getStoragePath() + "/Screenshot");
        final File fontsDir = new File(config.getStoragePath() + "/" + ".font");
        final File baseDir = new File(config.getStoragePath());
        final boolean mkdirs = fontsDir.mkdirs();
        // Saved before the copy starts, as the copy reads the fonts folder from the stored config.
        FileUtil.storage.saveConfig(config);
        // Runs on the io scheduler and is not awaited, so this method returns before the fonts are
        // copied.
        copyFontsFromAssets("font").subscribeOn(Schedulers.io()).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(final Boolean b) {
                Timber.i("Copy font success");
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(final Throwable t) throws Exception {
                throw new Exception(t);
            }
        });
        // The base folder exists by now: the fonts folder's mkdirs made it.
        return screenshotDir.mkdirs() && baseDir.isDirectory() && mkdirs;
    }

    /**
     * renameTo returns false on any failure, such as a move across filesystems.
     */
    public static boolean moveFile(final String dir, final String sourcePath, final String newName) {
        return new File(sourcePath).renameTo(new File(dir, newName));
    }

    public static String getScreenshotDir() {
        return FileUtil.storage.getConfig().getStoragePath() + "/Screenshot";
    }

    /**
     * hh is the 12-hour clock with no am/pm marker, so 13:05:09 becomes 01_05_09. Two calls in the
     * same second give the same name.
     */
    public static String createTimestampName(final String ext) {
        return new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss").format(Calendar.getInstance().getTime()) + ext;
    }

    public static String getBaseDir() {
        return FileUtil.storage.getConfig().getStoragePath();
    }

    public static String createEditedName(final String ext) {
        return new SimpleDateFormat("yyyy_MM_dd_hh_mm_ss").format(Calendar.getInstance().getTime()) + "_edited" + ext;
    }

    /**
     * Lazy: nothing is copied until the Single is subscribed. Each file in asset folder s is
     * copied into getFontDir(). The first IOException stops the loop and yields false, leaving
     * earlier copies in place, and an empty folder yields true.
     */
    public static Single<Boolean> copyFontsFromAssets(final String s) {
        return Single.fromCallable(new Callable<Boolean>() {
            public Boolean copyAssets() {
                final AssetManager assets = FileUtil.appContext.getAssets();
                String[] list;
                try {
                    list = assets.list(s);
                }
                catch (IOException ex) {
                    return false;
                }
                if (list != null) {
                    for (final String fileName : list) {
                        InputStream inputStream = null;
                        OutputStream outputStream = null;
                        try {
                            inputStream = assets.open(s + "/" + fileName);
                            final File file = new File(getFontDir(), fileName);
                            // fonts already copied are left as they are
                            if (!file.exists()) {
                                file.createNewFile();
                                outputStream = new FileOutputStream(file);
                                copyStream(inputStream, outputStream);
                            }
                        }
                        catch (IOException ex) {
                            Timber.d(ex);
                            return false;
                        }
                        finally {
                            // Both streams are closed per file here, including the asset stream
                            // opened for a font that already existed.
                            if (inputStream != null) {
                                try {
                                    inputStream.close();
                                }
                                catch (IOException ex) {}
                            }
                            if (outputStream != null) {
                                try {
                                    outputStream.flush();
                                    outputStream.close();
                                }
                                catch (IOException ex) {}
                            }
                        }
                    }
                }
                return true;
            }

            @Override
            public Boolean call() {
                return copyAssets();
            }
        });
    }

    /**
     * The same folder that initDirectories creates as fontsDir.
     */
    public static String getFontDir() {
        return FileUtil.storage.getConfig().getStoragePath() + "/" + ".font";
    }

    /**
     * Returns false when nothing was deleted, which includes a non-empty directory.
     */
    public static boolean deleteFile(final String pathname) {
        return new File(pathname).delete();
    }
}
