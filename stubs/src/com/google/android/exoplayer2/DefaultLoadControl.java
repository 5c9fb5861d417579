// Stand-in for ExoPlayer 2's DefaultLoadControl: the stand-in player loads no media, so there is no buffering to control.
package com.google.android.exoplayer2;

public class DefaultLoadControl {
}
