/*
 * Loads the seller's settlement when the screen opens and fills four text views from the answer.
 * The withdraw button posts to a second endpoint whose answer has the same shape and refreshes the
 * same views. Both requests go through post, which adds the current user's token and uid and
 * parses "result" into a BankAccountBean. Only the withdraw path also shows the confirmation toast
 * and sets RESULT_OK.
 */
package com.norririx.walourseller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.BankAccountBean;
import com.norririx.walourseller.utils.ContentUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The shop's settlement: bank card, income that can be withdrawn, the minimum and the last
 * withdrawal. A withdrawal takes all of it; then RESULT_OK makes the statistics reload.
 */
public class SettleAccountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settle_account);
        findViewById(R.id.buttonWithdraw).setOnClickListener(this);
        // Runs on every creation, so the figures always come from the server rather than from
        // saved state.
        post("settle/bank_account");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.buttonWithdraw:
                // No amount is sent; only token and uid go with the request.
                post("settle/withdraw");
                break;
        }
    }

    /** Both calls answer the settlement as it stands. */
    void post(final String url) {
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        DefaultClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // An answer whose custom code fails the check is dropped silently. Only HTTP
                // failures reach the toast in onFailure.
                if (ApiUtils.checkCustomCode(response)) {
                    try {
                        // The views update before the withdraw branch, so the post-withdrawal
                        // figures appear together with the toast.
                        show(new Gson().fromJson(response.getJSONObject("result").toString(), BankAccountBean.class));
                        if (url.equals("settle/withdraw")) {
                            showToast("提现申请已提交");
                            // The screen stays open; the caller receives RESULT_OK only once the
                            // user leaves.
                            setResult(RESULT_OK);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                showToast("网络请求失败");
            }
        });
    }

    /**
     * Each line is a fixed label followed by the value. Both amounts go through formatPrice and
     * the date through formatTimestamp.
     */
    void show(BankAccountBean account) {
        ((TextView) findViewById(R.id.textViewCard)).setText("银行卡：" + account.getBank_card_number());
        ((TextView) findViewById(R.id.textViewIncome)).setText("可提现：￥" + ContentUtils.formatPrice(account.getWithdraw_income()));
        ((TextView) findViewById(R.id.textViewMinimum)).setText("最低提现：￥" + ContentUtils.formatPrice(account.getMinimum_withdraw_amount()));
        ((TextView) findViewById(R.id.textViewLastDate)).setText("上次提现：" + ContentUtils.formatTimestamp(account.getLast_withdraw_date()));
    }
}
