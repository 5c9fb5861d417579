// Stand-in for JockeyJS's Jockey (a WebView <-> native event bridge). A page sends event NAME with a JSON object payload by
// navigating to  jockey://event/NAME?PAYLOAD  where PAYLOAD is the URL-encoded JSON text (encodeURIComponent(JSON.stringify(obj))).
package com.jockeyjs;

import android.webkit.WebView;
import android.webkit.WebViewClient;

public interface Jockey {
    void configure(WebView webView);

    void setWebViewClient(WebViewClient client);

    void on(String type, NativeOS nativeOS, JockeyHandler handler);

    void off(String type);
}
