/*
 * Covers WifiTransferActivity and the HTTP server its presenter runs on this machine. The server
 * is reached on the port parsed from the address text with plain HttpURLConnection GETs for the
 * page, the JSON listing, single files, status, apk, logo and assets. Other tests check the
 * fallback from port 20000 to 30000, the toast when both are busy, and that destroying the screen
 * stops the server, even while startup is still under way. listMediaFiles is also checked directly
 * for order, size text and type.
 */
package com.lorvara.screenrecord.videoeditor.ui.transfer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lorvara.screenrecord.videoeditor.R;
import com.lorvara.screenrecord.videoeditor.TestMedia;
import com.lorvara.screenrecord.videoeditor.share.model.FileList;
import com.lorvara.screenrecord.videoeditor.share.model.SharedFile;
import com.lorvara.screenrecord.videoeditor.ui.settings.MainScreen;
import com.lorvara.screenrecord.videoeditor.ui.settings.SettingsActivity;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import io.paperdb.Paper;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class WifiTransferTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    /** A GET on this machine: the status code, then the body. */
    private static Object[] get(int port, String path) throws IOException {
        // Status codes of 400 and above are read from the error stream, since getInputStream
        // throws for them. Callers cast element 0 to the int code and element 1 to the byte[]
        // body.
        HttpURLConnection http = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        int code = http.getResponseCode();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = code < 400 ? http.getInputStream() : http.getErrorStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
        }
        return new Object[]{code, body.toByteArray()};
    }

    /**
     * Waits until the address text is filled or a toast has appeared. The toast case covers a
     * server that could not start.
     */
    private static ActivityController<WifiTransferActivity> open(Intent intent) throws Exception {
        ActivityController<WifiTransferActivity> screen = Robolectric.buildActivity(WifiTransferActivity.class, intent).setup();
        TextView address = screen.get().findViewById(R.id.ip_address_tv);
        TestMedia.await(() -> address.getText().length() > 0 || ShadowToast.getLatestToast() != null);
        return screen;
    }

    private static int port(ActivityController<WifiTransferActivity> screen) {
        String address = ((TextView) screen.get().findViewById(R.id.ip_address_tv)).getText().toString();
        assertTrue(address, address.matches("http://[0-9.]+:[0-9]+"));
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    @Test
    public void theToolsTabStartsTheServerThatServesThePageTheListingAndTheFiles() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        File video = new File(tmp.getRoot(), "open_day.mp4");
        Files.write(video.toPath(), new byte[]{1, 2, 3, 4, 5});
        // The screenshot goes into the Screenshot subfolder and the video into the storage root,
        // so the listing and the /file/ lookups must cover both.
        File shot = TestMedia.image(new File(FileUtil.getScreenshotDir()), "shot.png", 64, 48);
        SettingsActivity main = MainScreen.launch().get();
        // Tab 2 holds the Wi-Fi transfer button, which starts the transfer screen.
        MainScreen.tab(main, 2);
        MainScreen.click(main.findViewById(R.id.wifi_transfer_iv));
        ActivityController<WifiTransferActivity> screen = open(shadowOf(app).getNextStartedActivity());
        int port = port(screen);
        // Either port is accepted, because 20000 may already be taken on the machine running the
        // test.
        assertTrue(port == 20000 || port == 30000);

        // Both paths must serve the page, which is checked only for its references to the /files
        // and /file/ endpoints.
        for (String page : new String[]{"/", "/open"}) {
            String html = new String((byte[]) get(port, page)[1], "UTF-8");
            assertTrue(html.contains("'/files'") && html.contains("'/file/'"));
        }
        FileList list = new Gson().fromJson(new String((byte[]) get(port, "/files")[1], "UTF-8"), FileList.class);
        assertEquals(FileUtil.getStoragePath(), list.directory);
        SharedFile listed = null;
        for (SharedFile file : list.files) {
            // Keeps the last entry named shot.png. The variable stays null if the listing has no
            // such entry.
            listed = file.name.equals("shot.png") ? file : listed;
        }
        assertEquals(shot.getPath(), listed.path);
        assertEquals("image", listed.type);
        // /file/ takes a bare name and finds files in the root and in Screenshot. A name that is
        // not there answers 403.
        assertArrayEquals(new byte[]{1, 2, 3, 4, 5}, (byte[]) get(port, "/file/open_day.mp4")[1]);
        assertArrayEquals(Files.readAllBytes(shot.toPath()), (byte[]) get(port, "/file/shot.png")[1]);
        assertEquals(403, get(port, "/file/none.mp4")[0]);
        assertEquals("Available", new String((byte[]) get(port, "/status")[1], "UTF-8"));
        File apk = tmp.newFile("installed.apk");
        Files.write(apk.toPath(), new byte[]{9, 8, 7});
        // Points the package's publicSourceDir at a three-byte temp file after the server has
        // started. /apk then returns those bytes, so the path is read when the request arrives.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.publicSourceDir = apk.getPath();
        assertArrayEquals(new byte[]{9, 8, 7}, (byte[]) get(port, "/apk")[1]);
        // Bytes 1 to 3 of a PNG signature spell "PNG", which identifies the logo response as a PNG
        // image.
        assertEquals("PNG", new String((byte[]) get(port, "/logo")[1], "UTF-8").substring(1, 4));
        assertArrayEquals(Files.readAllBytes(Paths.get("src/main/assets/font/Arimo-Regular.ttf")),
                (byte[]) get(port, "/asset/font/Arimo-Regular.ttf")[1]);

        // The share menu item sends the same address text that the screen shows.
        shadowOf(screen.get()).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(((TextView) screen.get().findViewById(R.id.ip_address_tv)).getText().toString(),
                share.getStringExtra(Intent.EXTRA_TEXT));

        // After destroy, a ConnectException on /status shows that nothing listens on the port any
        // more.
        screen.pause().stop().destroy();
        try {
            get(port, "/status");
            fail("the server still answers");
        } catch (ConnectException closed) {
            // closing the screen stopped the server
        }
    }

    @Test
    public void listedFilesCarryTheirSizeTextAndTypeNewestFirst() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        // Columns are the path under the root, the size in bytes, the expected size text and the
        // expected type, with null for a non-media file. 1048575 is one byte short of 1 MiB, so it
        // stays "1024.00 KB", while 3145728 becomes "3.00 MB".
        String[][] files = {{"notes.txt", "500", "500 bytes", null}, {"Screenshot/a.png", "2048", "2.00 KB", "image"},
                {"b.jpg", "1048575", "1024.00 KB", "image"}, {"c.mp4", "3145728", "3.00 MB", "video"}};
        for (int i = 0; i < files.length; i++) {
            File file = new File(tmp.getRoot(), files[i][0]);
            Files.write(file.toPath(), new byte[Integer.parseInt(files[i][1])]);
            // Timestamps fall as i rises, from now plus 10000000 ms down to now plus 7000000 ms,
            // so the table order is also the newest-first order.
            file.setLastModified(System.currentTimeMillis() + 1000000L * (10 - i));
        }
        // Built with a null view, since the listing is read without one.
        List<SharedFile> listed = new WifiTransferPresenterImpl(null).listMediaFiles();
        for (int i = 0; i < files.length; i++) {
            SharedFile file = listed.get(i);
            assertEquals(new File(tmp.getRoot(), files[i][0]).getPath(), file.path);
            assertEquals(Long.parseLong(files[i][1]), file.size);
            assertEquals(files[i][2], file.sizeText);
            assertEquals(files[i][3], file.type);
        }
    }

    @Test
    public void theServerMovesTo30000When20000IsTakenAndReportsWhenBothAre() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        Intent intent = new Intent(app, WifiTransferActivity.class);
        // A null ServerSocket from hold is skipped by try-with-resources when it closes, so a port
        // already busy elsewhere works the same.
        try (ServerSocket first = hold(20000)) {
            ActivityController<WifiTransferActivity> screen = open(intent);
            assertEquals(30000, port(screen));
            assertEquals("Available", new String((byte[]) get(30000, "/status")[1], "UTF-8"));
            screen.pause().stop().destroy();
            try (ServerSocket second = hold(30000)) {
                // With both 20000 and 30000 held, opening the screen shows the failure toast
                // instead of an address.
                open(intent);
                assertEquals("Could not start the transfer server", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void aScreenClosedWhileItsServerStartsLeavesNoServerRunning() throws Exception {
        FileUtil.initDirectories(tmp.getRoot().getPath());
        // A one-element array lets the polling lambda store the thread it finds.
        Thread[] startup = new Thread[1];
        // The startup first reads the storage folder from the stored settings; holding their book
        // keeps it there while the screen closes.
        synchronized (Paper.book()) {
            ActivityController<WifiTransferActivity> screen = Robolectric.buildActivity(WifiTransferActivity.class).setup();
            // Polls until a thread running presenter code is found BLOCKED, which here means it is
            // waiting on the book's monitor.
            TestMedia.await(() -> (startup[0] = startup()) != null && startup[0].getState() == Thread.State.BLOCKED);
            // The screen is destroyed while startup is still blocked. Leaving the synchronized
            // block then lets startup continue, and it must notice the closed screen.
            screen.pause().stop().destroy();
        }
        // Waits until no thread has presenter frames, so startup has finished before the ports are
        // probed.
        TestMedia.await(() -> startup() == null);
        for (int port : new int[]{20000, 30000}) {
            try {
                get(port, "/status");
                fail("a server still answers on " + port);
            } catch (ConnectException closed) {
                // the startup stopped the server it started for the closed screen
            }
        }
    }

    /** The thread running the presenter's startup, or null once it is done. */
    private static Thread startup() {
        // Scans the stack of every live thread and returns the first one with a frame whose class
        // name starts with the presenter's name, which also covers its nested and anonymous
        // classes.
        for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
            for (StackTraceElement frame : thread.getValue()) {
                if (frame.getClassName().startsWith(WifiTransferPresenterImpl.class.getName())) {
                    return thread.getKey();
                }
            }
        }
        return null;
    }

    /** Takes the port for this test; one already taken elsewhere is just as taken. */
    private static ServerSocket hold(int port) throws IOException {
        try {
            return new ServerSocket(port);
        } catch (BindException taken) {
            // Callers treat null as a port already taken.
            return null;
        }
    }
}
