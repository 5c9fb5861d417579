/*
 * Binds a sample card element to a cell with an image and two optional sections: a feedback row
 * holding an emoji and text, and a sample count row. updateForElement loads the image with Glide.
 * It then shows each section only when its data is present and hides it otherwise.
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
import com.sellelin.sellelin.models.SellelinCardElementSample;

public class SampleCardCellViewHolder extends CardCellViewHolder {

    private ImageView sampleImageView;
    private View feedbackLayout;
    private TextView emojiTextView;
    private TextView feedbackTextView;
    private View sampleCountLayout;
    private TextView sampleCountTextView;

    private Context mContext;

    public SampleCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_card_cell_sample,
                parent, false));
        // The parent's context is kept for the Glide loads in updateForElement.
        mContext = parent.getContext();

        sampleImageView = itemView.findViewById(R.id.sample_image_view);
        feedbackLayout = itemView.findViewById(R.id.feedback_layout);
        emojiTextView = itemView.findViewById(R.id.emoji_text_view);
        feedbackTextView = itemView.findViewById(R.id.feedback_text_view);
        sampleCountLayout = itemView.findViewById(R.id.sample_count_layout);
        sampleCountTextView = itemView.findViewById(R.id.sample_count_text_view);
    }

    @Override
    public void updateForElement(SellelinCardElement element) {
        SellelinCardElementSample sampleCell = (SellelinCardElementSample) element;

        //Load with Glide
        Glide.with(mContext).load(sampleCell.getImageUrl()).into(sampleImageView);

        // A null feedback object hides the whole feedback layout. When feedback is present, the
        // emoji and the text are both read from that same object.
        if (sampleCell.getFeedback() != null) {
            emojiTextView.setText(sampleCell.getFeedback().getFeedbackEmoji());
            feedbackTextView.setText(sampleCell.getFeedback().getFeedbackText());
            feedbackLayout.setVisibility(View.VISIBLE);
        } else {
            feedbackLayout.setVisibility(View.GONE);
        }

        // The count arrives as a string and shows only when non-empty; for example, "3" shows the
        // count row and "" hides it.
        if (sampleCell.getSampleCount().length() > 0) {
            sampleCountTextView.setText(sampleCell.getSampleCount());
            sampleCountLayout.setVisibility(View.VISIBLE);
        } else {
            sampleCountLayout.setVisibility(View.GONE);
        }
    }
}
