package com.teldavo.dajie.model;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.teldavo.dajie.activity.LoginEntranceActivity;
import com.teldavo.dajie.activity.XApplication;
import com.teldavo.dajie.util.UserUtil;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Base of every model: runs requests, uploads and tasks on a shared background executor and
 * posts results to the EventBus.
 */
public class AmayaModel {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    protected AmayaModel() {
    }

    protected void submit(final AmayaRequest<?> request) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                request.execute();
            }
        });
    }

    protected void submit(Runnable task) {
        EXECUTOR.execute(task);
    }

    /**
     * Multipart POST: one file part per entry of files (field name to local path), one text part
     * per entry of params, plus the token. Either map may be null. The listener gets the raw body
     * of a 2xx reply, or uploadError(HTTP status or -1, message).
     */
    protected void submit(final String url, final Map<String, String> files, final Map<String, String> params,
                          final IUploadListener listener) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String body;
                try {
                    body = upload(url, files, params);
                } catch (Throwable e) {
                    int code = e instanceof AmayaRequest.HttpStatusException ? ((AmayaRequest.HttpStatusException) e).status : -1;
                    listener.uploadError(code, e.getMessage());
                    return;
                }
                listener.uploadOk(body);
            }
        });
    }

    /**
     * Same as submit(url, files, params, listener); kind names the kind of the files and does not
     * change the request.
     */
    protected void submit(String url, String kind, Map<String, String> files, Map<String, String> params,
                          IUploadListener listener) {
        submit(url, files, params, listener);
    }

    /**
     * Same as submit(url, files, params, listener); flag and kind do not change the request.
     */
    protected void submit(String url, boolean flag, String kind, Map<String, String> files,
                          Map<String, String> params, IUploadListener listener) {
        submit(url, files, params, listener);
    }

    private String upload(String url, Map<String, String> files, Map<String, String> params) throws IOException {
        String boundary = "----AmayaBoundary" + System.currentTimeMillis();
        Map<String, String> texts = new LinkedHashMap<String, String>();
        if (params != null) {
            texts.putAll(params);
        }
        String token = AmayaRequest.token();
        if (token != null) {
            texts.put("token", token);
        }
        HttpURLConnection conn = AmayaRequest.open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> entry : texts.entrySet()) {
            String value = entry.getValue() == null ? "" : entry.getValue();
            out.write(("--" + boundary + "\r\n"
                    + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"\r\n"
                    + "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
            out.write(value.getBytes("UTF-8"));
            out.write("\r\n".getBytes("UTF-8"));
        }
        if (files != null) {
            for (Map.Entry<String, String> entry : files.entrySet()) {
                File file = new File(entry.getValue());
                String type = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\n"
                        + "Content-Disposition: form-data; name=\"" + entry.getKey() + "\"; filename=\"" + file.getName() + "\"\r\n"
                        + "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n").getBytes("UTF-8"));
                InputStream in = new FileInputStream(file);
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                in.close();
                out.write("\r\n".getBytes("UTF-8"));
            }
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        return AmayaRequest.readBody(conn);
    }

    protected void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Returns false only for 305 (token invalid), and then sends the user to sign in again.
     * Every other code returns true.
     */
    protected boolean checkErrorCode(int code) {
        if (code != 305) {
            return true;
        }
        UserUtil.clearUser();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(XApplication.getContext(), LoginEntranceActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                XApplication.getContext().startActivity(intent);
            }
        });
        return false;
    }
}
