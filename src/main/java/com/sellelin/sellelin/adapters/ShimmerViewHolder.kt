/*
 * Sectioned holder for a loading placeholder. It exposes its shimmer layout, looked up by id
 * unless passed in, so the adapter can start the animation.
 */
package com.sellelin.sellelin.adapters

import android.view.View
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.sellelin.sellelin.R
import io.supercharge.shimmerlayout.ShimmerLayout

internal class ShimmerViewHolder(
    itemView: View,
    var shimmerLayout: ShimmerLayout = itemView.findViewById(R.id.shimmer_text)
) : SectionedViewHolder(itemView)
