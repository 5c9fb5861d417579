/*
 * Binds a product card element to a cell with an image, a name and a description. updateForElement
 * casts the element, loads the image URL with Glide and sets the two text views. It changes no
 * visibility, so all three views stay as the layout declares them.
 */
package com.sellelin.sellelin.viewholders;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementProduct;

public class ProductCardCellViewHolder extends CardCellViewHolder {

    private ImageView productImageView;
    private TextView nameTextView;
    private TextView descriptionTextView;

    private Context mContext;

    public ProductCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_cell_product,
                parent, false));
        mContext = parent.getContext();

        productImageView = itemView.findViewById(R.id.product_image_view);
        nameTextView = itemView.findViewById(R.id.name_text_view);
        descriptionTextView = itemView.findViewById(R.id.description_text_view);
    }

    @Override
    public void updateForElement(SellelinCardElement element) {
        // The cast throws ClassCastException for any other element type, so this holder must be
        // paired only with product elements.
        SellelinCardElementProduct productCell = (SellelinCardElementProduct) element;

        //Load with Glide
        Glide.with(mContext).load(productCell.getImageUrl()).into(productImageView);

        nameTextView.setText(productCell.getName());
        descriptionTextView.setText(productCell.getProductDescription());

    }
}
