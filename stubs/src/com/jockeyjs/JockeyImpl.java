// Stand-in for JockeyJS's JockeyImpl: configure(WebView) installs a WebViewClient that catches jockey://event/NAME?PAYLOAD
// page loads (see Jockey), turns the JSON payload into a map and calls the handler registered for NAME; all other URLs and page
// callbacks go to the client given to setWebViewClient.
package com.jockeyjs;

import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Keeps one handler per event name and, after configure, catches jockey event loads in the
 * WebView; the payload is URL-decoded, parsed as a JSON object and turned into nested maps and
 * lists, with JSON null as null. A bad payload is logged and the handler is not called, while a
 * missing query gives an empty map.
 */
public class JockeyImpl implements Jockey {
    private final Map<String, JockeyHandler> handlers = new HashMap<>();
    private WebViewClient client = new WebViewClient();

    /** Each caller gets its own bridge, so one screen's off() cannot remove another's handler. */
    public static Jockey getDefault() {
        return new JockeyImpl();
    }

    @Override
    public void configure(WebView webView) {
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                if ("jockey".equals(uri.getScheme()) && "event".equals(uri.getHost())) {
                    dispatch(uri);
                    return true;
                }
                return client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                client.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        this.client = client;
    }

    @Override
    public void on(String type, NativeOS nativeOS, JockeyHandler handler) {
        handlers.put(type, handler);
    }

    @Override
    public void off(String type) {
        handlers.remove(type);
    }

    private void dispatch(Uri uri) {
        JockeyHandler handler = handlers.get(uri.getLastPathSegment());
        if (handler == null) {
            Log.w("Jockey", "No handler for " + uri);
            return;
        }
        String json = uri.getEncodedQuery();
        try {
            Map<Object, Object> payload = new HashMap<>();
            if (json != null) {
                payload = toMap(new JSONObject(Uri.decode(json)));
            }
            handler.doPerform(payload);
        } catch (JSONException e) {
            Log.w("Jockey", "Bad payload in " + uri, e);
        }
    }

    private static Map<Object, Object> toMap(JSONObject object) throws JSONException {
        Map<Object, Object> map = new HashMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, toJava(object.get(key)));
        }
        return map;
    }

    private static Object toJava(Object value) throws JSONException {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toJava(array.get(i)));
            }
            return list;
        }
        return value == JSONObject.NULL ? null : value;
    }
}
