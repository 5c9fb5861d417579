// Stand-in for ExoPlayer 2's DefaultRenderersFactory: the stand-in player decodes nothing, so it makes no renderers.
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public DefaultRenderersFactory(Context context) {
    }
}
