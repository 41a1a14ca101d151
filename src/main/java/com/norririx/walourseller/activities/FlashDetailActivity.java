/*
 * Loads one flash session from flash/flash_session and titles the screen with it. It fills the
 * grid with the session's products, choosing the adapter by the session's status. Adding a product
 * is a round trip: the product form returns the new product, this screen posts its id to
 * flash/add_flash_product, and an accepted answer reloads the whole session through load(). Every
 * request is built from params(), which ties it to the user and to flash_id.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.FlashGridAdapter;
import com.norririx.walourseller.adapter.FlashProductGridAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.FlashProductBean;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products of one flash sale session ("flash_id"). While the session is submitted (status 0)
 * the grid ends with an add cell that opens the product form; the new product joins the session.
 */
public class FlashDetailActivity extends BaseFragmentActivity {

    String flashId;
    GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flash_detail);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        flashId = getIntent().getStringExtra("flash_id");
        grid = (GridView) findViewById(R.id.gridProducts);
        load();
    }

    /**
     * Builds a fresh object on each call, so the product_id added for the add request never leaks
     * into a later load.
     */
    RequestParams params() {
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("flash_id", flashId);
        return params;
    }

    void load() {
        DefaultClient.post("flash/flash_session", params(), new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, FlashDetailActivity.this)) {
                    try {
                        JSONObject flash = response.getJSONObject("result");
                        ((TextView) findViewById(R.id.textViewTitle)).setText(flash.getString("title"));
                        // The TypeToken keeps the element type, so Gson builds FlashProductBean
                        // items rather than maps.
                        ArrayList<FlashProductBean> products = new Gson().fromJson(flash.getJSONArray("products").toString(),
                                new TypeToken<ArrayList<FlashProductBean>>() {
                                }.getType());
                        // Only the exact string "0" gives the adapter with the add cell; any other
                        // status, such as "1", shows the plain product grid.
                        grid.setAdapter(flash.getString("status").equals("0") ? new FlashGridAdapter(products, FlashDetailActivity.this)
                                : new FlashProductGridAdapter(products, FlashDetailActivity.this));
                    } catch (JSONException e) {
                        // A missing title, products or status field aborts the fill and leaves the
                        // grid as it was.
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.gridAddButton:
                // Request code 0 is not checked in onActivityResult, so any RESULT_OK answer is
                // taken as a new product.
                startActivityForResult(new Intent(this, AddFlashProductActivity.class), 0);
                break;
        }
    }

    @Override
    public void onListItemSelected(String value, int number) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the form changes nothing.
        if (resultCode == RESULT_OK) {
            try {
                RequestParams params = params();
                // The product form returns the product as a JSON string in flashProductBean; only
                // its id is sent.
                params.put("product_id", new JSONObject(data.getStringExtra("flashProductBean")).getString("id"));
                DefaultClient.post("flash/add_flash_product", params, new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                        if (ApiUtils.checkCusomCodeWithQuit(response, FlashDetailActivity.this)) {
                            // Reloading replaces the grid's adapter, so the new product and the
                            // current status both come from the server rather than being added
                            // locally.
                            load();
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Matches the slide set in onCreate.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
