/*
 * Renders an offer-style cell with a thumbnail, a title, a description and a secondary line. It is
 * filled from one of three sources: updateForElement for an offer card element, updateForScan for
 * a scan and updateForProgram for a location program. Each path sets the visibility of both the
 * thumbnail and the secondary line. This matters because a recycled holder may last have been
 * filled by a different path.
 */
package com.sellelin.sellelin.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementOffer;
import com.sellelin.sellelin.models.SellelinLocationProgram;
import com.sellelin.sellelin.models.SellelinScan;

public class OfferCardCellViewHolder extends CardCellViewHolder {

    private ImageView thumbnailImageView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private TextView expirationDescriptionTextView;

    private Context mContext;

    public OfferCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_cell_offer,
                parent, false));

        mContext = parent.getContext();

        thumbnailImageView = itemView.findViewById(R.id.thumbnail_image_view);
        titleTextView = itemView.findViewById(R.id.offer_title_text_view);
        descriptionTextView = itemView.findViewById(R.id.description_text_view);
        expirationDescriptionTextView = itemView.findViewById(R.id.expiration_description_text_view);
    }

    @Override
    public void updateForElement(SellelinCardElement element) {
        // The cast throws ClassCastException for any element that is not an offer.
        SellelinCardElementOffer cardOffer = (SellelinCardElementOffer) element;

        // An empty thumbnail URL only hides the image view; it keeps whatever drawable it last
        // had, but that drawable is not shown.
        if (cardOffer.getThumbnailUrl().length() == 0) {
            thumbnailImageView.setVisibility(View.GONE);
        } else {
            //Load with Glide
            Glide.with(mContext).load(cardOffer.getThumbnailUrl()).into(thumbnailImageView);
            thumbnailImageView.setVisibility(View.VISIBLE);
        }

        titleTextView.setText(cardOffer.getTitle());
        descriptionTextView.setText(cardOffer.getDescription());
        // The expiration line is shown only when its text is non-empty. Otherwise it is set to
        // GONE, so it takes no space in the layout.
        if (cardOffer.getExpirationDescription().length() == 0) {
            expirationDescriptionTextView.setVisibility(View.GONE);
        } else {
            expirationDescriptionTextView.setText(cardOffer.getExpirationDescription());
            expirationDescriptionTextView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * For scans the secondary line holds the scan time text, and the thumbnail is shown without
     * checking for an empty URL.
     */
    public void updateForScan(SellelinScan scan) {
        //Load with Glide
        Glide.with(mContext).load(scan.getThumbnailUrl()).into(thumbnailImageView);
        thumbnailImageView.setVisibility(View.VISIBLE);

        titleTextView.setText(scan.getTitle());
        descriptionTextView.setText(scan.getDescription());
        expirationDescriptionTextView.setText(scan.getScanTimeDescription());
        expirationDescriptionTextView.setVisibility(View.VISIBLE);
    }

    /**
     * For programs the square thumbnail is used, the description holds the activation text and the
     * secondary line is hidden.
     */
    public void updateForProgram(SellelinLocationProgram program) {
        //Load with Glide
        Glide.with(mContext).load(program.getThumbnailSquareUrl()).into(thumbnailImageView);
        thumbnailImageView.setVisibility(View.VISIBLE);

        titleTextView.setText(program.getName());
        descriptionTextView.setText(program.getActivationDescription());
        expirationDescriptionTextView.setVisibility(View.GONE);
    }

}
