/*
 * Serves a small HTTP site for fetching shared recordings. serve picks a handler by URI, and the
 * handler builds a Response from app assets, the installed APK, the launcher icon, a JSON file
 * list or a shared file on disk. serve then adds CORS headers to the result. The shared-file list
 * is held by reference from the constructor and read on each /files and /file/ request, so later
 * changes the caller makes to that list show through. Any handler that throws or returns null ends
 * in a 403 plain-text reply.
 */
package com.lorvara.screenrecord.videoeditor.share;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lorvara.screenrecord.videoeditor.R;
import fi.iki.elonen.NanoHTTPD.Response.Status;
import com.lorvara.screenrecord.videoeditor.share.model.FileList;
import com.lorvara.screenrecord.videoeditor.share.model.SharedFile;
import com.lorvara.screenrecord.videoeditor.util.FileUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Iterator;
import java.util.List;

public class ShareServer extends HttpServer {
    private Context context;
    private ShareListener listener;
    private List<SharedFile> sharedFiles;

    /**
     * The handlers dereference context and sharedFiles, so both must be set before requests
     * arrive.
     */
    public ShareServer(final Context context, final ShareListener listener, final List<SharedFile> sharedFiles, final int port) {
        this(null, port);
        this.context = context;
        this.listener = listener;
        this.sharedFiles = sharedFiles;
    }

    public ShareServer(final String hostname, final int port) {
        super(hostname, port);
    }

    private Response errorResponse(final Status status, final String message) {
        Log.e("ShareServer", "error while creating response: " + message);
        return new Response(status, "text/plain", message);
    }

    private Response streamResponse(final InputStream inputStream) {
        final Response response = new Response(Status.OK, "", inputStream);
        response.addHeader("Accept-Ranges", "bytes");
        return response;
    }

    /**
     * Content-Length is taken from File.length(), which is 0 for a missing file, and the download
     * name is the file's own name in single quotes. The Response constructor that takes the file
     * and listener can throw FileNotFoundException, which serve turns into a 403.
     */
    private Response fileResponse(final String path, final String clientIp) throws FileNotFoundException {
        final File file = new File(path);
        Log.d("ShareServer", "resolve info found, file location: " + file.getAbsolutePath() + ", file length: " + file.length() + ", file name: " + file.getName());
        final Response response = new Response(Status.OK, "application/force-download", clientIp, file, this.listener);
        response.addHeader("Content-Length", file.length() + "");
        response.addHeader("Content-Disposition", "attachment; filename='" + file.getName() + "'");
        return response;
    }

    /**
     * Locates the app's own APK by resolving its launcher activity and serving the path in
     * publicSourceDir. With no launcher activity it returns null, which serve answers with a 403.
     */
    private Response apkResponse(final String clientIp) throws FileNotFoundException {
        final Intent intent = new Intent(Intent.ACTION_MAIN, null);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setPackage(this.context.getPackageName());
        final ResolveInfo resolveActivity = this.context.getPackageManager().resolveActivity(intent, 0);
        if (resolveActivity != null) {
            return this.fileResponse(resolveActivity.activityInfo.applicationInfo.publicSourceDir, clientIp);
        }
        return null;
    }

    private Response forbiddenResponse() {
        return this.errorResponse(Status.FORBIDDEN, "FORBIDDEN: Reading file failed.");
    }

    /**
     * Gson writes the SerializedName keys, so the body has the form {"a": storage path, "b":
     * [shared files]}.
     */
    private Response filesListResponse() {
        final FileList fileList = new FileList();
        fileList.directory = FileUtil.getStoragePath();
        fileList.files = this.sharedFiles;
        return new Response(Status.OK, "application/json", new Gson().toJson(fileList));
    }

    /**
     * readLine strips line endings, so the served HTML is joined into one line. If reading fails
     * partway, whatever was read so far is still served, which is empty when the open itself
     * fails.
     */
    private Response indexPage() {
        String line;
        String html = "";
        try {
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(this.context.getAssets().open("index.html")));
            html = "";
            while (true) {
                line = bufferedReader.readLine();
                if (line == null) {
                    break;
                }
                html += line;
            }
        }
        catch (IOException ex) {
            Log.e("NanoHTTPD", ex.toString());
        }
        return new Response(html);
    }

    /**
     * Re-encodes the launcher icon to PNG on every request; PNG is lossless, so the quality
     * argument 0 has no effect. Any failure, including a null bitmap from decodeResource, yields
     * the 403 reply.
     */
    private Response logoResponse() {
        Response response;
        try {
            final ByteArrayOutputStream os = new ByteArrayOutputStream();
            BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_launcher).compress(Bitmap.CompressFormat.PNG, 0, os);
            final ByteArrayInputStream inputStream = new ByteArrayInputStream(os.toByteArray());
            response = new Response(Status.OK, "image/png", inputStream);
            response.addHeader("Accept-Ranges", "bytes");
        }
        catch (Exception ex) {
            ex.printStackTrace();
            response = this.forbiddenResponse();
        }
        return response;
    }

    /**
     * Routing follows the order of the checks. An empty URI, "/" and any path starting with /open
     * get the index page. Next come /status, /apk, /logo and /favicon.ico, and /files. Anything
     * containing /file/ is checked before anything containing /asset/, so a path holding both goes
     * to the file branch.
     */
    @Override
    public Response serve(final IHTTPSession session) {
        Response response = null;
        try {
            final String uri = session.getUri();
            Log.d("ShareServer", "request uri: " + uri);
            if (!TextUtils.isEmpty(uri)) {
                if (!uri.equals("/")) {
                    // only paths that start with /open are the page; /file/open... is a file
                    if (!uri.startsWith("/open")) {
                        if (uri.equals("/status")) {
                            response = new Response(Status.OK, "text/plain", "Available");
                        }
                        else if (uri.equals("/apk")) {
                            // The session's http-client-ip header value is passed to the download
                            // Response along with the listener.
                            response = this.apkResponse(session.getHeaders().get("http-client-ip"));
                        }
                        else if (!uri.equals("/logo") && !uri.equals("/favicon.ico")) {
                            if (uri.equals("/files")) {
                                response = this.filesListResponse();
                            }
                            else if (uri.contains("/file/")) {
                                // The name is the text after the last slash, so /file/clip.mp4
                                // gives clip.mp4. A URI ending in a slash leaves response null and
                                // is answered with 403.
                                final int lastIndex = uri.lastIndexOf('/');
                                response = null;
                                if (lastIndex != -1) {
                                    response = null;
                                    if (lastIndex != uri.length() - 1) {
                                        final String fileName = uri.substring(lastIndex + 1, uri.length());
                                        // Linear search by name: the first entry with an equal
                                        // name wins, and no match leaves response null.
                                        final Iterator<SharedFile> iterator = this.sharedFiles.iterator();
                                        while (true) {
                                            response = null;
                                            if (iterator.hasNext()) {
                                                final SharedFile sharedFile = iterator.next();
                                                if (sharedFile.name.equals(fileName)) {
                                                    response = this.fileResponse(sharedFile.path, session.getHeaders().get("http-client-ip"));
                                                    break;
                                                }
                                                continue;
                                            }
                                            else {
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                            else if (uri.contains("/asset/")) {
                                response = null;
                                response = this.streamResponse(this.context.getAssets().open(uri.replace("/asset/", "")));
                            }
                            else {
                                response = null;
                            }
                        }
                        else {
                            response = this.logoResponse();
                        }
                    }
                    else {
                        response = this.indexPage();
                    }
                }
                else {
                    response = this.indexPage();
                }
            }
            else {
                response = this.indexPage();
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
            response = this.errorResponse(Status.FORBIDDEN, ex.getMessage());
        }
        finally {
            // unknown paths and missing files are answered as forbidden
            if (response == null) {
                response = this.forbiddenResponse();
            }
        }
        // These run after the finally block, so error and index responses carry the same CORS
        // headers as downloads.
        response.addHeader("Accept-Ranges", "bytes");
        response.addHeader("Access-Control-Allow-Origin", "*");
        response.addHeader("Access-Control-Allow-Methods", "POST, GET, OPTIONS");
        return response;
    }

    @Override
    public void stop() {
        super.stop();
    }
}
