/*
 * Runs each added download on a fixed thread pool: add hands out an id and queues download, which
 * tries an HTTP GET up to getMaxRetries() + 1 times and streams a 2xx body into the destination
 * file through save. Every listener callback goes through deliver, so progress, completion and
 * failure all reach the listener on the main thread, in the order they were posted.
 */
package com.teldavo.dajie.model.upgrade;

import android.os.Handler;
import android.os.Looper;

import com.teldavo.dajie.model.AmayaUrls;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs downloads on a pool of threads: an HTTP GET of the request's uri into its destination
 * file, with the listener told on the main thread.
 */
public class ThinDownloadManager {

    /**
     * Holds threadPoolSize threads; downloads added beyond that wait in the executor's queue.
     */
    private final ExecutorService executor;
    private final AtomicInteger lastId = new AtomicInteger();

    public ThinDownloadManager(int threadPoolSize) {
        executor = Executors.newFixedThreadPool(threadPoolSize);
    }

    /**
     * Queues the download and returns its id, which the listener's callbacks carry.
     */
    public int add(final DownloadRequest request) {
        // incrementAndGet makes ids start at 1 and keeps them distinct across threads; the id
        // exists before the task runs, so the caller can match callbacks that arrive early.
        final int id = lastId.incrementAndGet();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                download(id, request);
            }
        });
        return id;
    }

    private void download(final int id, final DownloadRequest request) {
        DefaultRetryPolicy policy = request.getRetryPolicy();
        int errorCode = -1;
        String errorMessage = null;
        // With MAX_RETRIES 1 this runs attempts 0 and 1, two tries in all; a non-2xx status and an
        // IOException both go on to the next try, and only the last error is reported.
        for (int attempt = 0; attempt <= policy.getMaxRetries(); attempt++) {
            HttpURLConnection conn = null;
            try {
                // The server's download url may name BASE_URL, which resolve points elsewhere.
                conn = (HttpURLConnection) new URL(AmayaUrls.resolve(request.getUri().toString())).openConnection();
                conn.setConnectTimeout(policy.getTimeout());
                conn.setReadTimeout(policy.getTimeout());
                int status = conn.getResponseCode();
                if (status / 100 != 2) {
                    // For example, a 404 sets errorCode 404 and message "HTTP 404"; continue still
                    // runs the finally block, so the connection is closed.
                    errorCode = status;
                    errorMessage = "HTTP " + status;
                    continue;
                }
                save(id, request, conn);
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        request.getDownloadListener().onDownloadComplete(id);
                    }
                });
                return;
            } catch (IOException e) {
                // Also catches failures inside save; the next attempt rewrites the file from the
                // start, since FileOutputStream truncates it.
                errorCode = -1;
                errorMessage = e.toString();
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
        final int code = errorCode;
        final String message = errorMessage;
        deliver(new Runnable() {
            @Override
            public void run() {
                request.getDownloadListener().onDownloadFailed(id, code, message);
            }
        });
    }

    private void save(final int id, final DownloadRequest request, HttpURLConnection conn) throws IOException {
        // getContentLength gives -1 when the length is unknown; then total > 0 fails and no
        // progress is posted.
        final long total = conn.getContentLength();
        File file = new File(request.getDestinationURI().getPath());
        file.getParentFile().mkdirs();
        InputStream in = conn.getInputStream();
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buf = new byte[8192];
            long done = 0;
            int lastProgress = -1;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                done += n;
                // Posts only when the whole percentage changes, so there are at most 101 posts (0
                // to 100); with a total of 20000, the first 8192-byte read posts 40.
                if (total > 0 && (int) (done * 100 / total) != lastProgress) {
                    lastProgress = (int) (done * 100 / total);
                    // done keeps changing, so the callback gets a final copy of this moment's
                    // value.
                    final long downloaded = done;
                    final int progress = lastProgress;
                    deliver(new Runnable() {
                        @Override
                        public void run() {
                            request.getDownloadListener().onProgress(id, total, downloaded, progress);
                        }
                    });
                }
            }
        } finally {
            out.close();
            in.close();
        }
    }

    private void deliver(Runnable callback) {
        // Posting to the main looper keeps the callbacks in order even though a new Handler is
        // made for each one.
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
