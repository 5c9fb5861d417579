/*
 * Binds a video card to a list cell. It sizes the thumbnail from the screen width and the video's
 * aspect ratio, then shows a cached thumbnail bitmap or makes one on a background thread. A new
 * thumbnail is either the frame at one second into the video or a downloaded placeholder image.
 * mBoundElement records the element bound last, so a recycled holder ignores an extraction that
 * finishes for an older element. Tapping the thumbnail opens VideoHandlerActivity for a result,
 * carrying the element and its playback metadata.
 */
package com.sellelin.sellelin.viewholders

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.appcompat.app.AppCompatActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.Target
import com.sellelin.sellelin.R
import com.sellelin.sellelin.activities.VideoHandlerActivity
import com.sellelin.sellelin.models.SellelinCardElement
import com.sellelin.sellelin.models.SellelinCardElementVideo
import com.sellelin.sellelin.models.StoredVideoObject
import com.sellelin.sellelin.models.VideoMetaData
import com.sellelin.sellelin.utils.kotlin.ext.checkIfNotNull
import com.sellelin.sellelin.utils.kotlin.ext.invisible
import com.sellelin.sellelin.utils.kotlin.ext.isNull
import com.sellelin.sellelin.utils.kotlin.ext.visible

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

class VideoCardCellViewHolder(viewGroup: ViewGroup) :
    CardCellViewHolder(
        LayoutInflater.from(viewGroup.context).inflate(
            R.layout.view_card_cell_video,
            viewGroup,
            false
        )
    ) {
    private val mContext: Context = viewGroup.context
    private val mDisplayMetrics: DisplayMetrics = mContext.resources.displayMetrics
    /**
     * Screen width in dp. For example, 1080 px at density 2.75 gives about 392.7 dp.
     */
    private val mScreenWidthDp = mDisplayMetrics.widthPixels / mDisplayMetrics.density

    var videoView: ImageView = itemView.findViewById(R.id.video_view_thumbnail)

    // The element this holder shows now; a reused holder drops an extraction that ends late.
    private var mBoundElement: SellelinCardElementVideo? = null

    /**
     * The listener is replaced on every bind. Stored metadata for the element's cardableId is sent
     * when it exists. Otherwise fresh metadata is built, with an empty URL when videoUrl is null.
     */
    private fun videoViewOnClickSetter(cardElement: SellelinCardElementVideo, context: Context) {
        videoView.setOnClickListener {
            val intent: Intent = Intent(context, VideoHandlerActivity::class.java).also {
                it.putExtra(
                    "videoElement",
                    cardElement
                )
                if (StoredVideoObject.getMetaData(cardElement.cardableId)
                        .checkIfNotNull()
                ) {
                    it.putExtra("KEY_VIDEO_META_DATA", StoredVideoObject.sVideoMetaData)
                } else {
                    it.putExtra(
                        "KEY_VIDEO_META_DATA",
                        VideoMetaData(
                            cardElement.cardableId,
                            url = cardElement.videoUrl.orEmpty()
                        )
                    )
                }
            }
            // The thumbnail is cleared first. The player starts for a result, and only
            // when the context is an AppCompatActivity.
            videoView.setImageDrawable(null)
            (context as? AppCompatActivity)?.startActivityForResult(
                intent,
                VideoMetaData.KEY_VIDEO_POSITION_RESULT
            )
        }
    }

    /**
     * The element must be a SellelinCardElementVideo, or the cast throws.
     */
    override fun updateForElement(cardElement: SellelinCardElement) {
        cardElement as SellelinCardElementVideo
        mBoundElement = cardElement
        // Scale the thumbnail height to the screen width while keeping the video's aspect ratio
        val layoutParams = videoView.layoutParams
        // Worked example: a 1280x720 video on a 392.7 dp wide screen gives 720 × 372.7 / 1280 ≈
        // 209.6 dp. At density 2.75 that is about 576 px.
        layoutParams.height = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            cardElement.videoHeight * (mScreenWidthDp - 20) / cardElement.videoWidth,
            mDisplayMetrics
        ).toInt()
        videoView.layoutParams = layoutParams
        val metaData: VideoMetaData? = StoredVideoObject.getMetaData(cardElement.cardableId)
        // If a bitmap is already cached for this cardableId, the play icon shows at once and no
        // background work starts.
        if (metaData?.mBitmap.checkIfNotNull()) {
            itemView.findViewById<ProgressBar>(R.id.loading_spinner).invisible()
            itemView.findViewById<ImageView>(R.id.play_ready).visible()
            videoView.setImageBitmap(StoredVideoObject.sVideoMetaData?.mBitmap)
        } else {
            // The spinner shows only when the element has no bitmap yet. An element that already
            // has one just gets it posted again from the background block.
            cardElement.mBitmap.isNull {
                itemView.findViewById<ImageView>(R.id.play_ready).invisible()
                itemView.findViewById<ProgressBar>(R.id.loading_spinner).visible()
            }
            doAsync {
                // The extraction blocks, so it runs off the main thread. The result is stored on
                // the element, so later binds reuse it.
                cardElement.mBitmap.isNull {
                    cardElement.mBitmap = placeholderExtractor(cardElement)
                }
                uiThread {
                    // Compared by identity. If the holder has been rebound in the meantime, the
                    // views stay as they are, but the bitmap remains on the element for its next
                    // bind.
                    cardElement.mBitmap?.takeIf { mBoundElement === cardElement }?.let {
                        itemView.findViewById<ProgressBar>(R.id.loading_spinner).invisible()
                        itemView.findViewById<ImageView>(R.id.play_ready).visible()
                        videoView.setImageBitmap(it)
                    }
                }
            }
        }
        // The click target is set on every bind, including the cached path.
        videoViewOnClickSetter(cardElement, mContext)
    }

    /**
     * Blocks the calling thread, for both the video retriever and Glide's get(), so
     * updateForElement calls it inside doAsync.
     */
    fun placeholderExtractor(
        cardElement: SellelinCardElementVideo
    ): Bitmap? {
        val mBitmap: Bitmap?
        when {
            // With no placeholder URL, the frame is read from the video itself. The header map
            // passed along is empty.
            cardElement.placeholderImageUrl.isNullOrEmpty() -> {
                val retriever = MediaMetadataRetriever()
                retriever.setDataSource(
                    cardElement.videoUrl,
                    HashMap()
                )
                // The time is given in microseconds, so 1000000 asks for the frame at one second.
                // The result is null if no frame can be read.
                mBitmap = retriever.getFrameAtTime(1000000)
                retriever.release()
            }
            else -> mBitmap = Glide
                .with(mContext)
                .load(cardElement.placeholderImageUrl)
                .asBitmap()
                // A cell bound before its first layout has no size yet; Glide then takes the image's own.
                .into(videoView.width.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL,
                    videoView.height.takeIf { it > 0 } ?: Target.SIZE_ORIGINAL).get()
        }
        // Can be null, in which case the spinner stays visible.
        return mBitmap
    }

}
