/*
 * Fills one location card from a SellelinLocation: its short name, full address, distance,
 * featured-program text and thumbnail, plus a tap handler that opens the detail screen and a
 * spoken description for accessibility. Every field is rewritten on each bind because RecyclerView
 * reuses the same holder for different locations.
 */
package com.sellelin.sellelin.adapters

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.sellelin.sellelin.R
import com.sellelin.sellelin.models.SellelinLocation
import com.sellelin.sellelin.utils.kotlin.ext.gone
import com.sellelin.sellelin.utils.kotlin.ext.load
import com.sellelin.sellelin.utils.kotlin.ext.visible

internal class NearbySampleViewHolder internal constructor(itemView: View) : SectionedViewHolder(itemView) {
    fun bindSample(location: SellelinLocation) {
        itemView.apply {
            val expirationView = findViewById<TextView>(R.id.expiration_description_text_view)
            // Shown again first, because an earlier bind without a featured program may have
            // hidden it.
            expirationView.visible()
            findViewById<TextView>(R.id.offer_title_text_view).text = location.shortName
            findViewById<TextView>(R.id.description_text_view).text = location.fullAddress()
            // Shown in miles; a formattedDistance of 1.2 displays as "1.2 mi".
            findViewById<TextView>(R.id.distance_text_view).text = location.formattedDistance + " mi"
            findViewById<TextView>(R.id.expiration_description_text_view).text =
                location.featuredProgram?.activationDescription ?: findViewById<TextView>(R.id.expiration_description_text_view).gone().let { "" }
            findViewById<ImageView>(R.id.thumbnail_image_view).load(
                location.featuredProgram?.thumbnailSquareUrl ?: R.drawable.ic_default_program_image
            )
            setOnClickListener { showLocationDetails(this.context, location) }
            contentDescription = "Nearby ${location.talkbackContentDescription()}"
        }

    }
}
