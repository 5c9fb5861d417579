// Stand-in for ExoPlayer 2's TrackGroupArray (a type in Player.EventListener).
package com.google.android.exoplayer2.source;

public class TrackGroupArray {
}
