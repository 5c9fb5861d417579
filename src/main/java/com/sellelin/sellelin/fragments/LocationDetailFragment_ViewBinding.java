/*
 * Connects LocationDetailFragment's card list field to the RecyclerView in its inflated layout,
 * and clears it again on unbind, which may run only once.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class LocationDetailFragment_ViewBinding implements Unbinder {
  private LocationDetailFragment target;

  public LocationDetailFragment_ViewBinding(LocationDetailFragment target, View source) {
    this.target = target;

    // Throws with the quoted field name if card_list is missing or is not a RecyclerView.
    target.mCardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'mCardsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LocationDetailFragment target = this.target;
    // target was cleared by the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardsRecyclerView = null;
  }
}
