// Stand-in for DeepLinkDispatch 5's BaseDeepLinkDelegate, on the real deeplinkdispatch-base: dispatchFrom(Activity) matches the
// intent's URI through each registry's match index (BaseRegistry.idxMatch) and starts the matched entry's activity with the URI as
// data, its path and query parameters as string extras, and "is_deep_link_flag" = true.
package com.airbnb.deeplinkdispatch;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class BaseDeepLinkDelegate {
    private final List<? extends BaseRegistry> registries;
    private final Map<String, String> pathSegmentReplacements;

    public BaseDeepLinkDelegate(List<? extends BaseRegistry> registries) {
        this(registries, Collections.<String, String>emptyMap());
    }

    public BaseDeepLinkDelegate(List<? extends BaseRegistry> registries, Map<String, String> pathSegmentReplacements) {
        this.registries = registries;
        this.pathSegmentReplacements = pathSegmentReplacements;
    }

    /**
     * Unlike the library, whose dispatchFrom returns a DeepLinkResult, this stub returns nothing.
     * It also always starts the matched entry's activity class, whereas the library can also call
     * annotated static methods that return an Intent.
     */
    public void dispatchFrom(Activity activity) {
        Uri uri = activity.getIntent().getData();
        if (uri == null) {
            Log.w("DeepLinkDelegate", "No deep link in the intent");
            return;
        }
        DeepLinkUri deepLinkUri = DeepLinkUri.parse(uri.toString());
        for (BaseRegistry registry : deepLinkUri == null ? Collections.<BaseRegistry>emptyList() : registries) {
            DeepLinkEntry entry = registry.idxMatch(deepLinkUri, pathSegmentReplacements);
            if (entry != null) {
                Intent intent = new Intent(activity, entry.getActivityClass()).setAction(Intent.ACTION_VIEW).setData(uri);
                for (Map.Entry<String, String> parameter : entry.getParameters(deepLinkUri).entrySet()) {
                    intent.putExtra(parameter.getKey(), parameter.getValue());
                }
                for (String name : uri.getQueryParameterNames()) {
                    intent.putExtra(name, uri.getQueryParameter(name));
                }
                intent.putExtra("is_deep_link_flag", true);
                activity.startActivity(intent);
                return;
            }
        }
        Log.w("DeepLinkDelegate", "No deep link matches " + uri);
    }
}
