/*
 * Binds the feedback fragment's response list, question text and banner image to views found by id
 * in its layout, and sets them back to null on unbind. A missing id, or a view of the wrong type,
 * makes the constructor throw.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class FeedbackFragment_ViewBinding implements Unbinder {
  private FeedbackFragment target;

  public FeedbackFragment_ViewBinding(FeedbackFragment target, View source) {
    this.target = target;

    target.feedbackResponses = Utils.findRequiredViewAsType(source, R.id.feedback_rv_responses, "field 'feedbackResponses'", RecyclerView.class);
    target.feedbackQuestion = Utils.findRequiredViewAsType(source, R.id.feedback_tv_question, "field 'feedbackQuestion'", TextView.class);
    target.feedbackBanner = Utils.findRequiredViewAsType(source, R.id.feedback_imageview, "field 'feedbackBanner'", ImageView.class);
  }

  @Override
  public void unbind() {
    FeedbackFragment target = this.target;
    // The target is cleared first, so a repeated unbind throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.feedbackResponses = null;
    target.feedbackQuestion = null;
    target.feedbackBanner = null;
  }
}
