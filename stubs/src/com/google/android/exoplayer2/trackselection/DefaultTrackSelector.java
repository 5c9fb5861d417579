// Stand-in for ExoPlayer 2's DefaultTrackSelector (old constructor): the stand-in player has no tracks to select among.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
    public DefaultTrackSelector(AdaptiveTrackSelection.Factory trackSelectionFactory) {
    }
}
