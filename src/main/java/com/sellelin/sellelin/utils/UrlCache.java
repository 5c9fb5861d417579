package com.sellelin.sellelin.utils;

import android.app.Activity;
import android.util.Log;
import android.webkit.WebResourceResponse;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Serves registered URLs from files on disk as WebResourceResponse objects. An unregistered URL
 * returns null.
 */
public class UrlCache {

    /////// Constants
    private static final String TAG = "UrlCache";
    /**
     * Units for maxAgeMillis, e.g. ONE_DAY = 1000 * 60 * 60 * 24 = 86,400,000.
     */
    public static final long ONE_SECOND = 1000;         //Number of milliseconds in one second
    public static final long ONE_MINUTE = ONE_SECOND * 60;  //One minute in millis
    public static final long ONE_HOUR = ONE_MINUTE * 60;    //One hour in millis
    public static final long ONE_DAY = ONE_HOUR * 24;       //One day in millis

    ////////   Properties
    protected Activity activity = null;
    protected File rootDir = null;

    //The cache entries. Key is the url to be cached
    protected Map<String, CacheEntry> cacheEntries = new HashMap<>();

    ///////   FUNCTIONS
    public UrlCache(Activity act) {
        activity = act;
        rootDir = activity.getFilesDir();
    }

    public UrlCache(Activity act, File rootDir) {
        activity = act;
        // load reads from this directory, and downloadAndStore writes into it.
        this.rootDir = rootDir;
    }

    ////// PUBLIC FUNCTIONS

    //Register a URL
    public void register(String url, String fileName, String mimeType, String encoding,
                         long maxAgeMillis) {
        CacheEntry entry = new CacheEntry(url, fileName, mimeType, encoding, maxAgeMillis);
        // Registering the same url again replaces the earlier entry.
        cacheEntries.put(url, entry);
    }

    public void registerHtmlUrl(String url) {
        // The file name is the url's hashCode, so it may start with a minus sign, and urls with
        // equal hashes share a file. A max age of 0 means the file never expires.
        register(url, String.valueOf(url.hashCode()), "text/html", "utf-8", 0);
    }

    public WebResourceResponse load(String url) {
        CacheEntry entry = cacheEntries.get(url);   //Get the cache entry for the URL
        if (entry == null) {
            return null;
        }
        File file = new File(rootDir.getPath() + File.separator + entry.fileName);
        if (file.exists()) {
            //If a cache expiry delay has been specified then if the file is older
            //than that number of millis then re-download.
            if (entry.maxAgeMillis > 0) {
                // Example: with maxAgeMillis = ONE_HOUR (3,600,000), a file written two hours ago
                // is 7,200,000 ms old, so it is deleted and fetched again.
                long expiredMillis = System.currentTimeMillis() - file.lastModified();
                if (expiredMillis > entry.maxAgeMillis) {
                    file.delete();
                    Log.d(TAG, "Deleting from cache: " + url);
                    // The deleted file no longer exists, so this call takes the download branch.
                    return load(url);   //Recursively re-call load to force re-download
                }
            }
            Log.d(TAG, "Loading from cache: " + url);
            try {
                // The open stream goes to the response and is not closed here.
                return new WebResourceResponse(entry.mimeType, entry.encoding,
                        new FileInputStream(file));
            } catch (FileNotFoundException ex) {
                Log.d(TAG, "Error loading cached file: " + file.getPath() + " : " +
                        ex.getMessage(), ex);
                return null;
            }
        } else {
            try {
                downloadAndStore(url, entry);
                // The second call reads the stored file. Any network or write error returns null
                // instead of a response.
                return load(url);       //Re-call load after downloading
            } catch (Exception ex) {
                Log.d(TAG, "Error reading file over network: " + file.getPath(), ex);
                return null;
            }
        }
    }

    private void downloadAndStore(String url, CacheEntry entry) throws IOException {
        URL urlObj = new URL(url);
        // The connection is wrapped by Firebase Performance so the request is traced.
        // Both streams are closed even when reading or writing fails.
        try (InputStream inputStream = ((URLConnection) FirebasePerfUrlConnection.instrument(urlObj.openConnection())).getInputStream();
             FileOutputStream outputStream = new FileOutputStream(new File(rootDir, entry.fileName))) {
            int i = inputStream.read();
            while (i != -1) {
                outputStream.write(i);
                i = inputStream.read();
            }
        }
        Log.d(TAG, "Cache file: " + entry.fileName + " stored. ");
    }

    //Stores the path and other info related to each url to be cached
    private static class CacheEntry {
        public String url;
        public String fileName;
        public String mimeType;
        public String encoding;
        public long maxAgeMillis;

        //Constructor
        private CacheEntry(String url, String fileName, String mimeType, String encoding,
                           long maxAgeMillis) {
            this.url = url;
            this.fileName = fileName;
            this.mimeType = mimeType;
            this.encoding = encoding;
            this.maxAgeMillis = maxAgeMillis;
        }
    }
}
