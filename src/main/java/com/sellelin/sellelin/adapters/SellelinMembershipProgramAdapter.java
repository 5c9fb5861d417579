/*
 * Backs a list view of membership programs in one of two modes, chosen when the adapter is built.
 * In registration mode each row shows only the program's retailer image. Otherwise a row shows the
 * card thumbnail and the name, plus the display value only when the user is a member. getView
 * reuses convertView rows and keeps their child views in view tags keyed by view id, so
 * findViewById runs once per inflated row; images load through Glide. updateMembershipPrograms
 * replaces the list and refreshes the views.
 */
package com.sellelin.sellelin.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.models.SellelinMembershipProgram;

import java.util.ArrayList;
import java.util.List;

public class SellelinMembershipProgramAdapter extends BaseAdapter {

    private static final String TAG = "SellelinMembershipProgramAdapter";

    private Context mContext;
    private List<SellelinMembershipProgram> mMembershipPrograms = new ArrayList<>();
    /**
     * Fixed for the adapter's lifetime, so every recycled convertView already has the layout this
     * mode expects.
     */
    private boolean mIsRegistration;

    /**
     * The two-argument form always uses the full program layout (non-registration mode).
     */
    public SellelinMembershipProgramAdapter(Context context, List<SellelinMembershipProgram> membershipPrograms) {
        mContext = context;
        mMembershipPrograms = membershipPrograms;
        mIsRegistration = false;
    }

    public SellelinMembershipProgramAdapter(Context context, List<SellelinMembershipProgram> membershipPrograms, boolean isRegistration) {
        mContext = context;
        mMembershipPrograms = membershipPrograms;
        mIsRegistration = isRegistration;
    }

    @Override
    public int getCount() {
        return mMembershipPrograms.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the position itself, with no id taken from the program.
        return position;
    }

    @Override
    public SellelinMembershipProgram getItem(int position) {
        // Out-of-range positions return null instead of throwing.
        if (position < 0 || position >= mMembershipPrograms.size()) {
            return null;
        }
        return mMembershipPrograms.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SellelinMembershipProgram membershipProgram = getItem(position);

        if (mIsRegistration) {
            /** Registration layout shows only the retailer image */
            ImageView imageView;
            if (convertView == null) {

                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_register_membership, parent, false);
                imageView = convertView.findViewById(R.id.image_view);

                // Tags keyed by view id let one row keep several child references side by side
                // without a holder class.
                convertView.setTag(R.id.image_view, imageView);

            } else {

                // This cast works because a recycled row in this mode was inflated and tagged by
                // the branch above.
                imageView = (ImageView) convertView.getTag(R.id.image_view);

            }
            Glide.with(mContext).load(membershipProgram.getRetailerImageUrl()).into(imageView);
        } else {
            ImageView thumbnailIV;
            TextView nameTV;
            TextView descriptionTV;


            if (convertView == null) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_membership_program, parent, false);

                thumbnailIV = convertView.findViewById(R.id.thumbnail);
                nameTV = convertView.findViewById(R.id.name);
                descriptionTV = convertView.findViewById(R.id.description);

                // Each child is stored under its own id, which the else branch reads back.
                convertView.setTag(R.id.thumbnail, thumbnailIV);
                convertView.setTag(R.id.name, nameTV);
                convertView.setTag(R.id.description, descriptionTV);

            } else {
                thumbnailIV = (ImageView) convertView.getTag(R.id.thumbnail);
                nameTV = (TextView) convertView.getTag(R.id.name);
                descriptionTV = (TextView) convertView.getTag(R.id.description);
            }
            Glide.with(mContext).load(membershipProgram.getCardThumbnailUrl()).into(thumbnailIV);
            nameTV.setText(membershipProgram.getName());
            // Visibility is set in both branches because a recycled row may still be hidden or
            // shown from the previous program it displayed.
            if (membershipProgram.isUserMember()) {
                descriptionTV.setText(membershipProgram.getDisplayValue());
                descriptionTV.setVisibility(View.VISIBLE);
            } else {
                descriptionTV.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Replaces the list reference and tells the list view to redraw its rows.
     */
    public void updateMembershipPrograms(List<SellelinMembershipProgram> membershipPrograms) {
        mMembershipPrograms = membershipPrograms;
        notifyDataSetChanged();
    }
}
