/*
 * Handles the first registration step: the mobile, the SMS code and the password entered twice.
 * The send button asks the server to text a code to the mobile. The next button checks all fields
 * in order and asks the server to verify the code; on success it starts RegisterSecondActivity
 * with the returned temporary token, the mobile, the code and the plain password. Closing codes
 * from the later screens are passed up unchanged so the login screen can act on them.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.utils.ContentUtils;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First registration step: the mobile, the code the server sends to it by SMS and the password
 * twice. The server checks the code and gives a temporary token for the next steps.
 */
public class RegisterFirstActivity extends BaseActivity {

    EditText mobileEdit;
    EditText codeEdit;
    EditText passwordEdit;
    EditText passwordRepeatEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_first);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        setAllSoftKeyBoard(findViewById(R.id.wholeContainer));
        mobileEdit = (EditText) findViewById(R.id.editTextMobile);
        codeEdit = (EditText) findViewById(R.id.editTextCode);
        passwordEdit = (EditText) findViewById(R.id.editTextPassword);
        passwordRepeatEdit = (EditText) findViewById(R.id.editTextPasswordRepeat);
        findViewById(R.id.buttonSendCode).setOnClickListener(this);
        findViewById(R.id.buttonNext).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSendCode:
                // Sending a code needs only the mobile; the other fields are not checked yet.
                if (!ContentUtils.checkPhone(mobileEdit)) {
                    showToast("请输入正确的手机号");
                } else {
                    sendCode();
                }
                break;
            case R.id.buttonNext:
                if (!ContentUtils.checkPhone(mobileEdit)) {
                    showToast("请输入正确的手机号");
                } else if (!ContentUtils.checkPin(codeEdit)) {
                    showToast("请输入验证码");
                } else if (!ContentUtils.checkPassword(passwordEdit, passwordRepeatEdit)) {
                    showToast("请输入两次相同的密码");
                } else {
                    checkCode();
                }
                break;
        }
    }

    void sendCode() {
        RequestParams params = new RequestParams();
        // The mobile is read when send is pressed; check_code later reads the field again, so if
        // it was changed in between, the server checks the code against the new number.
        params.put("mobile", mobileEdit.getText().toString());
        DefaultClient.publicPost("seller/send_code", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // A rejected request gets no toast from this handler.
                if (ApiUtils.checkCustomCode(response)) {
                    showToast("验证码已发送");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                showToast("网络请求失败");
            }
        });
    }

    void checkCode() {
        // Kept in finals so the handler passes on the same mobile and code that were sent for
        // checking, even if the fields change while waiting.
        final String mobile = mobileEdit.getText().toString();
        final String code = codeEdit.getText().toString();
        RequestParams params = new RequestParams();
        params.put("mobile", mobile);
        params.put("auth_code", code);
        DefaultClient.publicPost("seller/check_code", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCustomCode(response)) {
                    try {
                        Intent goSecond = new Intent(RegisterFirstActivity.this, RegisterSecondActivity.class);
                        goSecond.putExtra("token", response.getJSONObject("result").getString("tmp_token"));
                        goSecond.putExtra("mobile", mobile);
                        // Unlike the mobile and code, the password below is read from its field
                        // when the answer arrives, not when next was pressed.
                        goSecond.putExtra("code", code);
                        // Plain: the last step digests it.
                        goSecond.putExtra("password", passwordEdit.getText().toString());
                        // Started for a result so a closing code set by the next screen reaches
                        // onActivityResult here.
                        startActivityForResult(goSecond, 0);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The main screen closed after registering: pass leaving (37001) or logout (37002) on.
        if (resultCode == 37001 || resultCode == 37002) {
            // Only these two codes are passed on; any other result, such as backing out of the
            // next step, keeps this step open.
            setResult(resultCode);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after super so the close plays the reverse of the opening
        // slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
