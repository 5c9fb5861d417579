// Stand-in for Firebase Performance's URL instrumentation (a telemetry service): no tracing, the connection is handed back as is.
package com.google.firebase.perf.network;

public class FirebasePerfUrlConnection {
    public static Object instrument(Object connection) {
        return connection;
    }
}
