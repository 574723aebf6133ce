/*
 * Builds a GET url from a base url and query params, fetches it on a new thread and delivers a
 * Result to the callback on the main looper. buildUrl runs on the calling thread, so the api base
 * system property is read when execute is called, not later. request reads the whole body, parses
 * it as JSON and builds the data type through its public constructor that takes a JSONObject. Any
 * failure, from the network through parsing to reflection, becomes a Result with code -1 and
 * success false.
 */
package cn.m4399.operate.support.network;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import cn.m4399.operate.helper.Callback;
import cn.m4399.operate.helper.Logger;
import cn.m4399.operate.helper.Result;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * GET request on a background thread; the body {"code","message","result"} reaches the callback on
 * the main thread, with "result" turned into the data type. The system property m4399.api.base
 * (e.g. http://127.0.0.1:8399) replaces the url's scheme and host.
 */
public class HttpRequest {
    private String url;
    /**
     * params() replaces this map rather than merging into it.
     */
    private Map<String, String> params = new HashMap<>();

    public static HttpRequest create() {
        return new HttpRequest();
    }

    public HttpRequest url(String url) {
        this.url = url;
        return this;
    }

    public HttpRequest params(Map<String, String> params) {
        this.params = params;
        return this;
    }

    private String buildUrl() {
        Uri uri = Uri.parse(url);
        String base = System.getProperty("m4399.api.base");
        if (null != base) {
            Uri b = Uri.parse(base);
            uri = uri.buildUpon().scheme(b.getScheme()).encodedAuthority(b.getEncodedAuthority()).build();
        }
        Uri.Builder builder = uri.buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty string, giving key= in the query.
            builder.appendQueryParameter(e.getKey(), null != e.getValue() ? e.getValue() : "");
        }
        return builder.build().toString();
    }

    public <T> void execute(final Class<T> type, final Callback<T> callback) {
        final String target = buildUrl();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result<T> result = request(target, type);
                // Each result is posted to the main looper, so the callback runs on the main
                // thread rather than the worker.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFinished(result);
                    }
                });
            }
        }).start();
    }

    private <T> Result<T> request(String target, Class<T> type) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(target).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                // read returns -1 at the end of the stream; the loop also stops on 0.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } finally {
                conn.disconnect();
            }
            JSONObject body = new JSONObject(out.toString("UTF-8"));
            JSONObject data = body.optJSONObject("result");
            // A missing or non-object result still builds T from an empty JSONObject, so a parsed
            // body yields a non-null value.
            T t = type.getConstructor(JSONObject.class).newInstance(null != data ? data : new JSONObject());
            // The code is taken from the body and is 0 when absent. Success is true whenever the
            // body parsed, whatever that code says.
            return new Result<>(body.optInt("code"), true, body.optString("message"), t);
        } catch (Exception e) {
            Logger.error(e);
            // String.valueOf turns a null exception message into the text "null" instead of a null
            // message.
            return new Result<>(-1, false, String.valueOf(e.getMessage()), null);
        }
    }
}
