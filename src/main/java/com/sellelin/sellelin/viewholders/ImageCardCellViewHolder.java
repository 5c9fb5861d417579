/*
 * Shows an image card element at nearly full screen width, with a height that keeps the image's
 * aspect ratio. The constructor records the screen width in dp once. updateForElement loads the
 * image with Glide and sets the view's height from the element's declared width and height.
 */
package com.sellelin.sellelin.viewholders;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementImage;

public class ImageCardCellViewHolder extends CardCellViewHolder {

    private ImageView imageView;

    private float mScreenWidthDp;
    private DisplayMetrics mDisplayMetrics;
    private Context mContext;

    public ImageCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_cell_image, parent, false));
        mDisplayMetrics = parent.getContext().getResources().getDisplayMetrics();
        // Screen width in dp; for example, 1080 px at density 2.625 gives about 411.4 dp.
        mScreenWidthDp = mDisplayMetrics.widthPixels / mDisplayMetrics.density;
        mContext = parent.getContext();
        imageView = itemView.findViewById(R.id.image_view);
    }

    @Override
    public void updateForElement(SellelinCardElement element) {
        SellelinCardElementImage imageCell = (SellelinCardElementImage) element;

        //Load image

        Glide.with(mContext).load(imageCell.getImageUrl()).into(imageView);

        //adjust image view layout params
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // Height in dp is imageHeight × (screenWidthDp − 20) / imageWidth, converted to pixels and
        // truncated by the int cast. For example, a 400×300 image on a 411.4 dp screen gives 300 ×
        // 391.4 / 400 ≈ 293.6 dp, which is about 770 px at density 2.625.
        layoutParams.height =
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        imageCell.getImageHeight() * (mScreenWidthDp - 20f) / imageCell.getImageWidth(),
                        mDisplayMetrics
                );
        // Passing the params back through setLayoutParams requests a new layout, so the new height
        // takes effect.
        imageView.setLayoutParams(layoutParams);

    }
}
