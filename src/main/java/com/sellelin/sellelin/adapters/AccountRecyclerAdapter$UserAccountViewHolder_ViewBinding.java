/*
 * Attaches an AccountRecyclerAdapter.UserAccountViewHolder to its row views through ButterKnife's
 * Unbinder contract. The constructor finds the label, content and click views inside the source
 * view and stores them in the holder's fields. unbind() clears those fields and drops the holder
 * again.
 */
package com.sellelin.sellelin.adapters;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class AccountRecyclerAdapter$UserAccountViewHolder_ViewBinding implements Unbinder {
  /**
   * Holds the bound holder until unbind(). A null value means the bindings were already released.
   */
  private AccountRecyclerAdapter.UserAccountViewHolder target;

  public AccountRecyclerAdapter$UserAccountViewHolder_ViewBinding(
      AccountRecyclerAdapter.UserAccountViewHolder target, View source) {
    this.target = target;

    // A "required" lookup fails with an exception that names the field when the id is missing or
    // the view has another type, so a layout change shows up at bind time.
    target.fieldLabel = Utils.findRequiredViewAsType(source, R.id.label, "field 'fieldLabel'", TextView.class);
    target.fieldValue = Utils.findRequiredViewAsType(source, R.id.content, "field 'fieldValue'", TextView.class);
    target.clicker = Utils.findRequiredViewAsType(source, R.id.click, "field 'clicker'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    AccountRecyclerAdapter.UserAccountViewHolder target = this.target;
    // A second unbind() throws, because the first call has already set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fieldLabel = null;
    target.fieldValue = null;
    target.clicker = null;
  }
}
