/*
 * Edits the seller's nickname: the field starts with the current one, and save posts the new one
 * to seller/nickname. Only an accepted response updates BaseApp.currentUser and closes the screen.
 */
package com.norririx.walourseller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.utils.ContentUtils;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Changes the seller's nickname.
 */
public class EditNickNameActivity extends BaseActivity {

    EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        nicknameEdit = (EditText) findViewById(R.id.editTextNickname);
        // The field is prefilled, so saving without changes resends the same name.
        nicknameEdit.setText(BaseApp.currentUser.getNickname());
        findViewById(R.id.buttonSave).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.buttonSave:
                // An empty field stops here with a toast and no request; what counts as empty is
                // decided by ContentUtils.checkEmpty.
                if (ContentUtils.checkEmpty(nicknameEdit)) {
                    showToast("请输入昵称");
                } else {
                    // The name is trimmed before sending, so "  abc " is saved as "abc".
                    save(nicknameEdit.getText().toString().trim());
                }
                break;
        }
    }

    void save(final String nickname) {
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("nickname", nickname);
        DefaultClient.post("seller/nickname", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, EditNickNameActivity.this)) {
                    // The shared user object changes only after the server accepts, so other
                    // screens reading currentUser see the new name without a reload, and a
                    // rejected save leaves the old name in place.
                    BaseApp.currentUser.setNickname(nickname);
                    showToast("修改成功");
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                // The screen stays open, so the save can be tried again.
                showToast("网络请求失败");
            }
        });
    }
}
