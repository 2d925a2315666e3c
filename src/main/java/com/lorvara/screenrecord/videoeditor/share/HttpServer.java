package com.lorvara.screenrecord.videoeditor.share;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import fi.iki.elonen.NanoHTTPD;

/**
 * NanoHTTPD with the one thing ShareServer needs on top of it: a response that streams a file to a
 * client and, when a ShareListener is given, tells it how the transfer goes.
 */
public abstract class HttpServer extends NanoHTTPD {

    public HttpServer(String hostname, int port) {
        super(hostname, port);
    }

    public static class Response extends NanoHTTPD.Response {

        public Response(String html) {
            super(html);
        }

        public Response(IStatus status, String mimeType, String text) {
            super(status, mimeType, text);
        }

        public Response(IStatus status, String mimeType, InputStream data) {
            super(status, mimeType, data);
        }

        /**
         * Streams the file. clientIp names the receiving host to the listener; a null listener
         * hears nothing.
         */
        public Response(IStatus status, String mimeType, String clientIp, File file, ShareListener listener)
                throws FileNotFoundException {
            super(status, mimeType, openFile(clientIp, file, listener));
        }

        private static InputStream openFile(String clientIp, File file, ShareListener listener)
                throws FileNotFoundException {
            InputStream in = new FileInputStream(file);
            if (listener == null) {
                return in;
            }
            listener.notifyFile(clientIp, file.getName());
            return new TransferStream(in, clientIp, file, listener);
        }
    }

    /**
     * Counts the bytes NanoHTTPD reads from the file and reports them as sent.
     */
    private static class TransferStream extends FilterInputStream {
        private final String host;
        private final File file;
        private final ShareListener listener;
        private final long total;
        private long sent;

        TransferStream(InputStream in, String host, File file, ShareListener listener) {
            super(in);
            this.host = host;
            this.file = file;
            this.listener = listener;
            this.total = file.length();
        }

        @Override
        public int read() throws IOException {
            byte[] one = new byte[1];
            int n = read(one, 0, 1);
            return n == -1 ? -1 : one[0] & 0xff;
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int n;
            try {
                n = super.read(b, off, len);
            } catch (IOException e) {
                listener.notifyError(host, file.getPath());
                throw e;
            }
            if (n > 0) {
                sent += n;
                int percent = total == 0 ? 100 : (int) (sent * 100 / total);
                listener.notifyTransfer(host, file.getName(), total, sent < total ? "sending" : "done", sent, percent);
                if (sent >= total) {
                    listener.notifyResult(host, file.getPath(), "success");
                }
            }
            return n;
        }
    }
}
