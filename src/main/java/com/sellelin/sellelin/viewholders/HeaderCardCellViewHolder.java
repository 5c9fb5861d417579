/*
 * Binds a header card element to a cell that shows either an image or a title, never both.
 * updateForElement casts the element to SellelinCardElementHeader. A non-empty image URL is loaded
 * with Glide and the title is cleared, while an empty URL hides the image and shows the title.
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
import com.sellelin.sellelin.models.SellelinCardElementHeader;

public class HeaderCardCellViewHolder extends CardCellViewHolder {

    private ImageView thumbnailView;
    private TextView titleView;

    private Context mContext;

    public HeaderCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_cell_header,
                parent, false));

        thumbnailView = itemView.findViewById(R.id.header_image_view);
        titleView = itemView.findViewById(R.id.header_text_view);

        mContext = parent.getContext();
    }

    @Override
    public void updateForElement(SellelinCardElement element) {
        // The cast throws ClassCastException if any other element type is passed in.
        SellelinCardElementHeader headerCell = (SellelinCardElementHeader) element;

        // Each branch resets what the other branch sets: the title is cleared when an image shows,
        // and the drawable is removed when the title shows. A recycled holder therefore keeps no
        // stale content from its previous element.
        if (headerCell.getImageUrl().length() > 0) {

            //Load with Glide
            Glide.with(mContext).load(headerCell.getImageUrl()).into(thumbnailView);

            thumbnailView.setVisibility(View.VISIBLE);
            titleView.setText(null);
        } else {
            thumbnailView.setImageDrawable(null);
            thumbnailView.setVisibility(View.GONE);

            titleView.setText(headerCell.getTitle());
        }

    }
}
