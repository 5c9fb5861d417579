// Stand-in for ExoPlayer 2's ExoPlaybackException (a type in Player.EventListener.onPlayerError).
package com.google.android.exoplayer2;

public class ExoPlaybackException extends Exception {
}
