/*
 * Shows a card element's HTML text in a WebView; each bind replaces the page with the element's
 * HTML and clears the cell's click handler.
 */
package com.sellelin.sellelin.viewholders;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementText;

public class TextCardCellViewHolder extends CardCellViewHolder {
    private WebView webView;

    public TextCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_card_cell_text, parent, false));

        // References
        webView = (WebView) itemView.findViewById(R.id.text_web_view);
    }


    @Override
    public void updateForElement(SellelinCardElement sellelinCardElement) {
        SellelinCardElementText text = (SellelinCardElementText) sellelinCardElement;

        // With a null base URL the HTML is loaded as UTF-8 text/html with no base, so relative
        // links in it have nothing to resolve against.
        webView.loadDataWithBaseURL(null, text.getHtmlText(), "text/html", "utf-8", null);

        itemView.setOnClickListener(null);
    }
}
