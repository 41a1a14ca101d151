/*
 * Loads the seller's tags once, when the screen is created, and adds one inflated checkbox per tag
 * to a container, in the order the server lists them. The boxes only show state: status 1 shows
 * ticked, any other value unticked, and a tap cannot change them.
 */
package com.norririx.walourseller.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.TagBean;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seller's tags; the ones buyers see are ticked.
 */
public class MyTagsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_tags);
        // final so the response handler can add rows to it after onCreate has returned.
        final ViewGroup tagsContainer = (ViewGroup) findViewById(R.id.tagsContainer);
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        DefaultClient.post("seller/tags", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // If the check fails or the result is not an array, the container stays empty.
                if (ApiUtils.checkCusomCodeWithQuit(response, MyTagsActivity.this)) {
                    try {
                        ArrayList<TagBean> tags = new Gson().fromJson(response.getJSONArray("result").toString(),
                                new TypeToken<ArrayList<TagBean>>() {
                                }.getType());
                        for (TagBean tag : tags) {
                            // Inflated with attachToRoot false, so the row itself comes back and
                            // its checkbox can be set before addView puts it in the container.
                            View view = LayoutInflater.from(MyTagsActivity.this).inflate(R.layout.tag_layout_green, tagsContainer, false);
                            CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                            cb.setText(tag.getTag());
                            // Only status 1 ticks the box; 0, 2 or any other value leaves it
                            // clear.
                            cb.setChecked(tag.getStatus() == 1);
                            // Not clickable, because a changed tick would never be sent to the
                            // server from this screen.
                            cb.setClickable(false);
                            tagsContainer.addView(view);
                        }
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
