/*
 * Decides between going straight on and the sign-in form. A signed-in user triggers an app-launch
 * session event and leaves for Discover without a layout ever being set. Otherwise each button
 * sends one request: sign-in and registration both go through authenticate, which saves the
 * returned user. After registration, showOnboarding swaps the form for a list of membership
 * programs; a tap opens that program's detail screen in onboarding mode, and skip goes to
 * Discover. Program taps and skips are reported as membership program events.
 */
package com.sellelin.sellelin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.adapters.SellelinMembershipProgramAdapter;
import com.sellelin.sellelin.fragments.MembershipProgramDetailFragment;
import com.sellelin.sellelin.gson.authorities.MembershipProgramEventAuthority;
import com.sellelin.sellelin.gson.authorities.RegisterUserAuthority;
import com.sellelin.sellelin.gson.authorities.SessionEventAuthority;
import com.sellelin.sellelin.gson.authorities.SignInUserAuthority;
import com.sellelin.sellelin.gson.authorities.UserAuthority;
import com.sellelin.sellelin.models.SellelinMembershipProgram;
import com.sellelin.sellelin.models.SellelinResponse;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.network.RetrofitCallback;
import com.sellelin.sellelin.network.RetrofitClient;
import com.sellelin.sellelin.utils.NavUtilities;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

/**
 * The launcher. A signed-in user goes straight on to Discover. Otherwise the user signs in,
 * registers (then picks a membership program to join, or skips) or asks for a password reset.
 */
public class WelcomeActivity extends BaseActivity {

    private EditText mEmailEditText;
    private EditText mPasswordEditText;
    private EditText mZipCodeEditText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SellelinUser user = SellelinUser.currentUser(this);
        if (user.isSignedIn()) {
            // The event is sent without waiting; DefaultCallback handles its answer while
            // navigation goes ahead at once.
            RetrofitClient.clientBuilder(this)
                    .sendSessionEvent(new SessionEventAuthority(user, SessionEventAuthority.ACTION_APP_LAUNCH))
                    .enqueue(new RetrofitCallback.DefaultCallback<>());
            NavUtilities.navigationDiscoverActivity(this, true);
            // Returning here matters: the layout is never set on this path, so the findViewById
            // calls below would find nothing.
            return;
        }

        setContentView(R.layout.activity_welcome);
        mEmailEditText = findViewById(R.id.email_edit_text);
        mPasswordEditText = findViewById(R.id.password_edit_text);
        mZipCodeEditText = findViewById(R.id.zip_code_edit_text);

        findViewById(R.id.sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // false marks a sign-in, so a success goes to Discover and not to onboarding.
                authenticate(RetrofitClient.clientBuilder(WelcomeActivity.this).signInUser(
                        new SignInUserAuthority(WelcomeActivity.this, email(), password())), false);
            }
        });

        findViewById(R.id.register_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The zip code is trimmed like the email; true routes a success to onboarding.
                authenticate(RetrofitClient.clientBuilder(WelcomeActivity.this).registerUser(
                        new RegisterUserAuthority(WelcomeActivity.this, email(), password(),
                                mZipCodeEditText.getText().toString().trim())), true);
            }
        });

        findViewById(R.id.forgot_password_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The server's answer, success or refusal, is shown as its alert.
                RetrofitClient.clientBuilder(WelcomeActivity.this).resetPasswordForEmail(email())
                        .enqueue(new RetrofitCallback<SellelinResponse>() {
                            @Override
                            public void success(SellelinResponse response) {
                                response.displayAlert(WelcomeActivity.this);
                            }

                            @Override
                            public void failure(SellelinResponse response) {
                                response.displayAlert(WelcomeActivity.this);
                            }
                        });
            }
        });

        findViewById(R.id.skip_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The skip is reported with ID_SKIP as the program id, since no program was
                // picked.
                sendMembershipProgramEvent(MembershipProgramEventAuthority.ID_SKIP, MembershipProgramEventAuthority.ACTION_SKIP);
                NavUtilities.navigationDiscoverActivity(WelcomeActivity.this, true);
            }
        });
    }

    private String email() {
        // Trimmed so leading or trailing spaces are not sent; the password below keeps its spaces.
        return mEmailEditText.getText().toString().trim();
    }

    private String password() {
        return mPasswordEditText.getText().toString();
    }

    /**
     * Saves the returned user, then opens Discover after a sign-in or the onboarding step after a
     * registration. A refusal shows the server's alert.
     */
    private void authenticate(Call<SellelinUser> call, final boolean isRegistration) {
        call.enqueue(new RetrofitCallback<SellelinUser>() {
            @Override
            public void success(SellelinUser user) {
                // Saved before moving on, since showOnboarding and the next screens read the user
                // back through SellelinUser.currentUser.
                user.save(WelcomeActivity.this);
                if (isRegistration) {
                    showOnboarding();
                } else {
                    NavUtilities.navigationDiscoverActivity(WelcomeActivity.this, true);
                }
            }

            @Override
            public void failure(SellelinResponse response) {
                response.displayAlert(WelcomeActivity.this);
            }
        });
    }

    /**
     * Lists the programs a new user can join (those with form fields, as on the list screen). A
     * failed fetch goes on to Discover.
     */
    private void showOnboarding() {
        // Built from the user authenticate has just saved, so the request carries the new
        // registration.
        RetrofitClient.clientBuilder(this)
                .getMembershipPrograms(new UserAuthority(SellelinUser.currentUser(this)))
                .enqueue(new RetrofitCallback<ArrayList<SellelinMembershipProgram>>() {
                    @Override
                    public void success(ArrayList<SellelinMembershipProgram> response) {
                        // Programs without form fields are left out; for example, three programs
                        // where one has no fields list two.
                        final List<SellelinMembershipProgram> programs = new ArrayList<>();
                        for (SellelinMembershipProgram program : response) {
                            if (!program.getFormFields().isEmpty()) {
                                programs.add(program);
                            }
                        }

                        // The form and the onboarding list share this layout; only one of them is
                        // visible at a time.
                        findViewById(R.id.welcome_form).setVisibility(View.GONE);
                        findViewById(R.id.onboarding_layout).setVisibility(View.VISIBLE);

                        ListView listView = findViewById(R.id.membership_list_view);
                        listView.setAdapter(new SellelinMembershipProgramAdapter(WelcomeActivity.this, programs, true));
                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // The position indexes the filtered list given to the adapter, not
                                // the raw response, so both must stay the same list.
                                SellelinMembershipProgram program = programs.get(position);
                                // Concatenation with an empty string turns the numeric id into the
                                // string the event expects.
                                sendMembershipProgramEvent(program.getId() + "", MembershipProgramEventAuthority.ACTION_CLICK);

                                Intent intent = new Intent(WelcomeActivity.this, MembershipProgramDetailActivity.class);
                                intent.putExtra(MembershipProgramDetailFragment.ARG_MEMBERSHIP_PROGRAM, program);
                                // Tells the detail screen it was opened during registration rather
                                // than from the programs list.
                                intent.putExtra(MembershipProgramDetailFragment.ARG_IS_ONBOARDING, true);
                                startActivity(intent);
                            }
                        });
                    }

                    @Override
                    public void failure(SellelinResponse response) {
                        // A failed fetch skips onboarding instead of leaving the user on a hidden
                        // form.
                        NavUtilities.navigationDiscoverActivity(WelcomeActivity.this, true);
                    }
                });
    }

    private void sendMembershipProgramEvent(String membershipProgramId, String actionTaken) {
        // Every event from this screen is tagged as reached from registration.
        MembershipProgramEventAuthority authority = new MembershipProgramEventAuthority(SellelinUser.currentUser(this),
                membershipProgramId, actionTaken, MembershipProgramEventAuthority.REACHED_REGISTRATION);
        RetrofitClient.clientBuilder(this).sendMembershipProgramEvent(authority).enqueue(new RetrofitCallback.DefaultCallback<>());
    }
}
