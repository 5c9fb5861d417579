/*
 * Finds the card list view in the inflated scan detail layout and stores it on the
 * ScanDetailFragment, and unbind sets that field back to null.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class ScanDetailFragment_ViewBinding implements Unbinder {
  private ScanDetailFragment target;

  public ScanDetailFragment_ViewBinding(ScanDetailFragment target, View source) {
    this.target = target;

    target.mCardsRecyclerView = Utils.findRequiredViewAsType(source, R.id.card_list, "field 'mCardsRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    ScanDetailFragment target = this.target;
    // Clearing target first means a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCardsRecyclerView = null;
  }
}
