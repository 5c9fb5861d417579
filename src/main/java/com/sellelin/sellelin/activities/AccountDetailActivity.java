/*
 * Shows an edit screen for one account setting of the current user, chosen by the "account_option"
 * string extra. onCreate maps that string to an index and calls one show*Settings method. That
 * method inserts clearable text fields into the layout group, sets the footer text and installs a
 * toolbar save listener. Saving sets isMenuItemActive, starts the refresh spinner and calls an
 * update* method, which wraps the user and the new values in an authority object and enqueues a
 * request through RetrofitClient. On success the returned user is saved and the activity finishes.
 * On failure an alert is shown and the flag and spinner are reset so the user can retry.
 */
package com.sellelin.sellelin.activities;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.gson.authorities.UpdateBirthdateAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateEmailAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateNameAuthority;
import com.sellelin.sellelin.gson.authorities.UpdatePasswordAuthority;
import com.sellelin.sellelin.gson.authorities.UpdatePhoneAuthority;
import com.sellelin.sellelin.gson.authorities.UpdateZipcodeAuthority;
import com.sellelin.sellelin.models.SellelinClearableEditText;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.models.SellelinUserAccount;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AccountDetailActivity extends AppCompatActivity {

    /**
     * Blocks repeated saves: set to true when a save starts, so further taps on the save item do
     * nothing until a callback or a failed password check sets it back to false.
     */
    private boolean isMenuItemActive = false;

    /**
     * Loaded in onCreate; supplies the fields' starting values and is passed into every update
     * authority.
     */
    private SellelinUser user;

    @BindView(R.id.footer_text_view)
    TextView footer;

    @BindView(R.id.viewgroup)
    LinearLayout layoutGroup;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Used only as a busy indicator while a save request is running; its swipe gesture is turned
     * off in onCreate.
     */
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;

    /**
     * Shared callback for the name, password, zip code, phone and birthday requests. On success it
     * clears the busy state, stores the returned user and closes the screen without setting a
     * result. On failure it clears the busy state and shows the response's alert, keeping the
     * screen open so the user can try again.
     */
    private RetrofitCallback<SellelinUser> defaultSaveCallback = new RetrofitCallback<SellelinUser>() {
        @Override
        public void success(SellelinUser sellelinUser) {
            isMenuItemActive = false;
            refreshLayout.setRefreshing(false);
            sellelinUser.save(AccountDetailActivity.this);
            finish();
        }

        @Override
        public void failure(SellelinResponse response) {
            isMenuItemActive = false;
            refreshLayout.setRefreshing(false);
            response.displayAlert(AccountDetailActivity.this);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_detail);
        // Must follow setContentView, because binding looks up the footer, layout group, toolbar
        // and refresh layout in the window's view tree; those fields are null until this call.
        ButterKnife.bind(this);

        // Turns off pull-to-refresh; the spinner is only switched on and off in code around save
        // requests.
        refreshLayout.setEnabled(false);

        this.toolbar.setVisibility(View.VISIBLE);
        setSupportActionBar(this.toolbar);

        // Shows the up arrow, which onOptionsItemSelected handles as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // The extra both titles the screen and picks the setting to edit; for example "Zip Code"
        // gives the title "Edit Zip Code" and index 3.
        String title = intent.getStringExtra("account_option");
        setTitle("Edit " + title);

        this.user = SellelinUser.currentUser(this);

        // Stays -1 for any title not listed below, in which case no show method runs: the screen
        // gets no fields and no save listener.
        int selection = -1;

        switch (title) {
            case "Name":
                selection = 0;
                break;
            case "Email":
                selection = 1;
                break;
            case "Password":
                selection = 2;
                break;
            case "Zip Code":
                selection = 3;
                break;
            case "Phone":
                selection = 4;
                break;
            case "Birthday":
                selection = 5;
                break;
        }

        // Second step of the dispatch: the index picks the method that builds the form and wires
        // its save action.
        switch (selection) {
            case 0:
                showNameSettings();
                break;
            case 1:
                showEmailSettings();
                break;
            case 2:
                showPasswordSettings();
                break;
            case 3:
                showZipCodeSettings();
                break;
            case 4:
                showPhoneSettings();
                break;
            case 5:
                showBirthdaySettings();
                break;
        }

    }

    private void showNameSettings() {
        // Both name fields use the accountName attribute and start filled with the user's stored
        // first and last names.
        SellelinClearableEditText.AccountEditText field1 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountName,
                this.user.getFirstName(),
                getResources().getString(R.string.text_hint_name_first));

        SellelinClearableEditText.AccountEditText field2 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountName,
                this.user.getLastName(),
                getResources().getString(R.string.text_hint_name_last));

        SellelinClearableEditText view1 = new SellelinClearableEditText(this, field1);
        // The second field goes in at index 3, so the layout group must already hold at least two
        // children before this method runs, or that insert is out of range.
        this.layoutGroup.addView(view1, 1);

        // Asks the window to show the soft keyboard when it gets focus.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        SellelinClearableEditText view2 = new SellelinClearableEditText(this, field2);
        this.layoutGroup.addView(view2, 3);

        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_save) {
                    // Only the first tap starts a request; later taps still return true so the
                    // event is consumed, but nothing happens until the flag is cleared.
                    if (!isMenuItemActive) {
                        isMenuItemActive = true;
                        refreshLayout.setRefreshing(true);
                        // Both names are trimmed before sending, so "  Jo " is sent as "Jo".
                        updateAccountName(field1.getText().toString().trim(), field2.getText().toString().trim());
                    }
                    return true;
                } else {
                    // Any other item is reported as not handled here, so normal menu handling
                    // continues.
                    return false;
                }
            }
        };

        this.toolbar.setOnMenuItemClickListener(listener);

        // FROM_HTML_MODE_LEGACY needs API 24 (N); older versions use the one-argument fromHtml.
        // Each show method repeats this branch with its own footer string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general), Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general)));
        }
    }

    private void showEmailSettings() {
        // The single email field starts filled with the user's stored email.
        SellelinClearableEditText.AccountEditText field1 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountEmail,
                this.user.getEmail(),
                getResources().getString(R.string.text_hint_email));

        SellelinClearableEditText view1 = new SellelinClearableEditText(this, field1);
        this.layoutGroup.addView(view1, 1);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_save) {
                    if (!isMenuItemActive) {
                        isMenuItemActive = true;
                        refreshLayout.setRefreshing(true);
                        // The email is trimmed like the names; the zip code, phone and password
                        // are sent as typed.
                        updateAccountEmail(field1.getText().toString().trim());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        };

        this.toolbar.setOnMenuItemClickListener(listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The email screen uses the registration footer instead of the general one.
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_registration), Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_registration)));
        }
    }

    private void showPasswordSettings() {
        // Both password fields start empty (null starting text) instead of showing a stored value.
        SellelinClearableEditText.AccountEditText field1 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountPass,
                null,
                getResources().getString(R.string.text_hint_password));

        SellelinClearableEditText.AccountEditText field2 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountPass,
                null,
                getResources().getString(R.string.text_hint_password_confirm));

        SellelinClearableEditText view1 = new SellelinClearableEditText(this, field1);
        this.layoutGroup.addView(view1, 1);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        SellelinClearableEditText view2 = new SellelinClearableEditText(this, field2);
        this.layoutGroup.addView(view2, 3);

        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_save) {
                    if (!isMenuItemActive) {
                        isMenuItemActive = true;
                        refreshLayout.setRefreshing(true);
                        // Not trimmed, so spaces count as characters; the two entries are compared
                        // before any request is made.
                        passwordValidation(field1.getText().toString(), field2.getText().toString());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        };

        this.toolbar.setOnMenuItemClickListener(listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general), Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general)));
        }
    }

    private void showZipCodeSettings() {
        // The zip code field starts filled with the user's stored zip code.
        SellelinClearableEditText.AccountEditText field1 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountZip,
                this.user.getZipCode(),
                getResources().getString(R.string.text_hint_zip_code));

        SellelinClearableEditText view1 = new SellelinClearableEditText(this, field1);
        this.layoutGroup.addView(view1, 1);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_save) {
                    if (!isMenuItemActive) {
                        isMenuItemActive = true;
                        refreshLayout.setRefreshing(true);
                        updateAccountZipCode(field1.getText().toString());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        };

        this.toolbar.setOnMenuItemClickListener(listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general), Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general)));
        }
    }

    private void showPhoneSettings() {
        // The extra PhoneNumberFormattingTextWatcher formats the number as it is typed, so the
        // formatted text, not bare digits, is what gets sent on save.
        SellelinClearableEditText.AccountEditText field1 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountPhone,
                this.user.getPhone(),
                getResources().getString(R.string.text_hint_phone_number),
                new PhoneNumberFormattingTextWatcher());

        SellelinClearableEditText view1 = new SellelinClearableEditText(this, field1);
        this.layoutGroup.addView(view1, 1);

        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_save) {
                    if (!isMenuItemActive) {
                        isMenuItemActive = true;
                        refreshLayout.setRefreshing(true);
                        updateAccountPhone(field1.getText().toString());
                    }
                    return true;
                } else {
                    return false;
                }
            }
        };

        this.toolbar.setOnMenuItemClickListener(listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The phone screen uses its own footer string.
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_phone), Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_phone)));
        }
    }

    private void showBirthdaySettings() {
        // Stored birth dates are yyyy-MM-dd strings; the field shows them converted by
        // dateConversionToMDY, and the save path converts the field text back with
        // dateConversionToYMD.
        final SellelinClearableEditText.AccountEditText field1 = new SellelinClearableEditText.AccountEditText(this,
                null,
                R.attr.accountBirth,
                SellelinUserAccount.dateConversionToMDY(this.user.getBirthDate()),
                getResources().getString(R.string.text_hint_birthday));

        // Not focusable, so the keyboard does not open; the date can only be changed through the
        // picker.
        field1.setFocusable(false);

        // Default picker date is the first of January of year 2000, keeping the current time of
        // day, for a user with no stored birth date.
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.set(Calendar.YEAR, 2000);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, Calendar.JANUARY);
        // An empty stored date keeps the default; a date that fails to parse is printed and also
        // leaves the default in place.
        if (!this.user.getBirthDate().equals("")) {
            try {
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(this.user.getBirthDate()));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        final DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // DatePicker months are zero-based like Calendar.MONTH, so monthOfYear goes in
                // unchanged: picking the fifth day of the third month gives monthOfYear 2 and
                // dayOfMonth 5, formatted as yyyy-03-05. Writing into the shared calendar makes
                // the picker reopen on the last chosen date.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Locale.US keeps the digits ASCII in the string passed to the MDY conversion.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                String dateString = dateFormat.format(calendar.getTime());
                field1.setText(SellelinUserAccount.dateConversionToMDY(dateString));
            }
        };
        // Opens the picker straight away when the screen is built, before the field is added to
        // the layout.
        datePickerDialogPrompt(dateSetListener, calendar);

        field1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reuses the same listener and calendar, so a tap reopens the picker on the date
                // shown last.
                datePickerDialogPrompt(dateSetListener, calendar);
            }
        });

        SellelinClearableEditText dob = new SellelinClearableEditText(this, field1);
        // Only index 1 is used here, so the layout group needs at least one child beforehand.
        this.layoutGroup.addView(dob, 1);

        //Save button clicked
        Toolbar.OnMenuItemClickListener listener = new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                if (menuItem.getItemId() == R.id.action_save) {
                    if (!isMenuItemActive) {
                        isMenuItemActive = true;
                        refreshLayout.setRefreshing(true);
                        // The field holds the MDY display form, so it is converted back to the
                        // stored format before sending.
                        updateAccountBirthdate(SellelinUserAccount.dateConversionToYMD(field1.getText().toString()));
                    }
                    return true;
                } else {
                    return false;
                }
            }
        };
        this.toolbar.setOnMenuItemClickListener(listener);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The birthday screen uses the general footer, like the name, password and zip code
            // screens.
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general), Html.FROM_HTML_MODE_LEGACY));
        } else {
            this.footer.setText(Html.fromHtml(getString(R.string.text_footer_general)));
        }
    }



    /**
     * Builds the request body from the current user plus the new names and reports through the
     * shared callback.
     */
    private void updateAccountName(String firstName, String lastName) {
        UpdateNameAuthority authority = new UpdateNameAuthority(this.user, firstName, lastName);
        RetrofitClient.clientBuilder(this).updateUserName(authority).enqueue(this.defaultSaveCallback);
    }

    private void updateAccountEmail(String email) {
        UpdateEmailAuthority authority = new UpdateEmailAuthority(this.user, email);
        // The email request has its own callback: on success it also hands the new email back to
        // the calling activity as the "result" extra with RESULT_OK before finishing.
        RetrofitClient.clientBuilder(this).updateEmail(authority).enqueue(new RetrofitCallback<SellelinUser>() {
            @Override
            public void success(SellelinUser sellelinUser) {
                refreshLayout.setRefreshing(false);
                sellelinUser.save(AccountDetailActivity.this);
                Intent result = new Intent();
                result.putExtra("result", sellelinUser.getEmail());
                setResult(Activity.RESULT_OK, result);
                finish();
            }

            @Override
            public void failure(SellelinResponse response) {
                // Failure handling matches the shared callback, so the user can correct the email
                // and save again.
                isMenuItemActive = false;
                refreshLayout.setRefreshing(false);
                response.displayAlert(AccountDetailActivity.this);
            }
        });
    }

    /**
     * Called only from passwordValidation, after the two entries matched.
     */
    private void updateAccountPassword(String password) {
        UpdatePasswordAuthority authority = new UpdatePasswordAuthority(this.user, password);
        RetrofitClient.clientBuilder(this).updatePassword(authority).enqueue(this.defaultSaveCallback);
    }

    private void updateAccountZipCode(String zipcode) {
        // The zip code, phone and birthday updates follow the same pattern: one authority object
        // and the shared callback.
        UpdateZipcodeAuthority authority = new UpdateZipcodeAuthority(this.user, zipcode);
        RetrofitClient.clientBuilder(this).updateZipCode(authority).enqueue(this.defaultSaveCallback);
    }

    private void updateAccountPhone(String phone) {
        UpdatePhoneAuthority authority = new UpdatePhoneAuthority(this.user, phone);
        RetrofitClient.clientBuilder(this).updatePhoneNumber(authority).enqueue(this.defaultSaveCallback);
    }

    private void updateAccountBirthdate(String birthdate) {
        UpdateBirthdateAuthority authority = new UpdateBirthdateAuthority(this.user, birthdate);
        RetrofitClient.clientBuilder(this).updateBirthDate(authority).enqueue(this.defaultSaveCallback);
    }

    /**
     * Opens a date picker starting on the calendar's year, month and day. The latest selectable
     * day is exactly 13 years before now, so a date closer to the present than that cannot be
     * chosen.
     */
    private void datePickerDialogPrompt(DatePickerDialog.OnDateSetListener dateSetListener, Calendar calendar) {
        DatePickerDialog dialog;
        // From API 21 the dialog uses the MyDatePickerStyle theme; older versions get the default
        // theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dialog = new DatePickerDialog(AccountDetailActivity.this, R.style.MyDatePickerStyle, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        } else {
            dialog = new DatePickerDialog(AccountDetailActivity.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        }

        // Users must be at least 13 years old
        Date now = new Date();
        Calendar maxDate = Calendar.getInstance();
        maxDate.setTime(now);
        maxDate.add(Calendar.YEAR, -13);
        // setMaxDate takes epoch milliseconds, hence the step from Calendar to Date to long.
        dialog.getDatePicker().setMaxDate(maxDate.getTime().getTime());
        // Clears the dialog's title.
        dialog.setTitle(null);
        dialog.show();
    }

    /**
     * Compares the raw entries exactly. If they match, the request is sent and the shared callback
     * later clears the busy state. If not, this method clears the busy state itself and shows a
     * mismatch alert, so the user can edit the fields and save again.
     */
    private void passwordValidation(String password, String confirm) {
        if (password.equals(confirm)) {
            updateAccountPassword(password);
        } else {
            isMenuItemActive = false;
            refreshLayout.setRefreshing(false);
            SellelinResponse.displayAlert(this,
                    "passwords_do_not_match",
                    "Passwords do not match",
                    "Please make sure both fields are the same");
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the save item whose id the show methods' listeners check, then passes the menu to
        // NavUtilities.menuWithSaveIcon.
        getMenuInflater().inflate(R.menu.menu_save_item, menu);
        NavUtilities.menuWithSaveIcon(this, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home id belongs to the up arrow turned on in onCreate; it acts like back, so leaving
        // this way sends no save request.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }

    }
}
