package com.sellelin.sellelin.fragments;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ScaleXSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.DiscoverActivity;
import com.sellelin.sellelin.activities.NearbySamplesActivity;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.utils.NavUtilities;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;
import com.mikepenz.iconics.IconicsDrawable;

/**
 * Header that shows the QR code as SVG in a WebView, with a spinning image while it is fetched.
 */
public class ScanHeaderFragment extends Fragment {

    private static final String TAG = "ScanHeaderFragment";

    private RotateAnimation mRotateAnimation;
    private View mOverlayView;
    private WebView mQRWebView;
    private ProgressBar mQRProgressBar;
    private ImageView mSpinningImageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Endless rotation around the view's center
        mRotateAnimation = new RotateAnimation(0f, 359f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second.
        mRotateAnimation.setDuration(1000);
        // Without a linear interpolator, the default easing would slow the spin at every restart.
        mRotateAnimation.setInterpolator(new LinearInterpolator());
        mRotateAnimation.setRepeatCount(Animation.INFINITE);
        // Ends at 359 rather than 360, because 360 is the same angle as 0 and RESTART jumps
        // straight back to 0.
        mRotateAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * The initial WebView scale is 25 percent per density unit, e.g. 50 percent at density 2.0.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_scan_header, container, false);

        // If we are in the discover or nearby samples activity, then show the overlay card
        // with a click listener to navigate to the help page for scanning.
        if (getActivity().getClass().getSimpleName().equalsIgnoreCase(DiscoverActivity.class.getSimpleName())
                || getActivity().getClass().getSimpleName().equalsIgnoreCase(NearbySamplesActivity.class.getSimpleName())) {
            // The match is by simple class name, ignoring case, so a subclass with another name
            // does not get the menu or the overlay.
            setHasOptionsMenu(true);
            // mOverlayView is only assigned in this branch and stays null otherwise.
            mOverlayView = view.findViewById(R.id.view_overlay);
            mOverlayView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NavUtilities.navigationScanHelpActivity(getActivity());
                }
            });
        } else {
            setHasOptionsMenu(false);
        }

        // Set up fields
        mQRWebView = (WebView) view.findViewById(R.id.qr_web_view);
        mQRProgressBar = (ProgressBar) view.findViewById(R.id.qr_progress_bar);
        mSpinningImageView = (ImageView) view.findViewById(R.id.spinning_image_view);

        // Use GPU for animation
        mSpinningImageView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Kick off rotating animation
        mSpinningImageView.startAnimation(mRotateAnimation);


        // Setup QR code web view
        // Disable accessibility
        mQRWebView.setImportantForAccessibility(WebView.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // Disable user interaction
        mQRWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consumes only drags, so the page cannot scroll, while down and up events still
                // reach the WebView.
                return (event.getAction() == MotionEvent.ACTION_MOVE);
            }
        });
        // Set image to scale with respect to the screen density
        mQRWebView.setInitialScale((int)(25 * getResources().getDisplayMetrics().density));
        mQRWebView.setVerticalScrollBarEnabled(false);
        mQRWebView.setVerticalScrollbarOverlay(false);
        mQRWebView.setHorizontalScrollBarEnabled(false);
        mQRWebView.setHorizontalScrollbarOverlay(false);
        // Set a progress bar to appear at fetching and disappear after loaded
        mQRWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every load, including each QR update.
                mQRProgressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mQRProgressBar.setVisibility(View.GONE);
            }
        });

        // Lazy stretch of the header text for older devices
        TextView headerTextView = (TextView) view.findViewById(R.id.scan_header_text_view);
        // Disable accessibility for this
        headerTextView.setImportantForAccessibility(TextView.IMPORTANT_FOR_ACCESSIBILITY_NO);
        // From API 21 on, the header text is left exactly as laid out.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Only if the API version is smaller than 21 (Lollipop) will this
            // be run
            CharSequence text = headerTextView.getText();

            SpannableStringBuilder spannableStringBuilder;
            // An existing SpannableStringBuilder is edited in place instead of copied.
            if (text instanceof SpannableStringBuilder) {
                spannableStringBuilder = (SpannableStringBuilder)text;
            } else {
                spannableStringBuilder = new SpannableStringBuilder(text);
            }
            // Works from the end so that each insertion does not shift the characters still to be
            // visited. It stops at 1, so no space goes before the first character. "SCAN" becomes
            // S, A, C and N with three double-width spaces between them. Text of length 0 or 1 is
            // left unchanged.
            for (int i = text.length() - 1; i >= 1; --i) {
                // Insert a stretched non-breaking space between characters
                spannableStringBuilder.insert(i, "\u00A0");
                // The span covers exactly the one space just inserted at i.
                spannableStringBuilder.setSpan(new ScaleXSpan(2f), i, i + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            headerTextView.setText(spannableStringBuilder, TextView.BufferType.SPANNABLE);
        }

        // Must run after mQRWebView is assigned, because the callback writes into it.
        updateQRCode();

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Only called when setHasOptionsMenu(true) was set, i.e. in the two activities above.
        inflater.inflate(R.menu.menu_scan_header, menu);
        MenuItem helpMenuItem = menu.findItem(R.id.action_help);
        // A white 24dp info icon replaces the menu's own icon.
        IconicsDrawable infoIcon = new IconicsDrawable(getActivity(), GoogleMaterial.Icon.gmd_info)
                .color(Color.WHITE).sizeDp(24);
        helpMenuItem.setIcon(infoIcon);
        MenuItemCompat.setContentDescription(helpMenuItem,
                getString(R.string.contdesc_info_scan_help));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Open the scan help page in response to the action_help button
            case R.id.action_help:
                NavUtilities.navigationScanHelpActivity(getActivity());
                return true;
            // Sign the user out when the sign out button is selected
            case R.id.action_sign_out:
                // Clears the stored user and leaves only the welcome screen.
                NavUtilities.navigationWelcomeActivityClearUser(getActivity(), true);
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method to call fetch QR code data and update the mQRWebView as necessary.
     */
    public void updateQRCode() {
        SellelinDataManager.fetchQRData(getActivity(), new SellelinDataManager.QrCodeFetchHandler() {
            @Override
            public void qrCode(String qrCodeData) {
                // A null result keeps whatever the WebView already shows.
                if (qrCodeData != null) {
                    mQRWebView.loadDataWithBaseURL(null, qrCodeData,
                            "image/svg+xml", "utf-8", null);
                }
            }

        });
    }
}
