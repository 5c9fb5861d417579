/*
 * Builds an editable form for one membership program and sends the values back to the server. Each
 * of the program's form fields becomes one single-line input, with an optional barcode scan
 * button, a length limit and a keyboard type taken from the field's type and secure flag. Saving
 * can start from the toolbar, the keyboard action on the last input, or a scan into the last
 * input. attemptSave validates every input and copies its text into the field objects, then
 * saveRequest sends the update; attemptDelete sends a delete instead. showProgress swaps the form
 * for a spinner while either request runs, and isMenuItemActive makes the toolbar ignore taps
 * until the response arrives.
 */
package com.sellelin.sellelin.fragments;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScanner;
import com.edwardvanraak.materialbarcodescanner.MaterialBarcodeScannerBuilder;
import com.sellelin.sellelin.R;
import com.sellelin.sellelin.activities.MembershipProgramDetailActivity;
import com.sellelin.sellelin.data.SellelinDataManager;
import com.sellelin.sellelin.gson.authorities.UpdateMembershipAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;
import com.google.android.gms.vision.barcode.Barcode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public class MembershipProgramDetailFragment extends Fragment {

    private static final String TAG = MembershipProgramDetailFragment.class.getSimpleName();

    // Request keys
    public static final String ARG_MEMBERSHIP_PROGRAM = "membership_program";
    /**
     * onCreate reads both keys: the program must be present because it is used without a check,
     * while the onboarding flag is optional and stays false when absent.
     */
    public static final String ARG_IS_ONBOARDING = "is_onboarding";

    // Structure
    private SellelinMembershipProgram mMembershipProgram;
    /**
     * mMembershipProgram supplies the fields that build the layout and receives the typed values
     * on save. When mIsOnboarding is true, a successful save opens the discover screen instead of
     * finishing the activity.
     */
    private boolean mIsOnboarding;

    // State
    private boolean isMenuItemActive;

    // Injections
    @BindView(R.id.form) View mFormView;
    /**
     * showProgress shows mProgressView in place of mFormView while a save or delete request is
     * running.
     */
    @BindView(R.id.progress) View mProgressView;
    /**
     * Holds one inflated row per form field, in the same order as getFormFields(). attemptSave
     * finds each field's EditText by child index, so the rows and the field list must stay
     * aligned.
     */
    @BindView(R.id.form_fields) LinearLayout mFormFieldsLayout;

    /* Lifecycle */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The flag is only overwritten when the key exists, so a missing key leaves the default
        // false.
        if(getArguments().containsKey(ARG_IS_ONBOARDING)) {
            mIsOnboarding = getArguments().getBoolean(ARG_IS_ONBOARDING);
        }

        mMembershipProgram = getArguments().getParcelable(ARG_MEMBERSHIP_PROGRAM);
        getActivity().setTitle(mMembershipProgram.getName());
    }

    /**
     * Inflates the form, adds one row per form field, then fills the logo, header and footer and
     * wires the toolbar and contact button.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_membership_program_detail, container, false);
        ButterKnife.bind(this, view);

        // The loop index is also compared with the last position so that only the final input
        // triggers a save from the keyboard or scanner.
        for (int index = 0; index < mMembershipProgram.getFormFields().size(); index++) {
            SellelinMembershipProgram.SellelinMembershipFormField field = mMembershipProgram.getFormFields().get(index);

            View inflatedView;
            final EditText editText;
            // Scannable fields use a layout that adds a scan button next to the EditText; other
            // fields use the plain single-line layout.
            if (field.getScannable()) {
                inflatedView = inflater.inflate(R.layout.view_edit_text_single_line_scannable, container, false);
                editText = (EditText) inflatedView.findViewById(R.id.edit_text);

                // The index is copied into a final local so the anonymous scan listener can
                // capture it.
                final int i = index;
                inflatedView.findViewById(R.id.scan_button).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The scanner's header, prompt and manual-entry texts come from
                        // SellelinDataManager content keys rather than string resources.
                        new MaterialBarcodeScannerBuilder()
                                .withActivity(getActivity())
                                .withEnableAutoFocus(true)
                                .withBackfacingCamera()
                                .withHeaderText(SellelinDataManager.getContentForKey("barcode_scanner_header_text", getActivity()))
                                .withPromptText(SellelinDataManager.getContentForKey("barcode_scanner_prompt_text", getActivity()))
                                .withManualText(SellelinDataManager.getContentForKey("barcode_scanner_manual_text", getActivity()))
                                .withCenterTracker()
                                .withResultListener(new MaterialBarcodeScanner.OnResultListener() {
                                    @Override
                                    public void onResult(final Barcode barcode) {
                                        // The scanned raw value replaces anything already typed in
                                        // that input.
                                        editText.setText(barcode.rawValue);

                                        // A scan into the last field submits the whole form at
                                        // once. For example, with three fields only a scan into
                                        // index 2 calls attemptSave, and scans into indexes 0 and
                                        // 1 just fill their inputs.
                                        if (i == mMembershipProgram.getFormFields().size() - 1) {
                                            attemptSave();
                                        }
                                    }
                                })
                                .build()
                                .startScan();
                    }
                });
            }
            else {
                inflatedView = inflater.inflate(R.layout.view_edit_text_single_line, container, false);
                editText = (EditText) inflatedView.findViewById(R.id.edit_text);
            }
            // The field name serves as the hint, and the input is pre-filled with the field's
            // stored value.
            editText.setHint(field.getName());
            editText.setText(field.getValue());

            // Set maximum characters.
            if (field.getMaximumCharacters() != null && field.getMaximumCharacters() > 0) {
                // A limit is applied only when the maximum is non-null and positive, so null or 0
                // means no length cap. LengthFilter truncates typed or pasted text at the limit.
                editText.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(field.getMaximumCharacters())
                });
            }

            // Input type.
            switch (field.getType()) {
                // The keyboard type comes from the field's type string. Any type other than email,
                // number, tel or text falls through to plain text input.
                case "email":
                    editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case "number":
                    if (field.getSecure()) {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
                        editText.setTypeface(Typeface.SANS_SERIF);
                        // If the stored value is made only of asterisks, it is cleared when the
                        // input gains focus so the user types a real value. attemptSave rejects an
                        // all-asterisk value on secure fields.
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                if (hasFocus) {
                                    EditText eT = (EditText) view;
                                    if (eT.getText().toString().matches("^[*]+$")) {
                                        eT.setText("");
                                    }
                                }
                            }
                        });
                    }
                    else {
                        editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    break;
                case "tel":
                    editText.setInputType(InputType.TYPE_CLASS_PHONE);
                    // The watcher inserts formatting characters while the user types. attemptSave
                    // strips non-digits before checking the minimum length.
                    editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher());
                    break;
                case "text":
                    if (field.getSecure()) {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        editText.setTypeface(Typeface.SANS_SERIF);
                        editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                            @Override
                            public void onFocusChange(View view, boolean hasFocus) {
                                if (hasFocus) {
                                    EditText eT = (EditText) view;
                                    if (eT.getText().toString().matches("^[*]+$")) {
                                        eT.setText("");
                                    }
                                }
                            }
                        });
                    }
                    else {
                        editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    }
                    break;
                default:
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                    break;
            }

            // Keyboard.
            if (index == mMembershipProgram.getFormFields().size() - 1) {
                // Only the last input gets the Save keyboard action. IME_NULL is also accepted
                // because it is the action id reported when the enter key is pressed.
                editText.setImeActionLabel(getString(R.string.action_save), R.id.ime_save);
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                        if (id == R.id.ime_save || id == EditorInfo.IME_NULL) {
                            attemptSave();
                            return true;
                        }
                        return false;
                    }
                });
            }

            // Rows are added in field order, which the index lookup in attemptSave relies on.
            mFormFieldsLayout.addView(inflatedView);
        }

        // Logo.
        ImageView logoImageView = (ImageView) view.findViewById(R.id.logo_image_view);
        // Glide loads the retailer image into the logo view asynchronously.
        Glide.with(getActivity()).load(mMembershipProgram.getRetailerImageUrl()).into(logoImageView);

        // Header text.
        TextView headerTextView = (TextView)view.findViewById(R.id.header_text_view);
        headerTextView.setText(mMembershipProgram.getHeaderText());

        // Footer text.
        TextView footerTextView = (TextView)view.findViewById(R.id.footer_text_view);
        // From API 24 the two-argument fromHtml is used; older versions only have the
        // single-argument form. Both render the program's footer HTML.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            footerTextView.setText(Html.fromHtml(mMembershipProgram.getFooterText(), Html.FROM_HTML_MODE_LEGACY));
        } else {
            footerTextView.setText(Html.fromHtml(mMembershipProgram.getFooterText()));
        }

        // Contact us button.
        Button contactUsButton = (Button) view.findViewById(R.id.contact_us_button);

        // Toolbar.
        Toolbar toolbar = (Toolbar) getActivity().findViewById(MembershipProgramDetailActivity.toolbarId);
        // The listener is set on the hosting activity's toolbar, found through
        // MembershipProgramDetailActivity.toolbarId, not on a view of this fragment.
        toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // While a save or delete request is running, isMenuItemActive is true, so both
                // actions are ignored and the click is reported as unhandled.
                if (!isMenuItemActive) {
                    switch (item.getItemId()) {
                        case R.id.action_save:
                            attemptSave();
                            return true;
                        case R.id.action_remove_account:
                            attemptDelete();
                            return true;
                    }
                }
                return false;
            }
        });

        // Button listener (Contact us).
        contactUsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The support email subject is built from a string resource containing the
                // retailer name.
                String subject = getString(R.string.support_subject_line_retailer,  mMembershipProgram.getRetailer());
                NavUtilities.navigationSupportEmail(getActivity(), subject);
            }
        });

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_membership_detail, menu);
    }

    /* Actions */

    void attemptSave() {
        // The soft keyboard is hidden first so it does not cover the validation errors or the
        // progress view.
        View focus = getActivity().getWindow().getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }

        // focusView ends up as the last invalid input, because each failed check overwrites it.
        View focusView = null;
        List<SellelinMembershipProgram.SellelinMembershipFormField> formFields = new ArrayList<SellelinMembershipProgram.SellelinMembershipFormField>();
        boolean cancel = false;

        // Verify form field lengths.
        for (int index = 0; index < mMembershipProgram.getFormFields().size(); index++) {
            SellelinMembershipProgram.SellelinMembershipFormField field = mMembershipProgram.getFormFields().get(index);

            // Each input is found by the child row at the same index as its field.
            EditText editText = (EditText) mFormFieldsLayout.getChildAt(index).findViewById(R.id.edit_text);
            editText.setError(null);
            // The typed text is written into the field object before validation, so the program
            // keeps what the user typed even when saving is cancelled.
            field.setValue(editText.getText().toString());

            String formFieldValue = field.getValue();
            if (field.getType().equals("tel")) {
                formFieldValue = formFieldValue.replaceAll("[^\\d]",""); // Strip non-numeric values (for example: "(00) 000-0000" -> "0000000000")
            }

            // For tel fields only digits count. For example, "555-0123" counts as 7 characters
            // against the minimum.
            if (formFieldValue.length() < field.getMinimumCharacters()) {
                editText.setError(getString(R.string.error_field_length, field.getMinimumCharacters()));
                focusView = editText;
                cancel = true;
            }

            // This check uses the unstripped value. A secure field still holding only asterisks
            // must be re-entered.
            if (field.getSecure() && field.getValue().matches("^[*]+$")) {
                editText.setError(getString(R.string.error_field_secure_reenter));
                focusView = editText;
                cancel = true;
            }

            // Every field is collected whatever its result. The list is only sent when no check
            // failed.
            formFields.add(field);
        }

        // Focus moves to the last invalid input, and no request is sent.
        if (cancel) {
            focusView.requestFocus();
        }
        else {
            // The progress view is shown before the request is queued.
            showProgress(true);
            saveRequest(formFields);
        }
    }

    /**
     * Setting the flag first makes the toolbar ignore taps from the moment the delete starts until
     * the response arrives.
     */
    void attemptDelete() {
        isMenuItemActive = true;
        showProgress(true);
        deleteRequest();
    }

    /**
     * Cross-fades between the form and the spinner using the system short animation time.
     * Visibility is set before the fade and again in onAnimationEnd, so the final state holds once
     * the alpha animation ends.
     */
    void showProgress(final boolean show) {

        int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

        mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
        mFormView.animate().setDuration(shortAnimTime).alpha(
                show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mFormView.setVisibility(show ? View.GONE : View.VISIBLE);
            }
        });

        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        mProgressView.animate().setDuration(shortAnimTime).alpha(
                show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
            }
        });
    }

    /* Retrofit */

    private void saveRequest(final List<SellelinMembershipProgram.SellelinMembershipFormField> formFields) {
        // The flag is set here rather than in attemptSave, so only a submission that passed
        // validation blocks the toolbar.
        isMenuItemActive = true;
        // The validated list holds the same field objects in the same order, now carrying the
        // typed values.
        mMembershipProgram.setFormFields(formFields);

        // The payload maps each field id, as a string, to its value; for example, id 12 with value
        // "abc" gives "12" to "abc". Duplicate ids would keep only the last value.
        Map<String, String> payloadMap = new HashMap<String, String>();
        for (SellelinMembershipProgram.SellelinMembershipFormField field : mMembershipProgram.getFormFields()) {
            payloadMap.put(field.getId() + "", field.getValue());
        }

        UpdateMembershipAuthority payload = new UpdateMembershipAuthority(SellelinUser.currentUser(getActivity()), payloadMap);
        // The program id is passed as a string, and the user and value map travel in
        // UpdateMembershipAuthority.
        RetrofitClient.clientBuilder(getActivity()).updateMembershipProgram(mMembershipProgram.getId() + "", payload)
                .enqueue(new RetrofitCallback<ResponseBody>() {
                    @Override
                    public void success(ResponseBody responseBody) {
                        // The flag is cleared even if the fragment has detached. UI work only
                        // happens while it is still attached to an activity.
                        isMenuItemActive = false;
                        if (getActivity() != null && isAdded()) {
                            showProgress(false);
                            // During onboarding the user continues to the discover screen;
                            // otherwise the activity closes and returns to the previous screen.
                            if (mIsOnboarding) {
                                NavUtilities.navigationDiscoverActivity(getActivity(), true);
                            } else {
                                getActivity().finish();
                            }
                        }
                    }

                    @Override
                    public void failure(SellelinResponse errorResponse) {
                        isMenuItemActive = false;
                        if (getActivity() != null && isAdded()) {
                            showProgress(false);
                            // On failure the form comes back with the user's inputs intact, and
                            // the server's error is shown as an alert.
                            errorResponse.displayAlert(getActivity());
                        }
                    }
                });
    }

    private void deleteRequest() {
        // The delete request sends only the program id and the current user.
        RetrofitClient.clientBuilder(getActivity()).deleteMembershipProgram(mMembershipProgram.getId() + "", new UserAuthority(SellelinUser.currentUser(getActivity())))
                .enqueue(new RetrofitCallback<ResponseBody>() {
                    @Override
                    public void success(ResponseBody responseBody) {
                        isMenuItemActive = false;
                        if (getActivity() != null && isAdded()) {
                            showProgress(false);
                            // After a successful removal the activity closes, since the program no
                            // longer exists.
                            getActivity().finish();
                        }
                    }

                    @Override
                    public void failure(SellelinResponse errorResponse) {
                        isMenuItemActive = false;
                        if (getActivity() != null && isAdded()) {
                            showProgress(false);
                            errorResponse.displayAlert(getActivity());
                        }
                    }
                });
    }
}
