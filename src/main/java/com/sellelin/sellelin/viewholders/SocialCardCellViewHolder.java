/*
 * Binds the social row of a card: a like control with a heart icon and a count, and a share bar
 * with generic, Facebook and Twitter buttons. updateForElement shows each part only when the
 * element carries like or share data, and wires its taps. A like tap flips the like state at once,
 * in the view and on the SellelinLike model, while a like or unlike request is queued on the
 * network client. Each share tap first queues a share event naming its channel, then opens a
 * system chooser with text built for that channel.
 */
package com.sellelin.sellelin.viewholders;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.gson.authorities.LikeAuthority;
import com.sellelin.sellelin.gson.authorities.ShareEventAuthority;
import com.sellelin.sellelin.models.SellelinCardElement;
import com.sellelin.sellelin.models.SellelinCardElementSocial;
import com.sellelin.sellelin.models.SellelinLike;
import com.sellelin.sellelin.models.SellelinShare;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.view.IconicsImageView;

import java.text.NumberFormat;
import java.util.Locale;

public class SocialCardCellViewHolder extends CardCellViewHolder {
    /**
     * Context is taken from the parent at construction and is used for icons, colors, the current
     * user, network calls and starting chooser activities.
     */
    private Context mContext;

    // Like Layout
    private View likeLayout;
    /**
     * Heart icon, drawn orange when liked and gray otherwise, always at 18 dp.
     */
    private IconicsImageView likeButton;
    private TextView likeCountTextView;

    // Share Layout
    private View shareLayout;
    private View shareButton;
    private View facebookButton;
    private View twitterButton;

    public SocialCardCellViewHolder(ViewGroup parent) {
        super(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.view_card_cell_social, parent, false));
        mContext = parent.getContext();

        // Like
        likeLayout = itemView.findViewById(R.id.like_layout);
        likeButton = (IconicsImageView) itemView.findViewById(R.id.like_button);
        likeCountTextView = (TextView) itemView.findViewById(R.id.like_count_text_view);

        // Share
        shareLayout = itemView.findViewById(R.id.share_layout);
        shareButton = itemView.findViewById(R.id.share_button);
        facebookButton = itemView.findViewById(R.id.facebook_button);
        twitterButton = itemView.findViewById(R.id.twitter_button);
    }


    @Override
    public void updateForElement(SellelinCardElement sellelinCardElement) {
        // The cast requires that this holder is only bound to SellelinCardElementSocial elements;
        // any other element type throws ClassCastException here.
        final SellelinCardElementSocial social = (SellelinCardElementSocial) sellelinCardElement;

        //
        // Like
        //
        if (social.getLike() != null) {
            if (social.getLike().isLiked()) {
                likeButton.setIcon(new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_favorite).color(
                        ContextCompat.getColor(mContext, R.color.sellelin_orange)).sizeDp(18));
            } else {
                likeButton.setIcon(new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_favorite).color(
                        ContextCompat.getColor(mContext, R.color.cool_gray_3)).sizeDp(18));
            }
            // The count uses US digit grouping whatever the device locale, so 1234 shows as
            // "1,234".
            likeCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(social.getLike().getLikeCount()));

            // The listener is set again on every bind because holders are recycled; the closure
            // reads social.getLike() at tap time, so it acts on the element currently bound.
            likeButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            like(social.getLike(), likeLayout);
                        }
                    }
            );

            likeLayout.setVisibility(View.VISIBLE);
        } else {
            // GONE rather than INVISIBLE, so a card without like data reserves no space for it.
            likeLayout.setVisibility(View.GONE);
        }

        //
        // Share
        //
        if (social.getShare() != null) {
            // The three share listeners all read social.getShare() when tapped and differ only in
            // the channel method they call.
            shareButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            share(social.getShare());
                        }
                    }
            );

            facebookButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareOnFacebook(social.getShare());
                        }
                    }
            );

            twitterButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            shareOnTwitter(social.getShare());
                        }
                    }
            );

            shareLayout.setVisibility(View.VISIBLE);
        } else {
            shareLayout.setVisibility(View.GONE);
        }

        // Removes any click handler on the whole cell, so a tap outside the like and share
        // controls runs no action.
        itemView.setOnClickListener(null);
    }

    /**
     * Toggles the like optimistically: the request is queued without waiting for a reply, and the
     * icon, flag and count change right away. Example: liked with count 10 becomes unliked with
     * count 9, and the request goes through sendUnlike; tapping again restores liked with count 10
     * via sendLike.
     */
    private void like(SellelinLike mLike, View mSocial) {
        // The views are looked up again under the given layout; the caller passes likeLayout,
        // which holds the same views the fields refer to.
        IconicsImageView likeButton = (IconicsImageView) mSocial.findViewById(R.id.like_button);
        TextView likeCountTextView = (TextView) mSocial.findViewById(R.id.like_count_text_view);

        SellelinUser mUser = SellelinUser.currentUser(mContext);
        if (mLike.isLiked()) {
            // Unlike
            LikeAuthority authority = new LikeAuthority(
                    mUser,
                    mLike.getLikeableType(),
                    mLike.getLikeableId() + "");

            // Both branches build the same LikeAuthority from the current user, the likeable type
            // and the likeable id as a string; only the endpoint differs.
            RetrofitClient.clientBuilder(mContext).sendUnlike(authority).enqueue(new RetrofitCallback.DefaultCallback<>());

            likeButton.setIcon(new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_favorite).color(
                    ContextCompat.getColor(mContext, R.color.cool_gray_3)).sizeDp(18));
            mLike.setLiked(false);
            mLike.setLikeCount(mLike.getLikeCount() - 1);
        } else {
            // Like
            LikeAuthority authority = new LikeAuthority(
                    mUser,
                    mLike.getLikeableType(),
                    mLike.getLikeableId() + "");

            RetrofitClient.clientBuilder(mContext).sendLike(authority).enqueue(new RetrofitCallback.DefaultCallback<>());

            likeButton.setIcon(new IconicsDrawable(mContext, GoogleMaterial.Icon.gmd_favorite).color(
                    ContextCompat.getColor(mContext, R.color.sellelin_orange)).sizeDp(18));
            mLike.setLiked(true);
            mLike.setLikeCount(mLike.getLikeCount() + 1);
        }
        // Shows the count after the change, formatted with the same US grouping as in
        // updateForElement.
        likeCountTextView.setText(NumberFormat.getNumberInstance(Locale.US).format(mLike.getLikeCount()));
    }


    /**
     * The event is queued before the chooser opens, so it is sent even if the user then cancels
     * the chooser.
     */
    private void share(SellelinShare mShare) {
        sendShareEvent(mShare, mShare.getText(),"android");

        mContext.startActivity(Intent.createChooser(NavUtilities.navigationSendText(mContext, mShare.getText()), mContext.getString(R.string.text_share_prompt)));
    }


    /**
     * The event title is the generic share text, while the chooser receives the Facebook-specific
     * text.
     */
    private void shareOnFacebook(SellelinShare mShare) {
        sendShareEvent(mShare, mShare.getText(), "Facebook");

        mContext.startActivity(Intent.createChooser(NavUtilities.navigationSendFacebookText(mContext, mShare.getFacebookText()), mContext.getString(R.string.text_share_prompt)));
    }


    /**
     * As with Facebook, the logged title is the generic text and the chooser gets the
     * Twitter-specific text.
     */
    private void shareOnTwitter(SellelinShare mShare) {
        sendShareEvent(mShare, mShare.getText(), "Twitter");

        mContext.startActivity(Intent.createChooser(NavUtilities.navigationSendTwitterText(mContext, mShare.getTwitterText()), mContext.getString(R.string.text_share_prompt)));
    }



    //
    // Network
    //
    private void sendShareEvent(SellelinShare mShare, String mChannelTitle, String mChannel) {
        // The share id and shareable id are converted to strings; the channel title and channel
        // name come from the caller and the user from the current session.
        ShareEventAuthority authority = new ShareEventAuthority(
                SellelinUser.currentUser(mContext),
                mShare.getId() + "",
                mChannelTitle,
                mChannel,
                mShare.getShareableType(),
                mShare.getShareableId() + "");

        // No result of the request is used here; any reply is left to the default callback.
        RetrofitClient.clientBuilder(mContext).sendShareEvent(authority).enqueue(new RetrofitCallback.DefaultCallback<>());
    }
}
