/*
 * Holds a RecyclerView footer row; the constructor binds footerTextView to the footer_tv view so
 * adapters can set its text directly.
 */
package com.sellelin.sellelin.viewholders;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;

public class FooterRecyclerViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.footer_tv)
    public TextView footerTextView;

    public FooterRecyclerViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }
}
