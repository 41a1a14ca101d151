/*
 * Fetches the favourites of the show passed as "sellerShowBean" from seller/plaza/favourite_list
 * and lists one text line per favourite. The request carries the user's token and uid together
 * with the show's id. The list is filled in one go once the response arrives, and stays blank
 * until then. A response that checkCusomCodeWithQuit rejects, or whose result is not an array,
 * leaves the list empty.
 */
package com.norririx.walourseller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.FavouriteBean;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Who favourited a show ("sellerShowBean"), and when.
 */
public class CollectionListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.collection_list_activity);
        // The show must be present in the intent, because show.getId() below dereferences it.
        SellerShowBean show = (SellerShowBean) getIntent().getSerializableExtra("sellerShowBean");
        final ListView list = (ListView) findViewById(R.id.collectionListView);
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("id", show.getId());
        DefaultClient.publicPost("seller/plaza/favourite_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, CollectionListActivity.this)) {
                    try {
                        // Gson needs the TypeToken subclass to keep the ArrayList's element type,
                        // which a plain ArrayList.class would lose to erasure.
                        ArrayList<FavouriteBean> favourites = new Gson().fromJson(response.getJSONArray("result").toString(),
                                new TypeToken<ArrayList<FavouriteBean>>() {
                                }.getType());
                        ArrayList<String> lines = new ArrayList<>();
                        for (FavouriteBean favourite : favourites) {
                            // Each line is the nickname, then two spaces, then the formatted
                            // favourite time; an empty result array gives an empty list.
                            lines.add(favourite.getUser().getNickname() + "  " + ContentUtils.formatTimestamp(favourite.getTime()));
                        }
                        // simple_list_item_1 shows each string as a single text row.
                        list.setAdapter(new ArrayAdapter<>(CollectionListActivity.this, android.R.layout.simple_list_item_1, lines));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imageButtonBack) {
            onBackPressed();
        }
    }
}
