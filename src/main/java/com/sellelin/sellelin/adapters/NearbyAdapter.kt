/*
 * Drives a sectioned list of nearby locations whose whole layout follows one state code. setData
 * trims and stores the locations, then changeState records the state, refreshes the entire list
 * and stops the fragment's swipe-refresh spinner. From that state, the type methods derive the
 * section count, one item per section, and the header, item and footer view types.
 * onCreateViewHolder turns each type into a layout and holder, and the bind methods fill in
 * titles, start shimmers or wire the permission button. Tapping a location card opens its detail
 * screen through showLocationDetails.
 */
package com.sellelin.sellelin.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.sellelin.sellelin.R
import com.sellelin.sellelin.activities.LocationDetailActivity
import com.sellelin.sellelin.fragments.NearbySamplesFragment
import com.sellelin.sellelin.gson.authorities.LocationEventAuthority
import com.sellelin.sellelin.models.SellelinLocation
import com.sellelin.sellelin.utils.kotlin.ext.gone
import com.sellelin.sellelin.utils.kotlin.ext.invisible
import com.sellelin.sellelin.utils.kotlin.ext.visible

class NearbyAdapter(var fragment: NearbySamplesFragment) : SectionedRecyclerViewAdapter<SectionedViewHolder>() {
    /**
     * Null until setData runs, and holds at most six entries; in STATE_GOOD each entry becomes one
     * section.
     */
    private var nearbyLocations: List<SellelinLocation>? = null

    // Initialize the state with NoContent mode
    private var currentState: Int = STATE_NO_CONTENT

    companion object {
        /**
         * State codes passed to changeState or setData. Each one selects the section count and the
         * header, item and footer types.
         */
        const val STATE_NO_CONTENT = -1
        const val STATE_GOOD = 0
        const val STATE_LOADING = 1
        const val STATE_NO_NETWORK = 2
        const val STATE_NO_PERMISSION = 3
        const val STATE_NO_NEARBY_LOCATIONS = 4
        const val STATE_PERMISSION_PROMPT = 5

        /**
         * View type codes. onCreateViewHolder tests them in a fixed order, so a duplicate value,
         * including one equal to a library type, goes to the first matching branch.
         */
        const val HEADER_TYPE_PADDING = 110
        const val FOOTER_TYPE_ENABLE_PERMISSION = 210
        const val FOOTER_TYPE_ENABLE_NETWORK = 220

        const val FOOTER_TYPE_LOADING_SAMPLE = 240

        const val FOOTER_TYPE_NO_NEARBY_LOCATIONS = 230

        // ViewHolder types
        const val ITEM_TYPE_SAMPLE = 10
        const val ITEM_TYPE_LOADING_SAMPLE = 11

        /**
         * Returned for any header, item or footer slot that should show nothing.
         */
        const val EMPTY_VIEW_TYPE = -20
    }

    // -----------------------------------------------------------------------
    // MARK:- Data + State Changes
    // -----------------------------------------------------------------------

    fun changeState(state: Int) {
        // Notifies a full data change because a new state can change the section count and every
        // view type; it also ends any pull-to-refresh in progress.
        currentState = state
        notifyDataSetChanged()
        fragment.mSwipeRefreshLayout.isRefreshing = false
    }

    fun setData(locations: List<SellelinLocation>?, state: Int) {
        // Show at most six nearby locations
        nearbyLocations = if (locations!!.size > 6) locations.subList(0, 6) else locations
        // The locations are stored first so the refresh inside changeState sees them.
        changeState(state)
        notifyDataSetChanged()
        fragment.mSwipeRefreshLayout.isRefreshing = false
    }

    // -----------------------------------------------------------------------
    // MARK: - Types
    // -----------------------------------------------------------------------
    override fun getSectionCount(): Int {
        // With three locations, STATE_GOOD gives three sections. Loading shows six placeholder
        // sections, and every other state uses a single section holding the header and a state
        // footer.
        return when (currentState) {
            // The !! throws if this runs in STATE_GOOD before setData has stored a list.
            STATE_GOOD -> nearbyLocations?.size!!
            STATE_LOADING -> 6
            else -> 1 // Header is always present
        }
    }

    override fun getItemCount(section: Int): Int {
        // Every section holds exactly one item, whose type getItemViewType picks from the state.
        return 1
    }

    override fun getItemViewType(section: Int, relativePosition: Int, absolutePosition: Int): Int {
        return when (currentState) {
            // Location cards in STATE_GOOD, shimmer placeholders while loading, and an empty item
            // in every other state.
            STATE_GOOD -> if (nearbyLocations?.isNotEmpty()!!) ITEM_TYPE_SAMPLE else super.getItemViewType(
                section,
                relativePosition,
                absolutePosition
            )
            STATE_LOADING -> ITEM_TYPE_LOADING_SAMPLE
            else -> EMPTY_VIEW_TYPE
        }
    }

    override fun getFooterViewType(section: Int): Int {
        // Only the last section carries a footer
        if (section == sectionCount - 1) {
            // STATE_GOOD falls through to the library's default footer type, which
            // onCreateViewHolder inflates as the list's footer card.
            return when (currentState) {
                STATE_NO_CONTENT -> EMPTY_VIEW_TYPE
                STATE_NO_PERMISSION -> FOOTER_TYPE_ENABLE_PERMISSION
                STATE_NO_NETWORK -> FOOTER_TYPE_ENABLE_NETWORK
                STATE_NO_NEARBY_LOCATIONS -> FOOTER_TYPE_NO_NEARBY_LOCATIONS
                STATE_LOADING -> FOOTER_TYPE_LOADING_SAMPLE
                STATE_PERMISSION_PROMPT -> EMPTY_VIEW_TYPE
                else -> super.getFooterViewType(section)
            }
        } else {
            // All sections before the last get an empty footer view.
            return EMPTY_VIEW_TYPE
        }
    }

    override fun getHeaderViewType(section: Int): Int {
        // The header is always first
        return if (section != 0) {
            // Sections after the first get a padding header. Section 0 keeps the library default,
            // which becomes a HeaderViewHolder.
            HEADER_TYPE_PADDING
        } else super.getHeaderViewType(section)
    }

    // -----------------------------------------------------------------------
    // MARK: - ViewHolders
    // -----------------------------------------------------------------------

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SectionedViewHolder {
        // Each view type maps to a layout and holder, and unknown types fall back to the empty
        // layout. Views are inflated with attachToRoot false because RecyclerView attaches them
        // itself.
        return if (viewType == EMPTY_VIEW_TYPE) {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.empty_layout, parent, false)
            EmptyViewHolder(v)
        } else if (viewType == HEADER_TYPE_PADDING) {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.view_card_padding, parent, false)
            // The padding header reuses EmptyViewHolder because it binds nothing.
            EmptyViewHolder(v)
            // Footers
        } else if (viewType == FOOTER_TYPE_ENABLE_PERMISSION) {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.nearby_permission_needed, parent, false)
            // Only this footer gets a holder that exposes a button, which onBindFooterViewHolder
            // wires up.
            EnableLocationServicesViewHolder(v)
        } else if (viewType == FOOTER_TYPE_ENABLE_NETWORK) {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.nearby_connection_error, parent, false)
            FooterViewHolder(v)
        } else if (viewType == FOOTER_TYPE_NO_NEARBY_LOCATIONS) {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.nearby_no_locations, parent, false)
            FooterViewHolder(v)
        } else if (viewType == VIEW_TYPE_FOOTER) {
            val v: View = LayoutInflater.from(fragment.context)
                .inflate(R.layout.view_card_list_view_footer, parent, false)
            FooterViewHolder(v)
            // Headers
        } else if (viewType == VIEW_TYPE_HEADER) {
            val v: View = LayoutInflater.from(fragment.context)
                .inflate(R.layout.view_card_list_view_header, parent, false)
            HeaderViewHolder(v)
            // Item Types.
        } else if (viewType == ITEM_TYPE_SAMPLE) {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.view_card_cell_offer, parent, false)
            NearbySampleViewHolder(v)
        } else if (viewType == ITEM_TYPE_LOADING_SAMPLE) {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.shimer_view_holder, parent, false)
            // Placeholder shown while loading; its shimmer starts on bind.
            ShimmerViewHolder(v)
        } else {
            val v = LayoutInflater.from(fragment.context)
                .inflate(R.layout.empty_layout, parent, false)
            EmptyViewHolder(v)
        }
    }

    // -----------------------------------------------------------------------
    // MARK: - Binding
    // -----------------------------------------------------------------------

    override fun onBindHeaderViewHolder(
        holder: SectionedViewHolder,
        section: Int,
        expanded: Boolean
    ) {
        // Only section 0 produces this holder, so the title appears once, at the top of the list.
        if (holder is HeaderViewHolder) {
            val headerHolder: HeaderViewHolder = holder
            headerHolder.textView.text =
                headerHolder.itemView.context.getString(R.string.header_nearby_locations)
            headerHolder.paddingView.gone()

            // Set the visibility of the text header depending on the current state.
            when (currentState) {
                // Both permission states hide the title, and every other state shows it.
                STATE_NO_PERMISSION -> headerHolder.textView.invisible()
                STATE_PERMISSION_PROMPT -> headerHolder.textView.invisible()
                else -> headerHolder.textView.visible()
            }
        }
    }

    override fun onBindViewHolder(
        holder: SectionedViewHolder,
        section: Int,
        relativePosition: Int,
        absolutePosition: Int
    ) {
        // section indexes nearbyLocations directly because each section has one item. Cards appear
        // only in STATE_GOOD, where the section count equals the list size.
        if (holder is NearbySampleViewHolder) {
            // Bind the Samples.
            holder.bindSample(nearbyLocations!![section])
        } else if (holder is ShimmerViewHolder) {
            // The animation starts again on each bind of a placeholder.
            holder.shimmerLayout.startShimmerAnimation()
        }
    }

    override fun onBindFooterViewHolder(holder: SectionedViewHolder, section: Int) {
        if (holder is EnableLocationServicesViewHolder) {
            // The fragment carries out the permission request.
            holder.enableLoc.setOnClickListener { fragment.requestLocationPermission() }
        }
    }
}

/**
 * Builds an explicit intent for LocationDetailActivity that carries the location and a
 * reached-by-scan marker, starts it from context, and returns it. putExtra needs SellelinLocation
 * to be Parcelable or Serializable.
 */
internal fun showLocationDetails(context: Context, sellelinLocation: SellelinLocation): Intent {
    val intent = Intent(context, LocationDetailActivity::class.java)
    intent.putExtra("location", sellelinLocation)
    intent.putExtra("reached", LocationEventAuthority.REACHED_SCAN)
    context.startActivity(intent)
    return intent
}
