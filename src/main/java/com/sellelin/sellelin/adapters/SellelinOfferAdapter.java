/*
 * Shows a list of offers as cards in a sectioned RecyclerView: unread offers first, read offers
 * after, and one extra footer section at the end. The base card adapter gets the cards of both
 * lists joined in that order. This class keeps the two lists to pick header text and to map
 * positions back to offers. Header and footer choices compare section indexes against the list
 * sizes, so the two lists and the cards given to the base class must change together, as the
 * constructor and updateOffers do. Handing offers over marks each offer of the newer list as seen
 * in SellelinDataManager.
 */
package com.sellelin.sellelin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.interfaces.ItemClickListener;
import com.sellelin.sellelin.models.SellelinCard;
import com.sellelin.sellelin.models.SellelinOffer;

import java.util.ArrayList;
import java.util.List;

public class SellelinOfferAdapter extends SellelinCardAdapter {
    private static final String TAG = "SellelinOfferAdapter";
    /**
     * View type of the footer row. It must differ from every view type the base adapter returns,
     * since onCreateViewHolder and onBindViewHolder test for it before deferring to the base
     * class.
     */
    private static final int LAYOUT_FOOTER = 0;

    //two types of items: read and unread
    private List<SellelinOffer> mNewerOffers = new ArrayList<>(); //unread offers
    private List<SellelinOffer> mOlderOffers = new ArrayList<>(); //read offers

    /**
     * Both lists are kept by reference, not copied, and must not be null, because their sizes are
     * read on every section count and bind.
     */
    public SellelinOfferAdapter(Context context, List<SellelinOffer> newerOffers, List<SellelinOffer> olderOffers, final ItemClickListener itemClickListener) {
        super(context, cardsFromOffers(newerOffers, olderOffers), itemClickListener);
        this.mNewerOffers = newerOffers;
        this.mOlderOffers = olderOffers;

        //newer offers are marked as seen once they are handed to the adapter
        for (SellelinOffer offer : newerOffers) {
            // Only an offer not yet seen changes anything, and each such offer writes the whole
            // seen-id set to SharedPreferences, so the number of writes equals the number of newly
            // seen offers.
            SellelinDataManager.markOfferSeen(mContext, offer);
        }
    }

    /**
     * Joins newer then older offers and takes each offer's card, so card index i lines up with
     * getItem(i). For example, 2 newer and 3 older give cards 0-1 from the newer list and 2-4 from
     * the older list.
     */
    private static List<SellelinCard> cardsFromOffers(List<SellelinOffer> newerOffers, List<SellelinOffer> olderOffers) {
        List<SellelinOffer> offers = new ArrayList<>();
        offers.addAll(newerOffers);
        offers.addAll(olderOffers);

        List<SellelinCard> cards = new ArrayList<>();
        for (SellelinOffer offer : offers) {
            cards.add(offer.getCard());
        }
        return cards;
    }

    /**
     * Maps a flat position back to an offer. With 2 newer and 3 older, position 1 is newer[1] and
     * position 3 is older[3 - 2] = older[1]; position 5 or any negative position yields null.
     */
    public SellelinOffer getItem(int position) {
        if (position >= 0 && position < mNewerOffers.size()) {
            return mNewerOffers.get(position);
        } else if (position >= 0 && position - mNewerOffers.size() < mOlderOffers.size()) {
            return mOlderOffers.get(position - mNewerOffers.size());
        }
        return null;
    }

    // One extra section holds the footer
    @Override
    public int getSectionCount() {
        return 1 + super.getSectionCount();
    }

    @Override
    public int getItemCount(int section) {
        // The footer is the section whose index equals the total offer count, the one after the
        // last card section. With 2 newer and 3 older that is section 5, and it holds exactly one
        // row.
        if (section == mNewerOffers.size() + mOlderOffers.size()) {
            return 1;
        }
        return super.getItemCount(section);
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        if (section == mNewerOffers.size() + mOlderOffers.size()) {
            return LAYOUT_FOOTER;
        }
        return super.getItemViewType(section, relativePosition, absolutePosition);
    }

    // Bind header data to holder
    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {
        SellelinOfferAdapter.HeaderViewHolder headerHolder = (SellelinOfferAdapter.HeaderViewHolder) holder;

        // Traced with 2 newer and 3 older: section 0 gets the new label, section 2 gets the
        // missed-it label, sections 1, 3 and 4 show only padding, and section 5, the footer, hides
        // both. With no offers at all, section 0 is the footer but fails the size check, so it
        // falls to the last branch and keeps its padding.
        if (section == mNewerOffers.size() + mOlderOffers.size() && mNewerOffers.size() + mOlderOffers.size() > 0 ) {
            //Hide header for the footer view
            headerHolder.paddingView.setVisibility(View.GONE);
            headerHolder.textView.setVisibility(View.GONE);
        } else if (mNewerOffers.size() > 0 && (section == 0 || section == mNewerOffers.size())) {
            //First header = unread offers, second header = read offers
            if (section == 0) {
                headerHolder.textView.setText(mContext.getString(R.string.text_new));
            } else {
                headerHolder.textView.setText(mContext.getString(R.string.text_in_case_you_missed_it));
            }
            headerHolder.paddingView.setVisibility(View.GONE);
            headerHolder.textView.setVisibility(View.VISIBLE);
        } else {
            //Other sections show only the padding
            headerHolder.paddingView.setVisibility(View.VISIBLE);
            headerHolder.textView.setVisibility(View.GONE);
        }
        headerHolder.itemView.invalidate();
    }

    // Bind footer or card data to holder
    @Override
    public void onBindViewHolder(SectionedViewHolder holder, int section, int relativePosition, int absolutePosition) {
        // Uses the same section test as getItemViewType, so the cast below matches the holder that
        // onCreateViewHolder built for that type.
        switch (getItemViewType(section, relativePosition, absolutePosition)) {
            case LAYOUT_FOOTER:
                FooterViewHolder footerHolder = (FooterViewHolder) holder;
                footerHolder.textView.setText(mContext.getString(R.string.text_footer_offer));
                break;
            default:
                super.onBindViewHolder(holder, section, relativePosition, absolutePosition);
                break;
        }
    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case LAYOUT_FOOTER:
                return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_list_view_footer, parent, false));
            case VIEW_TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_list_view_header, parent, false));
            default:
                return super.onCreateViewHolder(parent, viewType);
        }
    }

    //Called to notify adapter that new offers have been fetched.
    public void updateOffers(List<SellelinOffer> newerOffers, List<SellelinOffer> olderOffers) {
        // The lists are swapped before the base class gets the new cards, so header and footer
        // tests that read these sizes agree with the new card list.
        this.mNewerOffers = newerOffers;
        this.mOlderOffers = olderOffers;

        //newer offers are marked as seen once they are handed to the adapter
        for (SellelinOffer offer : newerOffers) {
            SellelinDataManager.markOfferSeen(mContext, offer);
        }

        super.updateCards(cardsFromOffers(newerOffers, olderOffers));
    }

    /* Header view holder with a TextView */
    private static class HeaderViewHolder extends SectionedViewHolder {
        /**
         * For each header exactly one of textView and paddingView is visible, except in the footer
         * section, where both are hidden.
         */
        TextView textView;
        View paddingView;

        HeaderViewHolder(View itemView) {
            super(itemView);
            paddingView =  itemView.findViewById(R.id.padding_view);
            textView = (TextView) itemView.findViewById(R.id.header_tv);
        }
    }

    /* Footer view holder with a TextView */
    private static class FooterViewHolder extends SectionedViewHolder {
        TextView textView;

        FooterViewHolder(final View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.footer_tv);
        }
    }
}
