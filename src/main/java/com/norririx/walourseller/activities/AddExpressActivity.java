/*
 * Lets the user attach shipping details to an order by choosing a logistics company and entering a
 * tracking number, then posting both with the order id. Company choices come from BaseApp's cached
 * express info when it is non-empty, and otherwise from the "output/express_name" endpoint. Either
 * way, company keys and display names are filled into two parallel lists. Tapping the company
 * field opens a list dialog of names, and the pick is stored as the matching key. Submit checks
 * both inputs, posts to "order/express", and on an accepted reply returns RESULT_OK and closes.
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
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.ContentUtils;

import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddExpressActivity extends BaseFragmentActivity {

    /**
     * companyEdit (editText21) only shows the chosen name and opens the picker on click;
     * numberEdit (editText22) holds the tracking number that is sent.
     */
    EditText companyEdit, numberEdit;
    ProgressDialog progressDialog;

    /**
     * companyList holds keys and companyNameList holds display names, always appended together so
     * the same index refers to the same company.
     */
    ArrayList<String> companyList, companyNameList;
    String orderId;
    /**
     * Set when the company field is tapped before any names exist; the network success handler
     * then opens the dialog itself and clears the flag.
     */
    boolean hasShowTask = false;
    /**
     * Holds the picked company key, not its display name; the empty string means nothing has been
     * chosen, and submit checks for exactly that.
     */
    String companyNamePicked = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_express);
        // Slides in from the right; onBackPressed plays the mirror animation on exit.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        setAllSoftKeyBoard(findViewById(R.id.wholeContainer));
        companyList = new ArrayList<>();
        companyNameList = new ArrayList<>();
        companyEdit = (EditText) findViewById(R.id.editText21);
        numberEdit = (EditText) findViewById(R.id.editText22);
        // Read once here and sent unchanged as order_id by submitExpress.
        orderId = getIntent().getStringExtra("id");
        companyEdit.setOnClickListener(this);
        // Loading starts at creation so the names are usually ready before the first tap on the
        // company field.
        getCompanyNames();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_express, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onListItemSelected(String value, int number) {
        // The field shows the name, but the key at the same index is what gets submitted; for
        // example, picking row 2 stores companyList.get(2), the key of the third entry.
        companyEdit.setText(value);
        companyNamePicked = companyList.get(number);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageButtonBack :
                onBackPressed();
                break;

            // With no names loaded yet, the tap is remembered instead of opening an empty dialog.
            case R.id.editText21 :
                if(companyNameList.size()>0)
                    showCompanyList(companyNameList.toArray(new String[companyNameList.size()]));
                else{
                    // show the list once the company names have been loaded
                    hasShowTask = true;
                }
                break;
            case R.id.buttonSubmit :
                // Checks run in order, company first and then tracking number, so only one hint
                // toast shows; submitExpress runs only when both pass.
                if(companyNamePicked.equals(""))
                    showToast("请选择物流公司");
                else if(ContentUtils.checkEmpty(numberEdit))
                    showToast("请填写物流单号");
                else submitExpress();

                break;
        }
    }

    void getCompanyNames(){
        // A non-empty cached string is parsed as a JSON array of objects with "key" and "name"; no
        // request or progress dialog is used on this path.
        if(!BaseApp.getCurrentExpressInfo().equals("")){
            companyList.clear();
            companyNameList.clear();
            // A JSONException stops the loop at the first bad entry, and entries parsed before it
            // stay in the lists.
            try {
                JSONArray expresses  =new JSONArray(BaseApp.getCurrentExpressInfo());
                for (int i=0;i<expresses.length();i++){
                    companyList.add(expresses.getJSONObject(i).getString("key"));
                    companyNameList.add(expresses.getJSONObject(i).getString("name"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        else {
            // Indeterminate, non-cancelable-by-default wait dialog; every handler below dismisses
            // it so the screen is not left blocked.
            progressDialog =ProgressDialog.show(AddExpressActivity.this, "", "请等待", true);
            UserBean user = BaseApp.currentUser;
            RequestParams requestParams =new RequestParams();

            DefaultClient.publicPost("output/express_name", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response", response.toString());
                    progressDialog.dismiss();
                    // Lists are rebuilt from the "result" array only when
                    // ApiUtils.checkCusomCodeWithQuit accepts the response.
                    if(ApiUtils.checkCusomCodeWithQuit(response,AddExpressActivity.this)){
                        try {
                            companyList.clear();
                            companyNameList.clear();

                            JSONArray expresses  =response.getJSONArray("result");
                            for (int i =0;i<expresses.length();i++){
                                companyList.add(expresses.getJSONObject(i).getString("key"));
                                companyNameList.add(expresses.getJSONObject(i).getString("name"));
                            }
                            // Honors a tap that arrived while the request was still running.
                            if(hasShowTask) {
                                showCompanyList(companyNameList.toArray(new String[companyNameList.size()]));
                                hasShowTask = false;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }




                // Called when the failure body could not be parsed as JSON.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    showToast("失败");
                    Log.d("faile",responseString);
                    progressDialog.dismiss();
                }

                // Called when the failure body is a JSON object.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showToast("失败");

                    progressDialog.dismiss();
                }

                // Called when the failure body is a JSON array.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    showToast("失败");
                    progressDialog.dismiss();
                }

                // A success whose body is neither a JSON object nor array only logs it; the
                // company lists stay as they were.
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Log.d("successbuterror",responseString);
                    progressDialog.dismiss();
                }

                // A cancelled request only logs and closes the wait dialog.
                @Override
                public void onCancel() {
                    super.onCancel();
                    Log.d("connect","cancel");
                    progressDialog.dismiss();
                }


            });
        }

    }


    /**
     * Shows the names with a title meaning "select logistics company" and a cancel button; the
     * chosen row's text and index come back through onListItemSelected.
     */
    void showCompanyList(String[] company){

        ListDialogFragment.createBuilder(this,getSupportFragmentManager())
                .setItems(company)

                .setCancelButtonText("取消")
                .setTitle("选择物流公司")
                .show();


    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Slide-out animation that mirrors the one set in onCreate.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Sends the order id, picked company key, tracking number and the current user's token and
     * uid; only call after onClick's checks pass.
     */
    void submitExpress(){
        progressDialog =ProgressDialog.show(this, "", "请等待", true);
        UserBean user = BaseApp.currentUser;
        RequestParams requestParams =new RequestParams();
        requestParams.put("order_id",orderId);
        // The key chosen through onListItemSelected, not the visible name.
        requestParams.put("express_name", companyNamePicked);
        requestParams.put("express_number", numberEdit.getText().toString());
        // token and uid come from BaseApp.currentUser at the time of submit.
        requestParams.put("token", user.getToken());
        requestParams.put("uid", user.getId());
        DefaultClient.post("order/express", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                progressDialog.dismiss();
                if(ApiUtils.checkCusomCodeWithQuit(response,AddExpressActivity.this)){
                    showToast("填写物流信息成功");
                    // The result is set before onBackPressed finishes the activity, so the caller
                    // receives RESULT_OK; checkOrderTodos is called with two nulls first.
                    setResult(RESULT_OK);

                    ApiUtils.checkOrderTodos(null, null);
                    onBackPressed();
                }

            }




            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Same failure and cancel handling as the company request: toast "failed" where
                // shown, log, and dismiss the wait dialog, leaving the form filled for another
                // try.
                showToast("失败");
                Log.d("faile",responseString);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("失败");

                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("失败");
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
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
