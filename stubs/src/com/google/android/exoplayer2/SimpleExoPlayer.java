// Stand-in for ExoPlayer 2's SimpleExoPlayer: a player that decodes nothing. prepare(source) goes BUFFERING, reads the source's
// duration, then READY; while READY with playWhenReady the position runs with the clock, and at the duration the state becomes
// ENDED. It keeps its state, position and play-when-ready and tells its listeners (on the main looper) of each change.
package com.google.android.exoplayer2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Player.EventListener> listeners = new CopyOnWriteArrayList<>();
    private final Runnable end = () -> setState(Player.STATE_ENDED);
    private int state = Player.STATE_IDLE, repeatMode = Player.REPEAT_MODE_OFF, preparation;
    private boolean playWhenReady;
    /** The position when the clock last started or stopped, and the clock time it started (-1 when stopped). */
    private long positionMs, startedAt = -1, durationMs = C.TIME_UNSET;

    SimpleExoPlayer() {
    }

    public void addListener(Player.EventListener listener) {
        listeners.add(listener);
    }

    public void prepare(MediaSource source) {
        int token = ++preparation;
        positionMs = 0;
        durationMs = C.TIME_UNSET;
        setState(Player.STATE_BUFFERING);
        new Thread(() -> {
            // This stub reads only the source's duration and loads or decodes no media, while
            // ExoPlayer renders the source's tracks.
            long duration = ((ExtractorMediaSource) source).durationMs();
            handler.post(() -> {
                if (token == preparation) {
                    durationMs = duration;
                    setState(Player.STATE_READY);
                }
            });
        }, "exoplayer-prepare").start();
    }

    public long getCurrentPosition() {
        long position = positionMs + (startedAt >= 0 ? SystemClock.elapsedRealtime() - startedAt : 0);
        return durationMs == C.TIME_UNSET ? position : Math.min(position, durationMs);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public long getDuration() {
        return durationMs;
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public void setPlayWhenReady(boolean playWhenReady) {
        if (playWhenReady != this.playWhenReady) {
            positionMs = getCurrentPosition();
            this.playWhenReady = playWhenReady;
            restartClock();
            for (Player.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, state);
            }
        }
    }

    public int getRepeatMode() {
        return repeatMode;
    }

    /**
     * This stub only stores and reports the mode, so playback still ends at the duration;
     * ExoPlayer loops for its repeat-one and repeat-all modes.
     */
    public void setRepeatMode(int repeatMode) {
        this.repeatMode = repeatMode;
        for (Player.EventListener listener : listeners) {
            listener.onRepeatModeChanged(repeatMode);
        }
    }

    public void seekTo(long positionMs) {
        this.positionMs = Math.max(0, durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs));
        if (state == Player.STATE_ENDED && this.positionMs < durationMs) {
            setState(Player.STATE_READY);
        } else {
            restartClock();
        }
        for (Player.EventListener listener : listeners) {
            listener.onSeekProcessed();
        }
    }

    public void release() {
        preparation++;
        positionMs = getCurrentPosition();
        state = Player.STATE_IDLE;
        restartClock();
        listeners.clear();
    }

    private void setState(int state) {
        positionMs = getCurrentPosition();
        this.state = state;
        restartClock();
        for (Player.EventListener listener : listeners) {
            listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    private void restartClock() {
        handler.removeCallbacks(end);
        boolean running = state == Player.STATE_READY && playWhenReady;
        startedAt = running ? SystemClock.elapsedRealtime() : -1;
        if (running && durationMs != C.TIME_UNSET) {
            handler.postDelayed(end, Math.max(0, durationMs - positionMs));
        }
    }
}
