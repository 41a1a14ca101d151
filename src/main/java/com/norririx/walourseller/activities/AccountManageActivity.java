/*
 * Shows the current user's sub-accounts in a list built from BaseApp.currentUser; the back button
 * is the only click handled.
 */
package com.norririx.walourseller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.AccountListAdapter;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;

/**
 * The main account's sub-accounts.
 */
public class AccountManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is filled once from currentUser after this layout is set, so later changes to
        // the sub-accounts appear only when the screen is opened again.
        setContentView(R.layout.activity_account_list);
        ((ListView) findViewById(R.id.listViewAccount)).setAdapter(new AccountListAdapter(this, BaseApp.currentUser.getSubAccounts()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButtonBack) {
            onBackPressed();
        }
    }
}
