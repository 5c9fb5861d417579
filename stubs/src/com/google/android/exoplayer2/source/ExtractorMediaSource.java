// Stand-in for ExoPlayer 2's ExtractorMediaSource (old constructor): a media file at a URI. The stand-in player decodes nothing;
// durationMs() (the stand-in's own) reads the file's duration with the platform MediaMetadataRetriever, sending the user agent.
package com.google.android.exoplayer2.source;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import java.util.Collections;

public class ExtractorMediaSource implements MediaSource {
    private final Uri uri;
    private final DefaultDataSourceFactory dataSourceFactory;

    /** No load events are reported, so the event handler and listener go unused. */
    public ExtractorMediaSource(Uri uri, DefaultDataSourceFactory dataSourceFactory, DefaultExtractorsFactory extractorsFactory,
                                Handler eventHandler, Object eventListener) {
        this.uri = uri;
        this.dataSourceFactory = dataSourceFactory;
    }

    /** Blocks (network): call it off the main thread. C.TIME_UNSET when the duration cannot be read. */
    public long durationMs() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(uri.toString(), Collections.singletonMap("User-Agent", dataSourceFactory.getUserAgent()));
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
        } catch (RuntimeException e) {
            Log.w("ExtractorMediaSource", "Cannot read the duration of " + uri, e);
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
