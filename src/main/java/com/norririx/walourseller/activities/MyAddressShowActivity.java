/*
 * Fetches the seller's addresses once, when the screen is created, and shows each one as a
 * two-line entry in a list. The first line joins receiver name and mobile, and the second runs
 * state, city, district, street address and postcode together. The adapter receives only these
 * strings.
 */
package com.norririx.walourseller.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.AddressListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.AddressBean;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seller's addresses.
 */
public class MyAddressShowActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);
        // final so the response handler can fill the list after onCreate has returned.
        final ListView list = (ListView) findViewById(R.id.listViewAccount);
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        DefaultClient.post("seller/addresses", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // If the check fails or the result is not an array, no adapter is set and the list
                // stays empty.
                if (ApiUtils.checkCusomCodeWithQuit(response, MyAddressShowActivity.this)) {
                    try {
                        ArrayList<AddressBean> addresses = new Gson().fromJson(response.getJSONArray("result").toString(),
                                new TypeToken<ArrayList<AddressBean>>() {
                                }.getType());
                        ArrayList<String> lines = new ArrayList<>();
                        for (AddressBean a : addresses) {
                            // For name A, mobile 123, state S, city C, district D, address X and
                            // postcode 100 this builds "A  123\nSCDX  100"; the location parts
                            // have no separator between them.
                            lines.add(a.getReceiver_name() + "  " + a.getMobile() + "\n" + a.getLocation().getState()
                                    + a.getLocation().getCity() + a.getLocation().getDistrict() + a.getAddress() + "  " + a.getPostcode());
                        }
                        list.setAdapter(new AddressListAdapter(lines, MyAddressShowActivity.this));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; other clicks are ignored.
        if (v.getId() == R.id.imageButtonBack) {
            onBackPressed();
        }
    }
}
