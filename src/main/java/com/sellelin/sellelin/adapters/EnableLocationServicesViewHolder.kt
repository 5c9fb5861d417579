/*
 * Sectioned holder for the permission footer, looking up its enable-locations button once, at
 * construction.
 */
package com.sellelin.sellelin.adapters

import android.view.View
import android.widget.Button
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.sellelin.sellelin.R

internal class EnableLocationServicesViewHolder(
    itemView: View,
    var enableLoc: Button = itemView.findViewById(R.id.enable_locations)
) : SectionedViewHolder(itemView)
