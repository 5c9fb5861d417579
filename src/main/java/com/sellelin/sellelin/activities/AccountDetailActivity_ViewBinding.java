/*
 * Links the four view fields of AccountDetailActivity to views looked up by id, and clears them
 * again. The one-argument constructor searches the activity's window decor view, so it only works
 * once the content view is set. findRequiredViewAsType needs each view to exist with the expected
 * type.
 */
package com.sellelin.sellelin.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class AccountDetailActivity_ViewBinding implements Unbinder {
  private AccountDetailActivity target;

  public AccountDetailActivity_ViewBinding(AccountDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AccountDetailActivity_ViewBinding(AccountDetailActivity target, View source) {
    this.target = target;

    target.footer = Utils.findRequiredViewAsType(source, R.id.footer_text_view, "field 'footer'", TextView.class);
    target.layoutGroup = Utils.findRequiredViewAsType(source, R.id.viewgroup, "field 'layoutGroup'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    AccountDetailActivity target = this.target;
    // The target is cleared on the first call, so a second unbind throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.footer = null;
    target.layoutGroup = null;
    target.toolbar = null;
    target.refreshLayout = null;
  }
}
