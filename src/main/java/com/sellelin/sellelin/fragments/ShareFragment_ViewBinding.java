/*
 * Assigns the five ShareFragment views by id when ButterKnife.bind runs, and unbind sets them all
 * back to null. Each lookup is required and typed, so if the layout lacks one of these ids, or
 * holds a view of another type, binding fails right away.
 */
package com.sellelin.sellelin.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sellelin.sellelin.R;

public class ShareFragment_ViewBinding implements Unbinder {
  private ShareFragment target;

  public ShareFragment_ViewBinding(ShareFragment target, View source) {
    this.target = target;

    // The string argument names the field, so a failed lookup reports which field could not be
    // bound.
    target.banner = Utils.findRequiredViewAsType(source, R.id.share_img_banner, "field 'banner'", ImageView.class);
    target.shareableText = Utils.findRequiredViewAsType(source, R.id.share_tv_sharabletext, "field 'shareableText'", TextView.class);
    target.shareOptionFacebook = Utils.findRequiredViewAsType(source, R.id.share_option_facebook, "field 'shareOptionFacebook'", CardView.class);
    target.shareOptionTwitter = Utils.findRequiredViewAsType(source, R.id.share_option_twitter, "field 'shareOptionTwitter'", CardView.class);
    target.shareOptionGeneral = Utils.findRequiredViewAsType(source, R.id.share_option_general, "field 'shareOptionGeneral'", CardView.class);
  }

  @Override
  public void unbind() {
    ShareFragment target = this.target;
    // target is cleared before the fields, so a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.banner = null;
    target.shareableText = null;
    target.shareOptionFacebook = null;
    target.shareOptionTwitter = null;
    target.shareOptionGeneral = null;
  }
}
