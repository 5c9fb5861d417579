/*
 * Shows an offer's web page in a WebView with JavaScript on and cache-first loading, and reports
 * offer events to the server. onStart attaches the Jockey bridge and registers an "openUrl"
 * handler, which onStop removes, so the page can trigger native navigation only while the fragment
 * is started. onResume loads the offer URL each time. In the post-sample sequence the fragment
 * shows a skip menu and advances the hosting PostSampleSequenceActivity after a skip or a page
 * action; otherwise it sets the activity title to the offer title.
 */
package com.sellelin.sellelin.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.PostSampleSequenceActivity;
import com.sellelin.sellelin.gson.authorities.OfferEventAuthority;
import com.sellelin.sellelin.models.SellelinOffer;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;
import com.sellelin.sellelin.utils.UrlCache;
import com.jockeyjs.Jockey;
import com.jockeyjs.JockeyHandler;
import com.jockeyjs.JockeyImpl;
import com.jockeyjs.NativeOS;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Map;

public class OfferDetailFragment extends Fragment {

    private static final String TAG = OfferDetailFragment.class.getSimpleName();

    // Request keys
    public static final String ARG_OFFER = "offer";
    /**
     * The reached string is passed through unchanged with every offer event. The post-sample flag
     * defaults to false when absent.
     */
    public static final String ARG_REACHED = "reached";
    public static final String ARG_IS_POST_SAMPLE_SEQUENCE = "is_post_sample_sequence";

    // Structure
    private SellelinOffer mOffer;
    private String mReached;
    private boolean mIsPostSampleSequence;

    // Injections
    @BindView(R.id.web_view) WebView mWebView;
    @BindView(R.id.progress_bar) ProgressBar mProgressBar;

    // Handling
    private UrlCache mUrlCache;
    Jockey mJockey;

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOffer = getArguments().getParcelable(ARG_OFFER);
        mReached = getArguments().getString(ARG_REACHED);
        mIsPostSampleSequence = getArguments().getBoolean(ARG_IS_POST_SAMPLE_SEQUENCE, false);
        mUrlCache = new UrlCache(getActivity());

        // The options menu, which holds the skip action, is only enabled in the post-sample
        // sequence; outside it the offer title is used as the activity title.
        if (mIsPostSampleSequence) {
            setHasOptionsMenu(true);
        } else {
            getActivity().setTitle(mOffer.getTitle());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_offer_detail, container, false);
        ButterKnife.bind(this, view);

        // Web view.
        mWebView.getSettings().setJavaScriptEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK uses cached resources even if they have expired, and goes to the
        // network only when nothing is cached.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Configure jockey.
        mJockey = JockeyImpl.getDefault();
        // configure attaches the bridge to the WebView. The client below shows the progress bar
        // from page start until page finish.
        mJockey.configure(mWebView);
        mJockey.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                try {
                    // Links with the "sellelin" scheme are handed to in-app navigation. All other
                    // links, and malformed ones after logging, load in the WebView.
                    URI uri = new URI(url);
                    // When the fragment is not added, a sellelin link is not handed to navigation
                    // and loads in the WebView like any other link.
                    if (uri.getScheme().equals("sellelin") && isAdded()) {
                        Uri intentUri = Uri.parse(url);
                        NavUtilities.navigationURI(getActivity(), intentUri);
                        return true;
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
                // Returning false lets the WebView load the URL itself.
                return false;
            }
        });

        // Register to jockey.
        mJockey.on("openUrl", NativeOS.nativeOS(getActivity()), new JockeyHandler() {
            @Override
            protected void doPerform(Map<Object, Object> payload) {
                // The page sends "url" and "action" in the payload. The URL opens through
                // navigation, the action is reported as an offer event, and in the sequence the
                // host then moves to the next page.
                openModalWebView(payload.get("url").toString());
                sendOfferEvent(payload.get("action").toString());
                if (mIsPostSampleSequence) {
                    ((PostSampleSequenceActivity) getActivity()).nextPage();
                }
            }
        });

        // Offer event.
        sendOfferEvent("View");
    }

    @Override
    public void onResume() {
        // Loading in onResume reloads the offer page each time the fragment returns to the
        // foreground, for example after the opened URL is closed.
        mWebView.loadUrl(mOffer.getOfferUrl());
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Removes the handler registered in onStart, so each start and stop pair adds and removes
        // exactly one handler.
        mJockey.off("openUrl");
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_offer_detail, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case R.id.action_skip:
                // A skip is reported as an event before advancing. This item only exists when the
                // options menu was enabled for the post-sample sequence.
                sendOfferEvent("Skip");
                ((PostSampleSequenceActivity)getActivity()).nextPage();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /* Utilities */

    private void openModalWebView(String url) {
        // Opens the URL through NavUtilities.navigationURL in a separate screen.
        NavUtilities.navigationURL(getActivity(), url);
    }

    private void sendOfferEvent(String action) {
        // Each event carries the current user, offer id, action name and reached value.
        // DefaultCallback handles the response, so callers do not wait for a result.
        OfferEventAuthority payload = new OfferEventAuthority(SellelinUser.currentUser(getActivity()),
                mOffer.getId(), action, mReached);
        RetrofitClient.clientBuilder(getActivity()).sendOfferEvent(payload).enqueue(new RetrofitCallback.DefaultCallback<>());
    }
}
