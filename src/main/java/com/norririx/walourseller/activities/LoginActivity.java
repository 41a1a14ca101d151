/*
 * Logs a seller in with mobile and password, then loads the seller's sub-accounts before opening
 * the main screen. A click on the login button checks both fields, and login posts the mobile with
 * a digest of the password. On a good answer it fills BaseApp.currentUser, saves the token and
 * credentials, and only then calls getSubAccounts, which needs the token and id just placed in
 * currentUser. The main screen is started for a result, so its closing code decides whether this
 * screen closes too or stays for another login.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.AccountBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DigestUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mobile and password. A successful login is stored as WelcomeActivity's auto-login reads it,
 * then the sub-accounts load and the main screen opens. Back leaves the app (37001).
 */
public class LoginActivity extends BaseActivity {

    /**
     * Both fields are read when the button is clicked, so the values sent are those showing at
     * that moment.
     */
    EditText mobileEdit;
    EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobileEdit = (EditText) findViewById(R.id.editTextMobile);
        passwordEdit = (EditText) findViewById(R.id.editTextPassword);
        findViewById(R.id.buttonLogin).setOnClickListener(this);
        findViewById(R.id.textViewRegister).setOnClickListener(this);
        setAllSoftKeyBoard(findViewById(R.id.wholeContainer));
        // The dictionaries (materials, express companies, banks) are cached before they are needed.
        ApiUtils.updateGlobalSetting();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonLogin:
                // The checks run in order and stop at the first failure, so only one toast shows,
                // and the password is checked only once the mobile passes.
                if (!ContentUtils.checkPhone(mobileEdit)) {
                    showToast("请输入正确的手机号");
                } else if (!ContentUtils.checkPasswordSingle(passwordEdit)) {
                    showToast("请输入密码");
                } else {
                    login(mobileEdit.getText().toString(), passwordEdit.getText().toString());
                }
                break;
            case R.id.textViewRegister:
                // Started for a result, so a 37001 or 37002 that RegisterFirstActivity passes up
                // reaches onActivityResult here; only 37001 closes this screen.
                startActivityForResult(new Intent(this, RegisterFirstActivity.class), 0);
                break;
        }
    }

    void login(final String mobile, final String password) {
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        // The request carries passwordDigest of the typed password, while the preferences below
        // keep passwordDigestOnce of it, a different helper, so whatever reads those preferences
        // gets that other form.
        params.put("password", DigestUtils.passwordDigest(password));
        DefaultClient.post("seller/login", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // When the custom code check fails, this handler shows no toast and the user stays
                // on this screen.
                if (ApiUtils.checkCustomCode(response)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        // currentUser is set before writeToken and getSubAccounts because
                        // getSubAccounts reads the token and id back from it.
                        BaseApp.currentUser = new Gson().fromJson(result.toString(), UserBean.class);
                        writeToken(result.getString("token"));
                        // Kept under the name currentuser with the keys username and password;
                        // commit writes synchronously, so the values are stored before the
                        // sub-accounts request starts.
                        SharedPreferences.Editor editor = getSharedPreferences("currentuser", MODE_PRIVATE).edit();
                        editor.putString("username", mobile);
                        editor.putString("password", DigestUtils.passwordDigestOnce(password));
                        editor.commit();
                        getSubAccounts();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                showToast("网络请求失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                showToast("网络请求失败");
            }
        });
    }

    void getSubAccounts() {
        RequestParams params = new RequestParams();
        // Runs only after login has set currentUser, because both parameters are read from it.
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        DefaultClient.post("subaccount/sub_accounts", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, LoginActivity.this)) {
                    try {
                        ArrayList<AccountBean> accounts = new Gson().fromJson(response.getJSONArray("result").toString(),
                                new TypeToken<ArrayList<AccountBean>>() {
                                }.getType());
                        // The list hangs on the same currentUser object that the later screens
                        // read.
                        BaseApp.currentUser.setSubAccounts(accounts);
                        // Started for a result, so the code the main screen closes with comes back
                        // to onActivityResult below.
                        startActivityForResult(new Intent(LoginActivity.this, Main2Activity.class), 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                showToast("获取子账户失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                showToast("获取子账户失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // 37001 tells the screen that started this one for a result to close as well, so the whole
        // stack unwinds.
        setResult(37001);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The main screen closed: leaving it leaves the app; a logout (37002) stays here.
        if (resultCode == 37001) {
            // Going through onBackPressed sends the same 37001 on up the stack.
            onBackPressed();
        }
    }
}
