package com.sellelin.sellelin.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelin.sellelin.R;
import com.sellelin.sellelin.adapters.AccountRecyclerAdapter;
import com.sellelin.sellelin.interfaces.AccountClickListener;
import com.sellelin.sellelin.models.SellelinUser;
import com.sellelin.sellelin.models.SellelinUserAccount;

/**
 * Drawer screen listing the user's account fields. A row opens AccountDetailActivity for that
 * field; the rows are rebuilt from the stored user on every resume, so saved edits show.
 */
public class AccountActivity extends BaseDrawerItemActivity {

    private AccountRecyclerAdapter mAccountAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account);
        setTitle(R.string.title_my_account);

        mAccountAdapter = new AccountRecyclerAdapter(this, new AccountClickListener() {
            @Override
            public void onItemClick(View view, String item) {
                Intent intent = new Intent(AccountActivity.this, AccountDetailActivity.class);
                // The key is one of SellelinUserAccount.KEY_*, which AccountDetailActivity switches on.
                intent.putExtra("account_option", item);
                startActivity(intent);
            }
        });
        RecyclerView recyclerView = findViewById(R.id.account_recycler_view);
        recyclerView.setAdapter(mAccountAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAccountAdapter.setAccountFields(new SellelinUserAccount(SellelinUser.currentUser(this)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    protected long getCurrentIdentifier() {
        return IDENTIFIER_ACCOUNT;
    }
}
