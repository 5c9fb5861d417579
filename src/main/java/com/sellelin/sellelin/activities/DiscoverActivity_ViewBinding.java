/*
 * Connects DiscoverActivity's offers list field to its RecyclerView and disconnects it again. The
 * one-argument constructor searches the window's decor view, the root of the whole layout. unbind
 * nulls both the field and the stored target, so a second unbind throws IllegalStateException.
 */
package com.sellelin.sellelin.activities;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

/**
 * Binds the offers list into the activity. A missing view makes binding throw instead of leaving
 * a null field.
 */
public class DiscoverActivity_ViewBinding implements Unbinder {
  private DiscoverActivity target;

  public DiscoverActivity_ViewBinding(DiscoverActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public DiscoverActivity_ViewBinding(DiscoverActivity target, View source) {
    this.target = target;

    target.mOffersRecyclerView = Utils.findRequiredViewAsType(source, R.id.discover_offer_recycler_view, "field 'mOffersRecyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    DiscoverActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mOffersRecyclerView = null;
  }
}
