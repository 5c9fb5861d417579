/*
 * Shows a link card: an optional image, a title styled by what else is present, and an optional
 * button label, and makes the whole cell open the target URL. An empty image URL or an empty
 * button title hides that view. When both are empty, the title appears in uppercase in the orange
 * view instead of the gray one. A tap opens the link through NavUtilities and then reports a
 * "Click" event on the element.
 */
package com.sellelin.sellelin.viewholders;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementUrl;
import com.sellelin.sellelin.utils.NavUtilities;

public class UrlCardCellViewHolder extends CardCellViewHolder {
    private Context mContext;

    /**
     * Screen metrics are cached once and used to turn the dp image width into pixels.
     */
    private DisplayMetrics mDisplayMetrics;

    private ImageView imageView;

    private TextView orangeTitleTextView;
    private TextView grayTitleTextView;

    private TextView buttonTitleTextView;


    public UrlCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_card_cell_url, parent, false));
        mContext = parent.getContext();

        mDisplayMetrics = mContext.getResources().getDisplayMetrics();

        // References
        imageView = (ImageView) itemView.findViewById(R.id.image_view);
        grayTitleTextView = (TextView) itemView.findViewById(R.id.gray_title_text_view);
        orangeTitleTextView = (TextView) itemView.findViewById(R.id.orange_title_text_view);
        buttonTitleTextView = (TextView) itemView.findViewById(R.id.button_title_text_view);

        // The tint is set once per holder because it does not depend on the element; SRC_ATOP
        // colors the background drawable only where it already draws, keeping its shape.
        buttonTitleTextView.getBackground().setColorFilter(mContext.getResources().getColor(R.color.sellelin_orange), PorterDuff.Mode.SRC_ATOP);

    }


    @Override
    public void updateForElement(final SellelinCardElement sellelinCardElement) {
        final SellelinCardElementUrl urlElement = (SellelinCardElementUrl) sellelinCardElement;
        if (urlElement.getImageUrl().length() == 0 && urlElement.getButtonTitle().length() == 0) {
            orangeTitleTextView.setText(urlElement.getTitle().toUpperCase());
            orangeTitleTextView.setVisibility(View.VISIBLE);
            grayTitleTextView.setVisibility(View.GONE);
        } else {
            grayTitleTextView.setText(urlElement.getTitle());
            grayTitleTextView.setVisibility(View.VISIBLE);
            orangeTitleTextView.setVisibility(View.GONE);
        }

        if (urlElement.getImageUrl().length() == 0) {
            imageView.setVisibility(View.GONE);
        } else {
            Glide.with(mContext).load(urlElement.getImageUrl()).into(imageView);
            imageView.setVisibility(View.VISIBLE);

            // Maintain aspect ratio
            ViewGroup.LayoutParams params = imageView.getLayoutParams();
            // The width is what the image would measure at 24 dp tall, converted to pixels and
            // truncated to int. For example, a 300 by 150 image gives 48 dp, which is 96 px on a
            // screen with density 2.0.
            params.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, urlElement.getImageWidth() * 24.0F / urlElement.getImageHeight(), mDisplayMetrics);
            imageView.setLayoutParams(params);
        }

        if (urlElement.getButtonTitle().length() == 0) {
            buttonTitleTextView.setVisibility(View.GONE);
        } else {
            buttonTitleTextView.setText(urlElement.getButtonTitle().toUpperCase());
            buttonTitleTextView.setVisibility(View.VISIBLE);
        }

        // The listener is set on each bind so that a recycled cell opens the URL of the element
        // now bound; navigation runs before the event is reported.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openModalWebView(urlElement.getTargetUrl());

                urlElement.sendEvent(mContext, "Click");
            }
        });
    }


    private void openModalWebView(String mTargetUrl) {
        NavUtilities.navigationURL(mContext, mTargetUrl);
    }
}
