/*
 * Sectioned holder for the adapter's footer layouts, none of which are bound.
 */
package com.sellelin.sellelin.adapters

import android.view.View
import com.afollestad.sectionedrecyclerview.SectionedViewHolder

internal class FooterViewHolder internal constructor(itemView: View) : SectionedViewHolder(itemView)
