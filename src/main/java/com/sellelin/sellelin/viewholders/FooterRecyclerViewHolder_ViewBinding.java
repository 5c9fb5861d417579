/*
 * Performs the view lookup for FooterRecyclerViewHolder. The constructor assigns footer_tv to
 * footerTextView and fails if the view is missing or is not a TextView; unbind clears that field.
 */
package com.sellelin.sellelin.viewholders;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class FooterRecyclerViewHolder_ViewBinding implements Unbinder {

  private FooterRecyclerViewHolder target;

  public FooterRecyclerViewHolder_ViewBinding(FooterRecyclerViewHolder target, View source) {
    this.target = target;

    target.footerTextView = Utils.findRequiredViewAsType(source, R.id.footer_tv, "field 'footerTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    FooterRecyclerViewHolder target = this.target;
    // A second unbind call throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footerTextView = null;
  }
}
