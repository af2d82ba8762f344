package com.teldavo.dajie.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.teldavo.dajie.activity.XApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One call to the server, run by AmayaModel.submit. A GET carries its query in the url; a POST
 * sends the added params as a form. The signed-in user's token goes along as "token". The reply
 * is the envelope {"code":200,"msg":...,"data":...}: code 200 gives parseData(data) and then
 * onResponse, any other code gives onErrorResponse(code, msg). A failed connection gives
 * onErrorResponse(-1, ...), a reply that cannot be read or parsed onErrorResponse(-2, ...).
 * The listener is called on the background thread.
 */
public class AmayaRequest<T> {

    private static final int TIMEOUT = 30000;

    private final boolean isGet;
    private final String url;
    private final IAmayaListener<T> listener;
    private final String token;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    /**
     * A POST.
     */
    public AmayaRequest(String url, IAmayaListener<T> listener) {
        this(false, true, true, url, listener);
    }

    public AmayaRequest(boolean isGet, String url, IAmayaListener<T> listener) {
        this(isGet, true, true, url, listener);
    }

    /**
     * The second and third flags change nothing: the token is sent whenever a user with one is
     * signed in.
     */
    public AmayaRequest(boolean isGet, boolean flag2, boolean flag3, String url, IAmayaListener<T> listener) {
        // taken now, so a request built just before a sign-out still goes with the user who made it
        this.token = token();
        this.isGet = isGet;
        this.url = url;
        this.listener = listener;
    }

    public void addParam(String key, String value) {
        params.put(key, value);
    }

    public void addParam(String key, int value) {
        params.put(key, Integer.toString(value));
    }

    /**
     * Sends the request and calls the listener; runs on AmayaModel's executor.
     */
    void execute() {
        String body;
        try {
            body = send();
        } catch (Throwable e) {
            listener.onErrorResponse(-1, e.getMessage());
            return;
        }
        int code;
        String msg = null;
        T result = null;
        try {
            JSONObject envelope = JSON.parseObject(body);
            code = envelope.getIntValue("code");
            if (code == 200) {
                result = listener.parseData(envelope.getString("data"));
            } else {
                msg = envelope.getString("msg");
            }
        } catch (Throwable e) {
            code = -2;
            msg = e.getMessage();
        }
        if (code == 200) {
            listener.onResponse(result);
        } else {
            listener.onErrorResponse(code, msg);
        }
    }

    private String send() throws IOException {
        if (isGet) {
            String full = url;
            if (token != null) {
                if (!full.contains("?")) {
                    full += "?";
                } else if (!full.endsWith("?") && !full.endsWith("&")) {
                    full += "&";
                }
                full += "token=" + encode(token);
            }
            return readBody(open(full));
        }
        Map<String, String> form = new LinkedHashMap<String, String>(params);
        if (token != null) {
            form.put("token", token);
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : form.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
        }
        HttpURLConnection conn = open(url);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        OutputStream out = conn.getOutputStream();
        out.write(sb.toString().getBytes("UTF-8"));
        out.close();
        return readBody(conn);
    }

    private static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /**
     * The signed-in user's token, or null when there is none.
     */
    static String token() {
        if (XApplication.user == null || TextUtils.isEmpty(XApplication.user.getToken())) {
            return null;
        }
        return XApplication.user.getToken();
    }

    /**
     * Opens a connection to the url resolved by AmayaUrls.resolve.
     */
    static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(AmayaUrls.resolve(url)).openConnection();
        conn.setConnectTimeout(TIMEOUT);
        conn.setReadTimeout(TIMEOUT);
        return conn;
    }

    /**
     * The body of a 2xx reply as UTF-8 text; any other status throws HttpStatusException.
     */
    static String readBody(HttpURLConnection conn) throws IOException {
        try {
            int status = conn.getResponseCode();
            if (status / 100 != 2) {
                throw new HttpStatusException(status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            in.close();
            return bytes.toString("UTF-8");
        } finally {
            conn.disconnect();
        }
    }

    /**
     * A reply whose HTTP status is not 2xx.
     */
    static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
