/*
 * Collects a title and a day, then posts them to flash/new_flash with the user's token and uid.
 * The server's result object comes back to the caller as a JSON string in newFlash, with
 * RESULT_OK. An empty title stops the create before any request is sent. Leaving by back without a
 * successful create returns no result.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.Calendar;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Creates a flash sale session (title and day) and answers it as "newFlash" (FlashBean JSON).
 */
public class InitFlashActivity extends BaseActivity {

    EditText titleEdit;
    DatePicker datePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_flash);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        titleEdit = (EditText) findViewById(R.id.editTextTitle);
        datePicker = (DatePicker) findViewById(R.id.datePicker);
        findViewById(R.id.buttonCreate).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.buttonCreate:
                // The emptiness check is the only guard on the title; the title is then sent as
                // typed, with no trimming here.
                if (ContentUtils.checkEmpty(titleEdit)) {
                    showToast("请填写闪购名称");
                } else {
                    create();
                }
                break;
        }
    }

    void create() {
        Calendar day = Calendar.getInstance();
        // DatePicker months are zero-based like Calendar's, so they pass straight through; the
        // time is set to midnight in the device's time zone.
        day.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), 0, 0, 0);
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("title", titleEdit.getText().toString());
        // set() leaves the current milliseconds in place, and dividing by 1000 drops them, so the
        // server gets whole seconds: 86,400,123 ms becomes "86400".
        params.put("date", String.valueOf(day.getTimeInMillis() / 1000));
        DefaultClient.post("flash/new_flash", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, InitFlashActivity.this)) {
                    try {
                        // The whole result object is passed on unparsed, for the caller to read.
                        setResult(RESULT_OK, new Intent().putExtra("newFlash", response.getJSONObject("result").toString()));
                        finish();
                    } catch (JSONException e) {
                        // A response without a result object leaves the screen open, with no
                        // message.
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                // The screen stays open, so the create can be tried again.
                showToast("网络请求失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
