/*
 * Sectioned holder for the list's top header, caching its title and padding views by id at
 * construction.
 */
package com.sellelin.sellelin.adapters

import android.view.View
import android.widget.TextView
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.sellelin.sellelin.R

internal class HeaderViewHolder internal constructor(
    itemView: View,
    var textView: TextView = itemView.findViewById(R.id.header_tv),
    var paddingView: View = itemView.findViewById(R.id.padding_view)
) : SectionedViewHolder(itemView)
