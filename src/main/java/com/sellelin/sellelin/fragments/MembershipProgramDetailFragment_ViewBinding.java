/*
 * ButterKnife binding that fills the fragment's form, progress and field-layout views from the
 * inflated layout and clears them again on unbind.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class MembershipProgramDetailFragment_ViewBinding implements Unbinder {
  private MembershipProgramDetailFragment target;

  /**
   * findRequiredView throws when an id is missing, and the description string names the field in
   * that error.
   */
  public MembershipProgramDetailFragment_ViewBinding(MembershipProgramDetailFragment target,
      View source) {
    this.target = target;

    target.mFormView = Utils.findRequiredView(source, R.id.form, "field 'mFormView'");
    target.mProgressView = Utils.findRequiredView(source, R.id.progress, "field 'mProgressView'");
    target.mFormFieldsLayout = Utils.findRequiredViewAsType(source, R.id.form_fields, "field 'mFormFieldsLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    MembershipProgramDetailFragment target = this.target;
    // Calling unbind a second time throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFormView = null;
    target.mProgressView = null;
    target.mFormFieldsLayout = null;
  }
}
