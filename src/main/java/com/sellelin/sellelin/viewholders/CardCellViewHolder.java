/*
 * Base view holder for card cells in a sectioned RecyclerView; subclasses implement
 * updateForElement to fill their views from a card element.
 */
package com.sellelin.sellelin.viewholders;

import android.view.View;

import com.afollestad.sectionedrecyclerview.SectionedViewHolder;
import com.sellelin.sellelin.models.SellelinCardElement;

public abstract class CardCellViewHolder extends SectionedViewHolder {

    public CardCellViewHolder(View itemView) {
        super(itemView);
    }

    abstract public void updateForElement(SellelinCardElement element);
}
