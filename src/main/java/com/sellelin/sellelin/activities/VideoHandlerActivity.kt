/*
 * Plays one video full screen with ExoPlayer and hands its state back through StoredVideoObject
 * when the user leaves. onCreate takes the video metadata and element from the intent, or the
 * metadata and resume position from saved state. Each onResume builds a fresh player for the
 * metadata URL and seeks to the resume position, and onPause records the position and releases
 * that player. The player listener turns ready and ended states into "Play" and "Pause" events on
 * the element, and the end of playback routes through onBackPressed. Leaving stores the metadata,
 * with a captured frame if the video was not finished, forces portrait and releases the players.
 */
package com.sellelin.sellelin.activities

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.AudioManager
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.TextureView
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.sellelin.sellelin.R
import com.sellelin.sellelin.models.SellelinCardElementVideo
import com.sellelin.sellelin.models.StoredVideoObject
import com.sellelin.sellelin.models.VideoMetaData
import com.sellelin.sellelin.utils.SellelinUserAgent
import com.sellelin.sellelin.utils.kotlin.ext.visible
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.SimpleExoPlayerView
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory

import java.io.ByteArrayOutputStream

class VideoHandlerActivity : AppCompatActivity() {

    /**
     * Every player shares this through the track selector, which uses its bandwidth estimates to
     * choose adaptive tracks.
     */
    private val mBandwidthMeter: DefaultBandwidthMeter = DefaultBandwidthMeter()

    /**
     * Lazy and held by the activity, so the selector and load control are built once and handed to
     * each new player.
     */
    private val mTrackSelector: DefaultTrackSelector by lazy {
        DefaultTrackSelector(AdaptiveTrackSelection.Factory(mBandwidthMeter))
    }
    private val mLoadControl: DefaultLoadControl by lazy {
        DefaultLoadControl()
    }
    /**
     * Assigned only in initExoPlayer; clearResources reads it, so initExoPlayer must have run at
     * least once before that.
     */
    private lateinit var mPlayer: SimpleExoPlayer

    // A released player cannot play again, so each initExoPlayer makes a new one.
    private fun newPlayer(): SimpleExoPlayer =
        ExoPlayerFactory.newSimpleInstance(
                DefaultRenderersFactory(this),
                mTrackSelector, mLoadControl)
                .apply {
                    // With repeat off, reaching the end puts the player in STATE_ENDED, which the
                    // listener in initExoPlayer turns into a return through onBackPressed.
                    repeatMode = Player.REPEAT_MODE_OFF
                }

    private var mVideoSource: MediaSource? = null
    private var mExoPlayerView: SimpleExoPlayerView? = null
    /**
     * Set in onBackPressed to the bitmap accessor view, which then shares the playing player so
     * that its surface can be read for a thumbnail.
     */
    private var mExoTextureView: SimpleExoPlayerView? = null
    private var mExoPlayerFullscreen = false
    private var mExtractorsFactory: DefaultExtractorsFactory? = null
    private var mVideoMetaData: VideoMetaData? = null
    private var mVideoElement: SellelinCardElementVideo? = null
    private var mTextureView: TextureView? = null
    /**
     * Bundle keys written by onSaveInstanceState and read back in onCreate.
     */
    private val STATE_RESUME_WINDOW = "resumeWindow"
    private val STATE_RESUME_POSITION = "resumePosition"
    private val STATE_PLAYER_FULLSCREEN = "playerFullscreen"
    private val STATE_RESUME_METADATA = "resumeMetaData"

    /**
     * Only gates the seek in initExoPlayer; the seek itself does not use the window index.
     */
    private var mResumeWindow: Int = 0
    private var mResumePosition: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_video_handler)

        // Hardware volume keys adjust the music stream while this screen is shown.
        volumeControlStream = AudioManager.STREAM_MUSIC
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN

        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW)
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION)
            mExoPlayerFullscreen = savedInstanceState.getBoolean(STATE_PLAYER_FULLSCREEN)
            // Only the metadata comes back from saved state; mVideoElement stays null after
            // recreation, so the listener's sendEvent calls are skipped.
            mVideoMetaData = savedInstanceState.getParcelable(STATE_RESUME_METADATA)
        } else {
            // The metadata has to be present, because initExoPlayer and onBackPressed dereference
            // it with !!.
            mVideoMetaData = intent.getParcelableExtra("KEY_VIDEO_META_DATA")
            mVideoElement = intent.getParcelableExtra(KEY_VIDEO_ELEMENT)
            // Playback starts where the metadata says; after a pause, where onPause left it.
            mResumePosition = mVideoMetaData?.posInVideoMs ?: 0
        }
    }

    override fun onResume() {
        super.onResume()

        // The view is looked up once and kept, while the player on it is replaced on every resume.
        if (mExoPlayerView == null) {
            mExoPlayerView = findViewById(R.id.exoplayer)
        }
        // A new player on every resume, because onPause released the previous one.
        initExoPlayer()
    }

    override fun onPause() {
        super.onPause()
        if (mExoPlayerView !== null && mExoPlayerView!!.player !== null) {
            mResumeWindow = mExoPlayerView!!.player!!.currentWindowIndex
            // Clamped so that a negative content position is saved as 0.
            mResumePosition = Math.max(0, mExoPlayerView!!.player!!.contentPosition)

            // Releasing here frees the player while the screen is hidden; onResume builds the next
            // one.
            mExoPlayerView!!.player!!.release()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow)
        outState.putLong(STATE_RESUME_POSITION, mResumePosition)
        outState.putBoolean(STATE_PLAYER_FULLSCREEN, mExoPlayerFullscreen)
        // The position is copied into the metadata only when a player is attached and metadata
        // exists; otherwise only the three primitive values are saved.
        if (mExoPlayerView !== null && mExoPlayerView!!.player !== null && mVideoMetaData !== null) {
            mVideoMetaData!!.setPosition(mExoPlayerView!!.player!!.currentPosition)
            outState.putParcelable(STATE_RESUME_METADATA, mVideoMetaData)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onBackPressed() {

        // Finished playback, for example 60000 ms of 60000 ms, takes this branch; if the duration
        // is unknown, ExoPlayer reports C.TIME_UNSET, a large negative value, which also lands
        // here.
        if (mExoPlayerView!!.player!!.currentPosition >= mExoPlayerView!!.player!!.duration) {
            // A finished video is stored without a captured frame.
            mVideoMetaData!!.setPosition(1000)
            StoredVideoObject.setMetaData(mVideoMetaData!!)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            clearResources()
            super.onBackPressed()
        } else {
            // Pausing first holds the frame still while it is captured; the READY listener then
            // sends a "Pause" event.
            this.mExoPlayerView!!.player!!.playWhenReady = false
            mVideoMetaData!!.setPosition(this.mExoPlayerView!!.player!!.currentPosition)
            val accessorView = findViewById<SimpleExoPlayerView>(R.id.exoplayer_bitmap_accessor)
            accessorView.layoutParams = mExoPlayerView!!.layoutParams
            // The accessor view shares the same player, so it draws the current frame on its own
            // surface.
            accessorView.player = mExoPlayerView!!.player
            accessorView.visible()
            mExoTextureView = accessorView

            // Grab the current frame as a thumbnail once the accessor view has rendered
            Handler().postDelayed({
                // The cast assumes the accessor view renders to a TextureView; getBitmap returns
                // null when no surface texture is available, and that null is stored as it is.
                mTextureView = mExoTextureView!!.videoSurfaceView as TextureView
                val bitmap = mTextureView!!.bitmap
                val stream = ByteArrayOutputStream()
                bitmap?.compress(Bitmap.CompressFormat.JPEG, 40, stream)

                mVideoMetaData!!.mBitmap = bitmap

                StoredVideoObject.setMetaData(mVideoMetaData!!)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                clearResources()
                // Back handling runs only inside the delayed callback, so the screen stays up for
                // about 300 ms after the key press.
                super.onBackPressed()
            }, 300)
        }
    }


    /**
     * Needs mVideoMetaData and mExoPlayerView to be set, which onCreate and onResume do before
     * this call.
     */
    private fun initExoPlayer() {
        val dataSourceFactory = DefaultDataSourceFactory(this,
                SellelinUserAgent.userAgent(this), null)
        mExtractorsFactory = DefaultExtractorsFactory()
        // The trailing nulls give the source no event handler or listener, so load errors are not
        // reported here.
        mVideoSource = ExtractorMediaSource(Uri.parse(mVideoMetaData!!.url),
                dataSourceFactory, mExtractorsFactory, null, null)
        mPlayer = newPlayer()
        mExoPlayerView!!.player = mPlayer

        mExoPlayerView!!.player!!.addListener(object : Player.EventListener {
            override fun onTimelineChanged(timeline: Timeline, manifest: Any?) {}
            override fun onTracksChanged(trackGroups: TrackGroupArray,
                                         trackSelections: TrackSelectionArray) {}
            override fun onLoadingChanged(isLoading: Boolean) {}
            override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {}
            override fun onSeekProcessed() {}
            override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {}
            override fun onPlayerError(error: ExoPlaybackException) {}
            override fun onPositionDiscontinuity(reason: Int) {}
            override fun onRepeatModeChanged(repeatMode: Int) {}
            // READY fires again on each play or pause toggle, so a pause from the player controls
            // also sends "Pause".
            override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                when (playbackState) {
                    Player.STATE_READY -> {
                        if (playWhenReady) {
                            mVideoElement?.sendEvent(this@VideoHandlerActivity, "Play")
                        } else {
                            mVideoElement?.sendEvent(this@VideoHandlerActivity, "Pause")
                        }
                    }
                    Player.STATE_ENDED -> {
                        mVideoElement?.sendEvent(this@VideoHandlerActivity, "Pause")
                        // At the end the position has reached the duration, so onBackPressed takes
                        // its first branch and stores the metadata without a frame.
                        onBackPressed()
                    }
                }

            }
        })
        val player = mExoPlayerView!!.player
        player!!.prepare(mVideoSource)

        // mResumeWindow starts at 0, so this seek runs unless the index equals C.INDEX_UNSET. The
        // target is mResumePosition, the position saved when the screen last paused.
        val haveResumePosition = mResumeWindow != C.INDEX_UNSET
        if (haveResumePosition) {
            player.seekTo(mResumePosition)
        }

        // Playback begins as soon as the prepared source has buffered enough.
        player.playWhenReady = true
    }

    /**
     * After onBackPressed both views and mPlayer can point to the same player, so these three
     * calls may release one instance.
     */
    private fun clearResources() {
        mExoPlayerView?.player?.release()
        mExoTextureView?.player?.release()
        mPlayer.release()
    }

    companion object {

        /**
         * Intent extra key for the video element; the metadata extra uses the literal
         * "KEY_VIDEO_META_DATA" instead.
         */
        const val KEY_VIDEO_ELEMENT = "videoElement"

    }
}
