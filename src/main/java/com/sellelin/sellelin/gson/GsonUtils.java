/*
 * Holds one lazily built Gson with the card element adapter, which every caller of gsonHelper
 * shares, and a logging helper that adds the caller's source position.
 */
package com.sellelin.sellelin.gson;

import android.util.Log;

import com.google.gson.Gson;

public class GsonUtils {

    public static final String SELLELIN_API_URL = "https://mobile.appserver.example/";
    private static Gson sGson;

    /**
     * Synchronized so that concurrent first calls build only one instance.
     */
    public static synchronized Gson gsonHelper() {
        if (sGson == null) {
            sGson = CardDeserializer.gsonWithElementDeserializer();
        }
        return sGson;
    }

    /**
     * Logs the message and the source position of the caller of this method.
     */
    public static void showLogCat(String tag, String msg) {
        int callerIndex = -1;
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();

        // The trace begins with frames from getStackTrace itself, so this frame is found by its
        // method name, and the frame after it is the caller.
        for (int i = 0; i < elements.length; i++) {
            if ((elements[i].getMethodName()).compareTo("showLogCat") == 0) {
                callerIndex = i + 1;
                break;
            }
        }

        String className = elements[callerIndex].getClassName();
        // "com.a.b.Foo" gives "Foo".
        String inClassName = className.substring(className.lastIndexOf(".") + 1);
        String methodName = elements[callerIndex].getMethodName();
        String lineNumber = String.valueOf(elements[callerIndex].getLineNumber());

        Log.i(tag, msg);
        Log.i(tag + " position",
                "at " + className + "." + methodName + "(" + inClassName
                        + ".java:" + lineNumber + ")");
    }

}
