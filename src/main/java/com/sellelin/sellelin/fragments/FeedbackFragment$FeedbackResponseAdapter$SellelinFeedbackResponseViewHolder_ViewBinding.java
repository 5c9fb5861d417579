/*
 * Binds the response view holder's two text fields to views found by id in its row, and sets them
 * back to null on unbind. The constructor throws at once if either view is missing or is not a
 * TextView.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class FeedbackFragment$FeedbackResponseAdapter$SellelinFeedbackResponseViewHolder_ViewBinding implements Unbinder {
  private FeedbackFragment.FeedbackResponseAdapter.SellelinFeedbackResponseViewHolder target;

  public FeedbackFragment$FeedbackResponseAdapter$SellelinFeedbackResponseViewHolder_ViewBinding(FeedbackFragment.FeedbackResponseAdapter.SellelinFeedbackResponseViewHolder target, View source) {
    this.target = target;

    target.responseText = Utils.findRequiredViewAsType(source, R.id.response_tv_text, "field 'responseText'", TextView.class);
    target.responseEmoji = Utils.findRequiredViewAsType(source, R.id.response_tv_emoji, "field 'responseEmoji'", TextView.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment.FeedbackResponseAdapter.SellelinFeedbackResponseViewHolder target = this.target;
    // The target is cleared before the fields, so a second unbind throws, and the bindings are
    // released only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.responseText = null;
    target.responseEmoji = null;
  }
}
