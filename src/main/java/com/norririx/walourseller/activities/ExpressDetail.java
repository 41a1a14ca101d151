/*
 * Shows the tracking history of one shipment. onCreate fills the header from the intent's
 * displayName and expressNum extras, then calls getExpressDetail. That method posts the user's
 * token and id, with the expressCompany and expressNum extras, to output/express behind a blocking
 * progress dialog, and each callback shown here dismisses that dialog. On a JSON object response
 * that passes the custom code check, each entry of the result array becomes views appended to
 * infoContainer.
 */
package com.norririx.walourseller.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.UserBean;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpressDetail extends BaseActivity {

	/**
	 * Set once in onCreate; a missing extra makes Java string concatenation show the word null
	 * after the prefix.
	 */
	TextView companyName,number;
	LinearLayout infoContainer;
	
	/**
	 * Kept as a field so the asynchronous callbacks can dismiss the dialog that getExpressDetail
	 * opened.
	 */
	ProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_express_detail);
		// Slides in from the right; onBackPressed plays the mirror animation on the way out.
		overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
		
		infoContainer=(LinearLayout) findViewById(R.id.infoContainer);
		companyName = (TextView) findViewById(R.id.textTopCompanyName);
		number = (TextView) findViewById(R.id.textTopNumber);
		
		companyName.setText("物流公司："+ getIntent().getStringExtra("displayName"));
		number.setText("物流单号："+ getIntent().getStringExtra("expressNum"));
		
		getExpressDetail();
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_express_detail, menu);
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

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after super.onBackPressed has finished the activity, so the reverse slide replaces
		// the default exit transition.
		overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
	}
	
	void getExpressDetail(){
		progressDialog = ProgressDialog.show(this, "", "请等待", true);

		
		// BaseApp.currentUser must be set before this screen opens, because its token and id are
		// read directly.
		UserBean userBean = BaseApp.currentUser;
		RequestParams params = new RequestParams();
		params.put("token", userBean.getToken());
		params.put("uid", userBean.getId());
		params.put("express_company", getIntent().getStringExtra("expressCompany"));
		params.put("express_num",getIntent().getStringExtra("expressNum"));
		DefaultClient.publicPost("output/express", params, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				Log.d("response",response.toString());
				progressDialog.dismiss();
				// Entries are built only when the custom code check passes; otherwise the dialog
				// closes and the list stays empty.
				if (ApiUtils.checkCustomCode(response)) {
					try {
						JSONArray infos = response.getJSONArray("result");
						// each entry: description, time, then a thin divider line
						for (int i=0;i<infos.length();i++){
							// Each entry adds two full-width text views with 20-pixel vertical
							// padding, the time in grey at size 12 (sp), and a grey strip that
							// llp3 fixes at 2 pixels high. Two entries give six child views.
							TextView timeinfo = new TextView(ExpressDetail.this);
							LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							timeinfo.setPadding(0, 20,0,20);
							timeinfo.setText(infos.getJSONObject(i).getString("time"));
							timeinfo.setTextColor(getResources().getColor(R.color.app_grey_text));
							timeinfo.setTextSize(12);
							TextView description = new TextView(ExpressDetail.this);
							LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
							description.setPadding(0, 20,0,20);
							description.setText(infos.getJSONObject(i).getString("description"));
							LinearLayout divider = new LinearLayout(ExpressDetail.this);
							divider.setPadding(0, 5,0,5);
							divider.setBackgroundColor(getResources().getColor(R.color.app_grey_lt));
							LinearLayout.LayoutParams llp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,2);
							infoContainer.addView(description,llp2);
							infoContainer.addView(timeinfo,llp);
							infoContainer.addView(divider,llp3);
						}
						
					} catch (JSONException e) {
						// A malformed entry ends the loop, and views added for earlier entries
						// stay on screen.
						e.printStackTrace();
					}

				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.d("faile",responseString);
				progressDialog.dismiss();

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
			
			// Called when the body is neither a JSON object nor an array; the text is only logged
			// and no entries are drawn.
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
