package com.sellelin.sellelin.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sellelin.sellelin.R;

/**
 * Shows the terms page, or the privacy page when EXTRA_PRIVACY is true, in a web view.
 */
public class TermsPrivacyActivity extends DetailActivity {

    public static final String EXTRA_PRIVACY = "is_privacy";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_privacy);

        boolean isPrivacy = getIntent().getBooleanExtra(EXTRA_PRIVACY, false);
        setTitle(isPrivacy ? R.string.title_activity_privacy : R.string.title_activity_terms);

        WebView webView = findViewById(R.id.web_view);
        // Keeps links and redirects inside this screen instead of handing them to a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getString(isPrivacy ? R.string.link_privacy : R.string.link_terms));
    }
}
