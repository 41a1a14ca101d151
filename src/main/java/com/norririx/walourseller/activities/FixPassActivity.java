/*
 * Changes the seller's password. On the submit button, fixPass checks the new password and its
 * repeat, then the original, and shows a toast for the first check that fails. If both pass, it
 * posts digests of the original and new passwords, with the user's token and id, to
 * seller/change_password behind a progress dialog. On a success code it stores the returned token
 * through writeToken and on BaseApp.currentUser, and rewrites the password saved in the
 * currentuser preferences.
 */
package com.norririx.walourseller.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DigestUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FixPassActivity extends BaseActivity {

	/**
	 * The original, new and repeated new password fields, bound by resource id in onCreate.
	 */
	EditText oriPass,newPass,newPassV;
	ProgressDialog progressDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fix_pass);
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		setAllSoftKeyBoard(findViewById(R.id.wholeContainer));

		oriPass = (EditText) findViewById(R.id.editText14);
		newPass = (EditText) findViewById(R.id.editText15);
		newPassV = (EditText) findViewById(R.id.editText16);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_fix_pass, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButtonBack:
			onBackPressed();
			break;
		case R.id.buttonSubmit:
			fixPass();
			break;
		default:
			break;
		}
	}

	void fixPass(){
		// The new pair is checked before the original, so when both are wrong only the
		// new-password toast appears.
		if (!ContentUtils.checkPassword(newPass, newPassV)) {
			showToast("请输入正确的新密码");
		}else if (!ContentUtils.checkPasswordSingle(oriPass)){
			showToast("请输入原密码");
		}else {
			// Reached only after both checks pass; the field lets the callbacks dismiss the
			// dialog.
			progressDialog = ProgressDialog.show(this, "", "请等待", true);

			UserBean userBean = BaseApp.currentUser;
			RequestParams params = new RequestParams();
			params.put("token", userBean.getToken());
			params.put("uid", userBean.getId());
			// Both passwords are sent only as passwordDigest values, not as raw text.
			params.put("original_password", DigestUtils.passwordDigest(oriPass.getText().toString()));
			params.put("password", DigestUtils.passwordDigest(newPass.getText().toString()));

			DefaultClient.post("seller/change_password", params, new JsonHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
					// the response carries the new token, so only the status is logged
					Log.d("response", String.valueOf(statusCode));
					progressDialog.dismiss();
					// A failing code shows the change-failed toast and leaves the token and stored
					// password as they were.
					if (ApiUtils.checkCusomCodeWithQuit(response,FixPassActivity.this)) {
						showToast("修改成功");
						try {
							// A missing result or token throws here, which skips the token and
							// password updates after the success toast.
							String token = response.getJSONObject("result").getString("token");
							// writeToken and the in-memory user both receive the new token, so
							// later requests built from BaseApp.currentUser carry it.
							writeToken(token);
							BaseApp.currentUser.setToken(token);
							// The stored login follows the new password, so the next start logs in.
							getSharedPreferences("currentuser", MODE_PRIVATE).edit()
									.putString("password", DigestUtils.passwordDigestOnce(newPass.getText().toString())).commit();
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}else {
						showToast("更改失败");
					}
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					// A plain-text failure is logged and reported to the user as a failed change.
					Log.d("faile",responseString);
					progressDialog.dismiss();
					showToast("更改失败");
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable,
						JSONObject errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					showToast("失败");
					progressDialog.dismiss();
				}
				
				@Override
				public void onFailure(int statusCode, Header[] headers,
						Throwable throwable, JSONArray errorResponse) {
					super.onFailure(statusCode, headers, throwable, errorResponse);
					showToast("失败");
					progressDialog.dismiss();
				}
				
				// A non-JSON success body is only logged, and no toast reports the outcome.
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						String responseString) {
					super.onSuccess(statusCode, headers, responseString);
					Log.d("successbuterror",responseString);
					progressDialog.dismiss();
				}
				
				@Override
				public void onCancel() {
					super.onCancel();
					Log.d("connect","cancel");
					progressDialog.dismiss();
				}
			});
			
			
			
			
		}
	}
	
	
	@Override
	public void onBackPressed() {
		// Plays the reverse of the slide set in onCreate after the activity finishes.
		super.onBackPressed();
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
}
