/*
 * A text view whose links open in-app screens. Each constructor installs a new
 * TermsPrivacyMovementMethod with the view itself as listener, so taps on URL spans arrive in
 * onClickLink. There the tapped URL is compared, ignoring case, with the terms and privacy link
 * strings, and a match starts the terms or privacy screen through NavUtilities. Other URLs do
 * nothing, because the movement method has already consumed the tap.
 */
package com.sellelin.sellelin.viewholders;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.utils.NavUtilities;
import com.sellelin.sellelin.utils.TermsPrivacyMovementMethod;

public class FooterTextview extends AppCompatTextView implements TermsPrivacyMovementMethod.OnClickLinkMovementMethodListener {
    public FooterTextview(Context context) {
        super(context);
        // Without a movement method the text's link spans would not react to touches.
        TermsPrivacyMovementMethod mMethod = new TermsPrivacyMovementMethod();
        mMethod.setOnClickLinkCallback(this);
        setMovementMethod(mMethod);
    }

    public FooterTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        TermsPrivacyMovementMethod mMethod = new TermsPrivacyMovementMethod();
        mMethod.setOnClickLinkCallback(this);
        setMovementMethod(mMethod);
    }

    public FooterTextview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TermsPrivacyMovementMethod mMethod = new TermsPrivacyMovementMethod();
        mMethod.setOnClickLinkCallback(this);
        setMovementMethod(mMethod);
    }

    /******************
     * Implementation of TermsPrivacyMovementMethod.OnClickLinkMovementMethodListener
     ********************/
    @Override
    public void onClickLink(String link) {

        // Two resource strings are accepted for each page, so either form of the link opens the
        // same screen.
        if (link.equalsIgnoreCase(getContext().getString(R.string.link_terms)) || link.equalsIgnoreCase(getContext().getString(R.string.link_terms_https))) {
            NavUtilities.navigationTermsActivity(getContext());
        } else if (link.equalsIgnoreCase(getContext().getString(R.string.link_privacy)) || link.equalsIgnoreCase(getContext().getString(R.string.link_privacy_htttps))) {
            NavUtilities.navigationPrivacyActivity(getContext());
        }
    }
}
