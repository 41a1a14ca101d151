/*
 * Shows which business materials the logged-in seller has, as read-only checkboxes, and offers a
 * confirmed call to customer service. onCreate inflates the layout, finds tagsContainer and starts
 * the one request made to "seller/material" with the current user's token and id. A blocking
 * progress dialog covers the request, and every handler overridden in getAreas dismisses it. A
 * response that passes ApiUtils.checkCustomCode becomes one checkbox row per material entry. Entry
 * and back navigation both use matching slide animations.
 */
package com.norririx.walourseller.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.ContentUtils;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyAreaActivity extends BaseActivity {

    /**
     * Rows are only ever added to this container, never removed, so it holds exactly one row per
     * entry from the single load.
     */
    ViewGroup tagsContainer;
    /**
     * Kept as a field because the response handlers run later and must dismiss the dialog that
     * getAreas opened.
     */
    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_area);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        tagsContainer = (ViewGroup) findViewById(R.id.tagsContainer);
        // Called only here, so the materials are fetched once for each creation of the activity.
        getAreas();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_area, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(final View v) {
        // Only the back button and button3 are handled; clicks from any other view fall through
        // and do nothing.
        switch (v.getId()){
            case R.id.imageButtonBack:
            onBackPressed();
                break;

            case R.id.button3:
                // The call is guarded by a cancelable yes/no dialog, so a stray tap cannot start
                // it.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage("您确定打电话给挖漏儿客服吗？")
                        .setCancelable(true)
                        .setPositiveButton("是", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Runs only on the positive choice; placing the call is left to
                                // ContentUtils.callService.
                                ContentUtils.callService();
                            }
                        })
                        .setNegativeButton("否", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog alert = builder.create();

                alert.show();

                break;
        }
    }

    void getAreas(){
        // Indeterminate and shown with an empty title; it stays up until one of the handlers below
        // dismisses it.
        progressDialog = ProgressDialog.show(this,"","请等待",true);
        // getToken and getId are called on this without a null check, so a user must be logged in
        // before this activity starts.
        UserBean currentUser=BaseApp.currentUser;

        RequestParams params = new RequestParams();
        params.put("token", currentUser.getToken());
        params.put("uid",currentUser.getId());
        DefaultClient.post("seller/material", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response",response.toString());
                progressDialog.dismiss();
                // When the custom code check fails, the dialog is already gone and no rows are
                // added, so the screen stays empty.
                if(ApiUtils.checkCustomCode(response)){
                    try {
                        // Expects a body shaped like
                        // {"result":{"material":[{"name":...,"status":...}]}}; a missing key
                        // throws JSONException.
                        JSONArray tags=((response.getJSONObject("result"))).getJSONArray("material");
                        for(int i=0;i<tags.length();i++){
                            String tag=tags.getJSONObject(i).getString("name");
                            int status=tags.getJSONObject(i).getInt("status");
                            View view=LayoutInflater.from(MyAreaActivity.this).inflate(R.layout.tag_layout,null);
                            CheckBox cb= (CheckBox) view.findViewById(R.id.cb);
                            cb.setText(tag);
                            // Not clickable, so the user cannot toggle the box; the checked state
                            // only reflects the server value.
                            cb.setClickable(false);
                            // For example, status 1 gives a checked box, while 0 or any other
                            // value leaves it at its default unchecked state.
                            if(status==1){
                                cb.setChecked(true);
                            }
                            tagsContainer.addView(view);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                Log.d("faile",res);
                progressDialog.dismiss();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                super.onFailure(statusCode, headers, t, errorResponse);
                showToast("失败");
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                super.onFailure(statusCode, headers, t, errorResponse);
                showToast("失败");
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
                Log.d("successbuterror",res);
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
    @Override
    public void onBackPressed() {
        // Must follow super.onBackPressed so that the reverse slide replaces the default exit
        // animation of the finishing activity.
        super.onBackPressed();
        overridePendingTransition(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);

    }
}
