/*
 * Shows a list of SellelinCards in a sectioned RecyclerView, with one section per card and one
 * item per card element. Each element's getViewType() decides its cell. onCreateViewHolder maps
 * that value to a holder class, and onBindViewHolder casts the holder back, fills it from the
 * element and reports taps with the card's section index to the ItemClickListener. Section headers
 * are plain padding views with nothing to bind. updateCards swaps the list and redraws everything.
 */
package com.sellelin.sellelin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.interfaces.ItemClickListener;
import com.sellelin.sellelin.models.SellelinCard;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementVideo;
import com.sellelin.sellelin.viewholders.CardCellViewHolder;
import com.sellelin.sellelin.viewholders.HeaderCardCellViewHolder;
import com.sellelin.sellelin.viewholders.ImageCardCellViewHolder;
import com.sellelin.sellelin.viewholders.OfferCardCellViewHolder;
import com.sellelin.sellelin.viewholders.ProductCardCellViewHolder;
import com.sellelin.sellelin.viewholders.SampleCardCellViewHolder;
import com.sellelin.sellelin.viewholders.SocialCardCellViewHolder;
import com.sellelin.sellelin.viewholders.TextCardCellViewHolder;
import com.sellelin.sellelin.viewholders.TitleSubtitleCardCellViewHolder;
import com.sellelin.sellelin.viewholders.UrlCardCellViewHolder;
import com.sellelin.sellelin.viewholders.VideoCardCellViewHolder;

import java.util.ArrayList;
import java.util.List;

public class SellelinCardAdapter extends SectionedRecyclerViewAdapter<SectionedViewHolder> {

    private static final String TAG = "SellelinCardAdapter";

    protected Context mContext;
    /**
     * The empty list is replaced by the constructor argument. A null list passed in would make
     * getSectionCount throw.
     */
    private List<SellelinCard> mCards = new ArrayList<>();
    private ItemClickListener mClickListener;

    public SellelinCardAdapter(Context context, List<SellelinCard> cards, ItemClickListener clickListener) {
        mContext = context;
        mCards = cards;
        mClickListener = clickListener;
    }

    /**
     * Headers are padding views created below and carry no data.
     */
    @Override
    public void onBindHeaderViewHolder(SectionedViewHolder holder, int section, boolean expanded) {

    }

    /**
     * Nothing is drawn in footers.
     */
    @Override
    public void onBindFooterViewHolder(SectionedViewHolder holder, int section) {

    }

    @Override
    public int getSectionCount() {
        return mCards.size();
    }

    @Override
    public int getItemCount(int section) {
        // Sections past the end of the list report no items instead of throwing.
        if (section < mCards.size()) {
            return mCards.get(section).getElements().size();
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int section, int relativePosition, int absolutePosition) {
        // The element chooses its own view type. The value must be one of the LAYOUT_CELL_
        // constants handled in onCreateViewHolder, or no holder is made.
        SellelinCard card = mCards.get(section);
        SellelinCardElement element = card.getElements().get(relativePosition);
        return element.getViewType();
    }

    @Override
    public void onBindViewHolder(SectionedViewHolder holder, final int section, int relativePosition, int absolutePosition) {

        switch (getItemViewType(section, relativePosition, absolutePosition)) {
            // The LAYOUT_CELL_ types from HEADER to URL are bound through the shared
            // CardCellViewHolder cast. The holder must come from the matching onCreateViewHolder
            // case, or the cast fails.
            case SellelinCardElement.LAYOUT_CELL_HEADER:
            case SellelinCardElement.LAYOUT_CELL_IMAGE:
            case SellelinCardElement.LAYOUT_CELL_OFFER:
            case SellelinCardElement.LAYOUT_CELL_PRODUCT:
            case SellelinCardElement.LAYOUT_CELL_SAMPLE:
            case SellelinCardElement.LAYOUT_CELL_SOCIAL:
            case SellelinCardElement.LAYOUT_CELL_TEXT:
            case SellelinCardElement.LAYOUT_CELL_TITLE_SUBTITLE:
            case SellelinCardElement.LAYOUT_CELL_URL:
                CardCellViewHolder cardCellViewHolder = ((CardCellViewHolder)holder);
                // The listener reports the section (card) index, not the element, so a tap on any
                // cell of a card gives the same result. A new listener replaces the old one each
                // time a recycled view is bound.
                cardCellViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The click listener is optional, so taps are ignored when none was given.
                        if (mClickListener != null) {
                            mClickListener.onItemClick(view, section);
                        }
                    }
                });
                // Each holder subclass fills its own views from the element.
                cardCellViewHolder.updateForElement(mCards.get(section).getElements().get(relativePosition));
                break;
            case SellelinCardElement.LAYOUT_CELL_VIDEO:
                VideoCardCellViewHolder videoCardCellViewHolder = ((VideoCardCellViewHolder)holder);
                // An element with view type LAYOUT_CELL_VIDEO must be a SellelinCardElementVideo, or this cast
                // throws.
                final SellelinCardElementVideo element = (SellelinCardElementVideo) mCards.get(section).getElements().get(relativePosition);
                // Clearing the image when there is no bitmap keeps a recycled holder from showing
                // the previous video's frame.
                if (element.getMBitmap() != null) {
                    videoCardCellViewHolder.getVideoView().setImageBitmap(element.getMBitmap());
                }
                else {
                    videoCardCellViewHolder.getVideoView().setImageDrawable(null);
                }
                videoCardCellViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickListener != null) {
                            mClickListener.onItemClick(view, section);
                        }
                    }
                });
                // The element is bound after the bitmap has been set.
                videoCardCellViewHolder.updateForElement(element);

        }


    }

    @Override
    public SectionedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType) {
            // VIEW_TYPE_HEADER is the sectioned library's type for section headers. Here it
            // inflates a padding view, which gives the gap between cards.
            case VIEW_TYPE_HEADER:
                return new PaddingViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_padding, parent, false));
            case SellelinCardElement.LAYOUT_CELL_HEADER:
                return new HeaderCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_IMAGE:
                return new ImageCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_OFFER:
                return new OfferCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_PRODUCT:
                return new ProductCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_SAMPLE:
                return new SampleCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_SOCIAL:
                return new SocialCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_TEXT:
                return new TextCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_TITLE_SUBTITLE:
                return new TitleSubtitleCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_URL:
                return new UrlCardCellViewHolder(parent);
            case SellelinCardElement.LAYOUT_CELL_VIDEO:
                return new VideoCardCellViewHolder(parent);
            // Unknown view types fall through and no holder is created.
            default:
                break;

        }

        return null;
    }


    /**
     * Only the list reference is replaced, and every section is redrawn, not just the changed
     * ones.
     */
    void updateCards(List<SellelinCard> cards) {
        mCards = cards;
        notifyDataSetChanged();
    }

    /**
     * Header holder with no fields of its own. It only wraps the padding layout.
     */
    private static class PaddingViewHolder  extends SectionedViewHolder {

        PaddingViewHolder(View itemView) {
            super(itemView);
        }

    }

}
