/*
 * Sectioned holder for views the adapter inflates but never binds.
 */
package com.sellelin.sellelin.adapters

import android.view.View
import com.afollestad.sectionedrecyclerview.SectionedViewHolder

internal class EmptyViewHolder internal constructor(itemView: View) : SectionedViewHolder(itemView)
