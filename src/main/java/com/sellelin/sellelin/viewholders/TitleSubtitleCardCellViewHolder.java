/*
 * Shows a card element's title and subtitle in two text views; the views are looked up once at
 * construction, and each bind only sets their text.
 */
package com.sellelin.sellelin.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementTitleSubtitle;

public class TitleSubtitleCardCellViewHolder extends CardCellViewHolder {
    private TextView titleTextView;
    private TextView subtitleTextView;

    public TitleSubtitleCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_card_cell_title_subtitle, parent, false));

        // References
        titleTextView = (TextView) itemView.findViewById(R.id.title_text_view);
        subtitleTextView = (TextView) itemView.findViewById(R.id.subtitle_text_view);
    }


    @Override
    public void updateForElement(SellelinCardElement sellelinCardElement) {
        // The cast requires that this holder is bound only to SellelinCardElementTitleSubtitle
        // elements; any other type throws ClassCastException.
        SellelinCardElementTitleSubtitle titleSubtitle = (SellelinCardElementTitleSubtitle) sellelinCardElement;

        titleTextView.setText(titleSubtitle.getTitle());
        subtitleTextView.setText(titleSubtitle.getSubtitle());
    }
}
