/*
 * Shows an inventory item built only from its intent extras. Besides back, there are two ways out.
 * Edit hands the item's id to the product form and, once that form saves, closes with RESULT_OK.
 * Delete posts the id to product/delete_product and closes with 37003, but only after the server
 * accepts. Leaving by back returns no result.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One inventory item as the list hands it over (id, name, price text, icon). Edit opens the
 * product form; a saved edit answers RESULT_OK, a delete 37003 with the id.
 */
public class InventoryDetailActivity extends BaseActivity {

    /**
     * Sent as ids when deleting and as the inventoryId extra to the form when editing.
     */
    String inventoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inventory_detail);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        Intent intent = getIntent();
        inventoryId = intent.getStringExtra("id");
        ((TextView) findViewById(R.id.textViewName)).setText(intent.getStringExtra("name"));
        ((TextView) findViewById(R.id.textViewPrice)).setText(intent.getStringExtra("price"));
        ImageView icon = (ImageView) findViewById(R.id.imageViewIcon);
        String iconUrl = intent.getStringExtra("icon");
        // A null or empty icon URL shows the placeholder, with no Picasso request.
        if (iconUrl != null && !iconUrl.equals("")) {
            Picasso.with(BaseApp.getAppContext()).load(iconUrl).placeholder(R.drawable.product_placeholder_m).into(icon);
        } else {
            icon.setImageResource(R.drawable.product_placeholder_m);
        }
        findViewById(R.id.buttonEdit).setOnClickListener(this);
        findViewById(R.id.buttonDelete).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.buttonEdit:
                // The inventoryId extra names the item for the form; request code 0 is not checked
                // on return.
                startActivityForResult(new Intent(this, AddFlashProductActivity.class).putExtra("inventoryId", inventoryId), 0);
                break;
            case R.id.buttonDelete:
                delete();
                break;
        }
    }

    void delete() {
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        // The field is named ids but carries just this one id.
        params.put("ids", inventoryId);
        DefaultClient.post("product/delete_product", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, InventoryDetailActivity.this)) {
                    showToast("删除成功");
                    // Returning the id with 37003 tells the caller which item was removed.
                    setResult(37003, new Intent().putExtra("id", inventoryId));
                    finish();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                // Nothing is returned, and the screen stays open.
                showToast("网络请求失败");
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The edit was saved: the list reloads.
        if (resultCode == RESULT_OK) {
            // Passes the form's success up and closes this screen, whose extras still show the
            // item as it was before the edit.
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Pairs with the slide set in onCreate.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
