/*
 * Has no layout of its own: it launches the product form on first creation and, on RESULT_OK,
 * flattens the returned product JSON into plain extras for its own result before finishing. Any
 * other outcome, including a parse failure, finishes with no result set, so the caller sees
 * RESULT_CANCELED.
 */
package com.norririx.walourseller.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a product to the inventory through the product form (AddFlashProductActivity), and answers
 * the inventory lists with the new item: id, title, price (cents), material_id, image and time.
 */
public class AddInventoryActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs only on first creation; after a recreation the form is still on the back
        // stack, and its result still arrives here.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(this, AddFlashProductActivity.class), 0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            try {
                JSONObject product = new JSONObject(data.getStringExtra("flashProductBean"));
                Intent added = new Intent();
                added.putExtra("id", product.getString("id"));
                added.putExtra("title", product.getString("title"));
                added.putExtra("price", product.getString("reference_price"));
                added.putExtra("material_id", product.getString("material_id"));
                // The image URL sits one level down, inside cover_image.
                added.putExtra("image", product.getJSONObject("cover_image").getString("image"));
                added.putExtra("time", product.getString("time"));
                setResult(RESULT_OK, added);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
