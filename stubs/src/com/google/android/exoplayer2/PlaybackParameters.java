// Stand-in for ExoPlayer 2's PlaybackParameters (a type in Player.EventListener).
package com.google.android.exoplayer2;

public class PlaybackParameters {
}
