/*
 * Shows one share: a banner sized to the full screen width, the display text, and three option
 * cards (Facebook, Twitter and general). Tapping a card logs a share event to the server and then
 * opens a system chooser with the text for that channel. The share is read from the fragment
 * arguments in onCreate and is then used by the view code and the click listeners. When the
 * chooser returns, the fragment either moves the post-sample sequence on by one page or finishes
 * the host activity. The Skip menu item moves to the next page without sharing.
 */
package com.sellelin.sellelin.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.PostSampleSequenceActivity;
import com.sellelin.sellelin.gson.authorities.ShareEventAuthority;
import com.sellelin.sellelin.models.SellelinShare;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;

/**
 * Share option cards fragment
 */

public class ShareFragment extends Fragment {

    private static final String TAG = "ShareFragment";
    public static final String ARG_SHARE = "share";

    /**
     * These five views are null until ButterKnife.bind runs in onCreateView.
     */
    @BindView(R.id.share_img_banner) ImageView banner;
    @BindView(R.id.share_tv_sharabletext) TextView shareableText;
    @BindView(R.id.share_option_facebook) CardView shareOptionFacebook;
    @BindView(R.id.share_option_twitter) CardView shareOptionTwitter;
    @BindView(R.id.share_option_general) CardView shareOptionGeneral;

    /**
     * After onCreate this is never null, because of the fallback below.
     */
    private SellelinShare mShare;
    private DisplayMetrics mDisplayMetrics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDisplayMetrics = getActivity().getResources().getDisplayMetrics();
        // A missing share falls back to an empty SellelinShare, so the view code can always call
        // its getters.
        mShare = getArguments().getParcelable(ARG_SHARE);
        // The Skip item casts the host, so it only shows in the PostSampleSequenceActivity
        if (getActivity() instanceof PostSampleSequenceActivity) {
            setHasOptionsMenu(true);
        }
        if (mShare == null)
            mShare = new SellelinShare();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_share, container, false);
        ButterKnife.bind(this, view);

        String imageUrl = mShare.getImageUrl();
        Integer imageWidth = mShare.getImageWidth();
        Integer imageHeight = mShare.getImageHeight();
        // If any of the three values is missing, the banner is hidden. The width is only used as a
        // divisor once it is known to be non-null.
        if (imageUrl == null || imageWidth == null || imageHeight == null) {
            banner.setVisibility(View.GONE);
        } else {
            // Format for maximum width and the correct aspect ratio
            double aspectRatio = imageHeight / ((double) imageWidth);
            ViewGroup.LayoutParams params = banner.getLayoutParams();
            // The screen width is converted to dp, scaled by the ratio, and converted back to
            // pixels. For example, 1080 px at density 3 is 360 dp; 360 × 0.5 = 180 dp, which
            // becomes 540 px. The banner height therefore equals the screen width in pixels times
            // the aspect ratio.
            float widthDp = mDisplayMetrics.widthPixels / mDisplayMetrics.density;
            params.height = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    (float)(widthDp * aspectRatio), mDisplayMetrics);
            banner.setLayoutParams(params);

            // Load the image into Glide
            Glide.with(getActivity())
                    .load(imageUrl)
                    .into(banner);
        }

        shareableText.setText(mShare.getDisplayText());

        // Each listener uses the mShare set in onCreate, so all three cards act on the same share.
        shareOptionFacebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOnFacebook(mShare);
            }
        });

        shareOptionTwitter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareOnTwitter(mShare);
            }
        });

        shareOptionGeneral.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                share(mShare);
            }
        });

        return view;
    }

    /**
     * The event is queued with enqueue and the caller goes straight on to the chooser, so sharing
     * never waits for the server reply. sharedOnVal names the channel that was picked: "android",
     * "Facebook" or "Twitter".
     */
    private void sendShareEvent(SellelinShare share, String text, String sharedOnVal) {
        String shareId = "" + share.getId();
        ShareEventAuthority shareEventAuthority = new ShareEventAuthority(SellelinUser.currentUser(getActivity()),
                shareId, text, sharedOnVal, share.getShareableType(), share.getShareableId() + "");
        RetrofitClient.clientBuilder(getActivity()).sendShareEvent(shareEventAuthority)
                .enqueue(new RetrofitCallback.DefaultCallback<>());
    }

    private void share(SellelinShare share) {
        // The event is sent before the chooser opens, so it is recorded even if the user backs out
        // of the chooser.
        sendShareEvent(share, share.getText(), "android");

        Intent intent = NavUtilities.navigationSendText(getContext(),
                share.getText());

        Intent chooserIntent = Intent.createChooser(intent,
                getString(R.string.text_share_prompt));

        // All three options use request code 1. onActivityResult checks neither the request code
        // nor the result code, so any return from the chooser, including a cancel, moves the flow
        // on.
        startActivityForResult(chooserIntent, 1);
    }

    private void shareOnFacebook(SellelinShare share) {
        // Each channel logs and sends its own text getter, so the logged text matches the text
        // handed to the chooser.
        sendShareEvent(share, share.getFacebookText(), "Facebook");

        Intent intent = NavUtilities.navigationSendFacebookText(getActivity(),
                share.getFacebookText());

        Intent chooserIntent = Intent.createChooser(intent,
                getString(R.string.text_share_prompt));

        startActivityForResult(chooserIntent, 1);
    }

    private void shareOnTwitter(SellelinShare share) {
        sendShareEvent(share, share.getTwitterText(), "Twitter");

        Intent intent = NavUtilities.navigationSendTwitterText(getContext(),
                share.getTwitterText());

        Intent chooserIntent = Intent.createChooser(intent,
                getString(R.string.text_share_prompt));

        startActivityForResult(chooserIntent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (getActivity() instanceof PostSampleSequenceActivity) {
            PostSampleSequenceActivity postSampleSequenceActivity = (PostSampleSequenceActivity) getActivity();
            postSampleSequenceActivity.nextPage();
        } else {
            getActivity().finish();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Called only after onCreate turned the options menu on, so the Skip item appears only in
        // PostSampleSequenceActivity.
        inflater.inflate(R.menu.menu_offer_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_skip:
                PostSampleSequenceActivity postSampleSequenceActivity = (PostSampleSequenceActivity) getActivity();
                postSampleSequenceActivity.nextPage();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
