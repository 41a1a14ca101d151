/*
 * Lists the current user's sub-accounts beneath a fixed header row for all accounts. A tap returns
 * the pick with RESULT_OK and closes the screen. Leaving by back sets no result.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.AccountListAdapter;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.AccountBean;

/**
 * Picks whose statistics to show: all accounts, or one of the seller's sub-accounts. Answers
 * accountId ("" for all) and accountName.
 */
public class AccountFilterActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        ListView list = (ListView) findViewById(R.id.listViewAccount);
        // The header is inflated against the list without being attached to it, so that ListView
        // can add it as a row itself.
        View header = getLayoutInflater().inflate(R.layout.filtertextview, list, false);
        final TextView all = (TextView) header.findViewById(R.id.textView37);
        all.setText("全部账号");
        // The header takes position 0, which shifts every sub-account down by one.
        list.addHeaderView(header);
        list.setAdapter(new AccountListAdapter(this, BaseApp.currentUser.getSubAccounts()));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent picked = new Intent();
                if (position == 0) {
                    picked.putExtra("accountId", "");
                    // The name is read back from the header's own text, so the caller shows the
                    // same label that the row displayed.
                    picked.putExtra("accountName", all.getText().toString());
                } else {
                    // With a header present, the list's item lookup skips the header, so position
                    // 1 gives the adapter's first sub-account.
                    AccountBean account = (AccountBean) parent.getItemAtPosition(position);
                    picked.putExtra("accountId", account.getId());
                    picked.putExtra("accountName", account.getNickname());
                }
                setResult(RESULT_OK, picked);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButtonBack) {
            onBackPressed();
        }
    }
}
