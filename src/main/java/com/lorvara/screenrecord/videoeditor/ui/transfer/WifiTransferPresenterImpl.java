/*
 * Starts a local HTTP server that lists the files found under the app's base directory, and
 * reports its address to the view. start scans the files and starts a ShareServer on an io thread,
 * trying port 20000 and then 30000. It delivers the outcome as a (success, port) pair on the main
 * thread, where the view gets either the address with the port appended or an error message.
 * onComplete sets a volatile flag, disposes pending startups and stops the server, and the flag
 * also covers a startup already in progress. share reuses the address stored by the last
 * successful start.
 */
package com.lorvara.screenrecord.videoeditor.ui.transfer;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.support.v4.util.Pair;

import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.share.ShareServer;
import com.lorvara.screenrecord.videoeditor.share.model.SharedFile;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;
import com.lorvara.screenrecord.videoeditor.util.IntentUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Callable;

public class WifiTransferPresenterImpl implements WifiTransferPresenter {
    private WifiTransferView view;
    /**
     * Holds one entry per start call, and onComplete disposes them all.
     */
    private List<Disposable> disposables;
    /**
     * Set on the main thread after a successful start, and null until then.
     */
    private String ipUrl;
    /**
     * Written on the io thread in start and read by onComplete on the main thread, hence volatile.
     */
    private volatile ShareServer server;
    /**
     * Set by onComplete so that a startup finishing later stops the server it has just started.
     */
    private volatile boolean completed;

    public WifiTransferPresenterImpl(WifiTransferView view) {
        this.view = view;
        disposables = new ArrayList<>();
    }

    /**
     * Depth-first walk that returns regular files only; a directory whose listFiles returns null
     * contributes nothing.
     */
    private List<File> listFilesRecursively(File directory) {
        File[] fList = directory.listFiles();
        List<File> resultList = new ArrayList<>();
        if (fList == null) {
            return resultList;
        }

        // collects the files, descending into subdirectories
        for (File file : fList) {
            if (file.isFile()) {
                resultList.add(file);
            } else if (file.isDirectory()) {
                resultList.addAll(listFilesRecursively(file));
            }
        }
        return resultList;
    }

    @Override
    public void onComplete() {
        // Disposes every pending startup before the server is stopped; a startup already running
        // stops the server it starts itself.
        completed = true;
        for (Disposable disposable : disposables) {
            disposable.dispose();
        }
        if (server != null)
            server.stop();
    }

    @Override
    public void start(final Context context) {
        Single<Pair<Boolean, Integer>> observable = Single.fromCallable(new Callable<Pair<Boolean, Integer>>() {
            @Override
            public Pair<Boolean, Integer> call() {
                // The file list is built once and shared by both server attempts.
                List<SharedFile> listSharedFiles = listMediaFiles();

                int port = 20000;
                server = new ShareServer(context, null, listSharedFiles, port);
                try {
                    server.start();
                } catch (IOException e) {
                    // If the first port fails to start, there is exactly one retry on 30000. A
                    // second failure clears server so that onComplete has nothing to stop.
                    port = 30000;
                    server = new ShareServer(context, null, listSharedFiles, port);
                    try {
                        server.start();
                    } catch (IOException e1) {
                        server = null;
                        return new Pair<>(false, 30000);
                    }
                }
                // Checked after start so that a completion racing with startup still stops the
                // server; the pair returned is still (true, port).
                if (completed)
                    server.stop();

                return new Pair<>(true, port);
            }
        });

        // The callable runs on an io thread, and the result consumer runs on the main thread,
        // where the view may be touched.
        Disposable disposable = observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Pair<Boolean, Integer>>() {
                    @Override
                    public void accept(Pair<Boolean, Integer> result) {
                        boolean succ = result.first;
                        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                        if (succ) {
                            int port = result.second;
                            ipUrl = IntentUtil.getLocalIpUrl(context);
                            // The port is appended as digits with no separator added here; for
                            // example, 20000 adds "20000" to the end of the URL.
                            ipUrl += port;
                            String ssid = wifiManager.getConnectionInfo().getSSID();
                            view.showAddress(ipUrl, ssid);
                        } else {
                            view.showError(R.string.start_http_error);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Errors from the callable are wrapped in a new Exception and rethrown
                        // from the error consumer.
                        throw new Exception(throwable);
                    }
                });

        disposables.add(disposable);
    }

    @Override
    public void share() {
        // Uses the address stored by the last successful start.
        IntentUtil.shareApp(ipUrl);
    }

    public List<SharedFile> listMediaFiles() {
        String mFilePath = FileUtil.getBaseDir();
        File file = new File(mFilePath);
        // Keys are modification times compared in reverse, so the values come out newest first.
        // When two files share the same time, only the one put last is kept.
        Map<Long, SharedFile> mapOfFiles = new TreeMap<>(new Comparator<Long>() {
            @Override
            public int compare(Long o1, Long o2) {
                return o2.compareTo(o1);
            }
        });
        List<File> listFiles = listFilesRecursively(file);
        for (File realFile : listFiles) {
            SharedFile sharedFile = new SharedFile();
            sharedFile.name = realFile.getName();
            sharedFile.path = realFile.getPath();
            // The pattern gives month/day/year followed by 24-hour time, in the default locale and
            // time zone.
            sharedFile.date = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(realFile.lastModified());
            // The type is matched anywhere in the path, not just the extension. Files that match
            // neither leave the type unset.
            if (realFile.getPath().contains("mp4")) {
                sharedFile.type = "video";
            } else if (realFile.getPath().contains("png") || realFile.getPath().contains("jpg")) {
                sharedFile.type = "image";
            }
            long size = realFile.length();
            sharedFile.size = size;
            // Size text for the web page. For example, 500 gives "500 bytes", 2048 gives
            // "2.00 KB", and 3145728 (3072 KB) gives "3.00 MB".
            long fileSizeInKB = size / 1024;
            String fileSizeStr;
            if (fileSizeInKB == 0) {
                fileSizeStr = size + " bytes";
            } else if (fileSizeInKB < 1024) {
                fileSizeStr = String.format("%.02f KB", (float) size / 1024);
            } else {
                fileSizeStr = String.format("%.02f MB", (float) size / 1024 / 1024);
            }
            sharedFile.sizeText = fileSizeStr;
            mapOfFiles.put(realFile.lastModified(), sharedFile);
        }

        // Returns a copy of the map values in key order, newest first.
        return new ArrayList<>(mapOfFiles.values());
    }


}
