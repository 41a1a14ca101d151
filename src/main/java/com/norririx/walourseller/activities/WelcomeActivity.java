/*
 * Decides how the app starts. After a one-second delay it either enters sign-in, when the initApp
 * preferences contain the init key, or shows a swipeable onboarding pager with a page indicator.
 * startApp reads saved credentials through getNamePass. With both present, login posts them; on
 * success it stores the user in BaseApp.currentUser, writes the token and fetches sub-accounts
 * before opening Main2Activity. Missing credentials, and every rejected, failed or cancelled
 * request, lead to LoginActivity instead. All launches use request code 0, and onActivityResult
 * acts on the returned result code.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.WelcomePagerAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.AccountBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.DigestUtils;
import com.norririx.walourseller.view.CirclePageIndicator;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WelcomeActivity extends BaseActivity {

    /**
     * Assigned only in the onboarding branch of the delayed check in onCreate, so it stays null
     * when that check goes straight to startApp.
     */
    ViewPager viewPager;
    Button entryButton;

    /**
     * Filled by getNamePass from the currentuser preferences; login reads both fields, so
     * getNamePass must have returned true first.
     */
    String username;
    String password;

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.d("welcome", "restart");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // The Handler is created on the main thread, so the posted Runnable runs there after 1000
        // ms and may touch views.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SharedPreferences pref = getSharedPreferences("initApp", MODE_PRIVATE);
                // Only the presence of the init key decides whether onboarding is skipped; its
                // stored value is never read.
                if (pref.contains("init")) {
                    startApp();
                } else {
                    viewPager = (ViewPager) findViewById(R.id.viewPager);
                    viewPager.setVisibility(View.VISIBLE);
                    WelcomePagerAdapter adapter = new WelcomePagerAdapter(WelcomeActivity.this);
                    viewPager.setAdapter(adapter);
                    // Keeps up to three pages on each side of the current one alive, so swiping
                    // through the welcome pages does not rebuild them.
                    viewPager.setOffscreenPageLimit(3);
                    CirclePageIndicator indicator = (CirclePageIndicator) findViewById(R.id.indicators);
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setViewPager(viewPager);
                }
            }
        }, 1000);

        entryButton = (Button) findViewById(R.id.entry);
        Log.d("testflavors", getResources().getString(R.string.testflavors));

        MobclickAgent.updateOnlineConfig(BaseApp.getAppContext());
    }

    public void startApp(){
        // Disables the onboarding pager, when one was shown, so it cannot be swiped while sign-in
        // proceeds.
        if (viewPager != null) {
            viewPager.setEnabled(false);
        }
        // Saved non-empty credentials lead to automatic sign-in; otherwise the login screen opens.
        if (getNamePass()) {
            loginAndSetup();
        }
        else {
            goLogin();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_welcome, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * login only sends the request and returns. updateGlobalSetting is called right away, not from
     * the login callbacks, so it does not wait for the login result.
     */
    void loginAndSetup(){
        login();
        ApiUtils.updateGlobalSetting();
    }

    @Override
    public void onClick(View v){
        switch (v.getId()) {
            default:
                break;
        }
    }


    /**
     * Posts the stored mobile number and hashed password to seller/login. An accepted reply sets
     * BaseApp.currentUser, saves the token and chains into getSubAccounts. A rejected reply, any
     * failure callback, a cancel or a plain-text reply opens LoginActivity.
     */
    private void login(){
        String postUrl = "seller/login";
        RequestParams params = new RequestParams();
        params.put("mobile", username);
        // The stored password goes through DigestUtils.passwordMD5 before it is sent.
        params.put("password", DigestUtils.passwordMD5(password));

        DefaultClient.post(postUrl, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // When ApiUtils.checkCustomCode rejects the response body, the login screen opens
                // instead of continuing.
                if (ApiUtils.checkCustomCode(response)) {
                    showToast("\u767b\u9646\u6210\u529f");
                    try {
                        JSONObject result = response.getJSONObject("result");
                        Gson gson = new Gson();
                        UserBean bean = gson.fromJson(result.toString(), UserBean.class);
                        // getSubAccounts reads the token and id from BaseApp.currentUser, so it
                        // must be set here before that call.
                        BaseApp.currentUser = bean;
                        Log.d("id", bean.getId());
                        String token = result.getString("token");
                        // login succeeded, store the token
                        writeToken(token);

                        getSubAccounts();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                else {
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                Log.d("faile", errorResponse);
                showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                goLogin();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONObject errorResponse) {
                showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                goLogin();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable e, JSONArray errorResponse) {
                showToast("\u7f51\u7edc\u8bf7\u6c42\u5931\u8d25");
                goLogin();
            }

            // Called with the raw text when the body is neither a JSON object nor an array; it is
            // handled like a failure.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                goLogin();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("connect", "cancel");
                goLogin();
            }
        });
    }

    /**
     * Returns true only when both keys exist and both values are non-empty, caching the values in
     * the fields as a side effect. For example, a stored username with an empty password gives
     * false, although both fields are still set.
     */
    boolean getNamePass(){
        SharedPreferences sharedPreferences = this.getSharedPreferences("currentuser", MODE_PRIVATE);
        if (sharedPreferences.contains("username") && sharedPreferences.contains("password")) {
            username = sharedPreferences.getString("username", "");
            password = sharedPreferences.getString("password", "");

            if (!username.equals("") && !password.equals("")) return true;
            return false;
        }
        return false;
    }

    /**
     * Must run after login has set BaseApp.currentUser. It posts that user's token and uid. On an
     * accepted reply it stores the parsed AccountBean list on the user and opens Main2Activity.
     */
    void getSubAccounts() {
        final UserBean currentUser = BaseApp.currentUser;

        String url = "subaccount/sub_accounts";

        RequestParams params = new RequestParams();

        params.put("token", currentUser.getToken());
        params.put("uid", currentUser.getId());
        DefaultClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());

                // ApiUtils.checkCusomCodeWithQuit receives this activity as well as the response;
                // when it rejects the reply, a toast is shown and LoginActivity is opened.
                if (ApiUtils.checkCusomCodeWithQuit(response, WelcomeActivity.this)) {
                    try {
                        Gson gson = new Gson();
                        String result = response.getJSONArray("result").toString();
                        // The TypeToken carries the full ArrayList<AccountBean> type, which Gson
                        // cannot recover from ArrayList.class because of type erasure.
                        ArrayList<AccountBean> getBeans = gson.fromJson(result, new TypeToken<ArrayList<AccountBean>>() {
                        }.getType());
                        BaseApp.currentUser.setSubAccounts(getBeans);
                        Intent intent = new Intent(WelcomeActivity.this, Main2Activity.class);
                        startActivityForResult(intent, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    showToast("\u83b7\u53d6\u5b50\u8d26\u53f7\u51fa\u73b0\u95ee\u9898");
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    startActivityForResult(intent, 0);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                Log.d("faile", errorResponse);
                showToast("\u83b7\u53d6\u5b50\u8d26\u6237\u5931\u8d25");
                goLogin();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("\u83b7\u53d6\u5b50\u8d26\u6237\u5931\u8d25");
                goLogin();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("\u83b7\u53d6\u5b50\u8d26\u6237\u5931\u8d25");
                goLogin();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("successbuterror", responseString);
                goLogin();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("connect", "cancel");
                goLogin();
            }
        });
    }

    /**
     * Uses request code 0 like every launch here, so the login screen's result comes back through
     * onActivityResult.
     */
    void  goLogin() {
        Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Only the result code is examined; requestCode is ignored, which works because every launch
     * uses 0. Code 37001 clears pending SuperToast messages and closes this activity, 37002
     * reopens the login screen, and anything else is only logged.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("welcome", resultCode + "");
        switch (resultCode) {
            case 37001:
                SuperToast.cancelAllSuperToasts();
                finish();
                break;
            case 37002:
                Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                startActivityForResult(intent, 0);
                break;
            default:
                Log.d("result", "default::" + resultCode);
                break;
        }
    }
}
