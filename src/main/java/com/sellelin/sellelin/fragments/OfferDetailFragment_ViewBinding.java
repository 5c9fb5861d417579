/*
 * ButterKnife binding that fills the fragment's WebView and progress bar from the inflated layout
 * and clears both on unbind.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class OfferDetailFragment_ViewBinding implements Unbinder {
  private OfferDetailFragment target;

  /**
   * Each lookup throws if its id is missing or the view has the wrong type.
   */
  public OfferDetailFragment_ViewBinding(OfferDetailFragment target, View source) {
    this.target = target;

    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    OfferDetailFragment target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.mProgressBar = null;
  }
}
