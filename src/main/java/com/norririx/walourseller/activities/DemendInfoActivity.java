/*
 * Fills the detail view purely from intent extras, with no load of its own. The star and delete
 * actions both go through one post helper, which adds the token, the uid and the demand id. Each
 * action supplies its handling of the server's result object as an Answer, and that Answer runs
 * only when checkCusomCodeWithQuit accepts the response. The star's latest answer is kept in
 * favouriteStatus and is reported only when the screen is left by back.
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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A buyer's demand as MainPageFragment hands it over. The star favourites or unfavourites it
 * (37004 with id and favouriteStatus on leaving), delete takes it off the list (37003 with id;
 * offered on the tabs whose list takes that back, showType 0 and 2), and a referenced product
 * opens by its id.
 */
public class DemendInfoActivity extends BaseActivity {

    /**
     * Sent as id with every post and returned in both result intents.
     */
    String demandId;
    String refId;
    // -1 until the star is used; then the server's answer, 1 or 0.
    int favouriteStatus = -1;
    ImageView star;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_demend_info);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        Intent intent = getIntent();
        demandId = intent.getStringExtra("id");
        refId = intent.getStringExtra("refId");
        ((TextView) findViewById(R.id.textViewCustomer)).setText(intent.getStringExtra("customername"));
        ((TextView) findViewById(R.id.textViewTime)).setText(intent.getStringExtra("time"));
        ((TextView) findViewById(R.id.textViewProduct)).setText(intent.getStringExtra("product"));
        ((TextView) findViewById(R.id.textViewPrice)).setText("\uffe5" + intent.getStringExtra("price") + "元");
        ((TextView) findViewById(R.id.textViewNotice)).setText(intent.getStringExtra("noticeString"));
        // The avatar and the product image both go through loadImage, each with its own
        // placeholder.
        loadImage(intent.getStringExtra("avaterUrl"), R.drawable.figure_placeholder, (ImageView) findViewById(R.id.imageViewAvatar));
        // The reference block is shown and made clickable only when a refId extra is present.
        if (refId != null) {
            View ref = findViewById(R.id.refContainer);
            ref.setVisibility(View.VISIBLE);
            ref.setOnClickListener(this);
            ((TextView) findViewById(R.id.textViewRef)).setText(intent.getStringExtra("refTitle"));
            loadImage(intent.getStringExtra("refImage"), R.drawable.product_placeholder_s, (ImageView) findViewById(R.id.imageViewRef));
        }
        star = (ImageView) findViewById(R.id.imageButtonStar);
        star.setOnClickListener(this);
        // The initial star state comes from the is_favourite int extra; a missing extra reads as
        // 0, which leaves the star unselected.
        star.setSelected(intent.getIntExtra("is_favourite", 0) == 1);
        View delete = findViewById(R.id.buttonDelete);
        delete.setOnClickListener(this);
        String showType = intent.getStringExtra("showType");
        // Calling equals on the literals keeps a missing showType from throwing and simply hides
        // the button; any other value, such as "1", hides it too.
        delete.setVisibility("0".equals(showType) || "2".equals(showType) ? View.VISIBLE : View.GONE);
    }

    private void loadImage(String url, int placeholder, ImageView view) {
        // Both a null and an empty URL fall back to the placeholder resource, with no Picasso
        // request.
        if (url != null && !url.equals("")) {
            Picasso.with(BaseApp.getAppContext()).load(url).placeholder(placeholder).into(view);
        } else {
            view.setImageResource(placeholder);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.imageButtonStar:
                post("demand/favourite", new Answer() {
                    @Override
                    void onResult(JSONObject result) throws JSONException {
                        // The server's is_favourite becomes the new state rather than a local
                        // flip, so two quick taps end on whatever the last response says: answers
                        // of 1 and then 0 leave favouriteStatus at 0 and the star unselected.
                        favouriteStatus = result.getInt("is_favourite");
                        star.setSelected(favouriteStatus == 1);
                        showToast(favouriteStatus == 1 ? "已收藏" : "已取消收藏");
                    }
                });
                break;
            case R.id.buttonDelete:
                post("demand/delete_demand", new Answer() {
                    @Override
                    void onResult(JSONObject result) {
                        // finish() here bypasses onBackPressed, so a star change made before the
                        // delete is not reported; 37003 is the only result.
                        setResult(37003, new Intent().putExtra("id", demandId));
                        finish();
                    }
                });
                break;
            case R.id.refContainer:
                startActivity(new Intent(this, ProductInfoActivity.class).putExtra("id", refId));
                break;
        }
    }

    /**
     * Lets each button supply only its reaction to the result object; any JSONException it throws
     * is caught and printed in post.
     */
    abstract static class Answer {
        abstract void onResult(JSONObject result) throws JSONException;
    }

    void post(String url, final Answer answer) {
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("id", demandId);
        DefaultClient.post(url, params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, DemendInfoActivity.this)) {
                    try {
                        // A response without a result object throws here, and nothing on screen
                        // changes.
                        answer.onResult(response.getJSONObject("result"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                // Failures of the request itself land here, not responses whose code
                // checkCusomCodeWithQuit rejects.
                showToast("网络请求失败");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A value of -1 means the star was never answered, so no result is set and the caller gets
        // RESULT_CANCELED; 0 and 1 are both reported.
        if (favouriteStatus >= 0) {
            // The status travels as a String, for example "0" after an unfavourite.
            setResult(37004, new Intent().putExtra("id", demandId).putExtra("favouriteStatus", String.valueOf(favouriteStatus)));
        }
        super.onBackPressed();
        // The reverse slide pairs with the one set in onCreate.
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
