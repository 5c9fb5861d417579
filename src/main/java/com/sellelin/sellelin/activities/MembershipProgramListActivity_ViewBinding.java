/*
 * Binds the activity's swipe-refresh field to its view from the layout, and clears that field
 * again on unbind. ButterKnife.bind(this) in the activity leads to this class.
 */
package com.sellelin.sellelin.activities;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class MembershipProgramListActivity_ViewBinding implements Unbinder {
  private MembershipProgramListActivity target;

  public MembershipProgramListActivity_ViewBinding(MembershipProgramListActivity target) {
    // Searches the whole window by using the decor view as the root.
    this(target, target.getWindow().getDecorView());
  }

  public MembershipProgramListActivity_ViewBinding(MembershipProgramListActivity target,
      View source) {
    this.target = target;

    // Fails with an exception that names the field if the layout has no view with this id, or if
    // the view is of another type.
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    MembershipProgramListActivity target = this.target;
    // Unbinding a second time throws, because the target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
  }
}
