/*
 * Shows one order fetched by its id and then offers shipping or tracking depending on its state.
 * getOrder posts the id and parses the result twice, once as the whole order and once for its
 * product array, and passes both to showOrder. showOrder fills the views and sets whether the two
 * buttons show. After a successful shipment the order is fetched again and RESULT_OK is passed
 * back to the opener.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.OrderProductListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.AddressPojo;
import com.norririx.walourseller.beans.OrderDetailProductBean;
import com.norririx.walourseller.beans.OrderPojo;
import com.norririx.walourseller.utils.ContentUtils;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One order ("id"): its state, buyer, address and products. A paid order can be shipped
 * (AddExpressActivity); a shipped one tracked (ExpressDetail). A shipment answers RESULT_OK.
 */
public class OrderDetailActivity extends BaseActivity {

    /**
     * Taken from the intent on create and reused for every refetch and for the shipping screen.
     */
    String orderId;
    /**
     * Null until the first response arrives; showOrder and the track click read it.
     */
    OrderPojo order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        orderId = getIntent().getStringExtra("id");
        findViewById(R.id.buttonShip).setOnClickListener(this);
        findViewById(R.id.buttonTrack).setOnClickListener(this);
        getOrder();
    }

    void getOrder() {
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("id", orderId);
        DefaultClient.post("order/order_info", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, OrderDetailActivity.this)) {
                    try {
                        JSONObject result = response.getJSONObject("result");
                        Gson gson = new Gson();
                        // The whole result maps to the order, while order_products is parsed
                        // separately into the product list the adapter needs.
                        order = gson.fromJson(result.toString(), OrderPojo.class);
                        ArrayList<OrderDetailProductBean> products = gson.fromJson(result.getJSONArray("order_products").toString(),
                                new TypeToken<ArrayList<OrderDetailProductBean>>() {
                                }.getType());
                        showOrder(products);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String errorResponse, Throwable e) {
                showToast("网络请求失败");
            }
        });
    }

    void showOrder(ArrayList<OrderDetailProductBean> products) {
        ((TextView) findViewById(R.id.textViewOrderId)).setText("订单号: " + order.getId());
        ((TextView) findViewById(R.id.textViewStatus)).setText(ContentUtils.formatOrderStateToStateString(
                Integer.parseInt(order.getStatus()), Integer.parseInt(order.getRefund())));
        ((TextView) findViewById(R.id.textViewTotal)).setText("实付金额：￥" + ContentUtils.formatPrice(order.getTotal_money()));
        ((TextView) findViewById(R.id.textViewBuyer)).setText("买家：" + order.getUserInfoPojo().getNickname());
        AddressPojo address = order.getCustomer_address();
        ((TextView) findViewById(R.id.textViewAddress)).setText(address.getReceiver_name() + " " + address.getMobile() + "\n"
                + address.getState() + address.getCity() + address.getDistrict() + address.getAddress());
        ((ListView) findViewById(R.id.listViewProducts)).setAdapter(new OrderProductListAdapter(this, products));
        // The ship button shows only for status "1", compared as a string; the track button shows
        // whenever an express record is present, so both can show together.
        findViewById(R.id.buttonShip).setVisibility(order.getStatus().equals("1") ? View.VISIBLE : View.GONE);
        findViewById(R.id.buttonTrack).setVisibility(order.getExpress() != null ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.buttonShip:
                // Started for a result so a finished shipment comes back to onActivityResult.
                startActivityForResult(new Intent(this, AddExpressActivity.class).putExtra("id", orderId), 0);
                break;
            case R.id.buttonTrack:
                // ExpressDetail gets the carrier's display name, tracking number and company as
                // extras.
                Intent track = new Intent(this, ExpressDetail.class);
                track.putExtra("displayName", order.getExpress().getDisplayName());
                track.putExtra("expressNum", order.getExpress().getNumber());
                track.putExtra("expressCompany", order.getExpress().getCompanyName());
                startActivity(track);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any RESULT_OK, whatever the request code, marks this screen as changed for its opener
        // and refetches the order, so the buttons follow the new status.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            getOrder();
        }
    }

    @Override
    public void onBackPressed() {
        // The slide animation is set after super so the close plays the reverse of the opening
        // slide.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }
}
