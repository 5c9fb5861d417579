// Stand-in for JockeyJS's NativeOS: the Android side an event handler is registered for.
package com.jockeyjs;

import android.content.Context;

public class NativeOS {
    final Context context;

    private NativeOS(Context context) {
        this.context = context;
    }

    public static NativeOS nativeOS(Context context) {
        return new NativeOS(context);
    }
}
