/*
 * Shows the seller's orders filtered by the tab chosen in the orderTabs radio group; tapping a row
 * opens that order's detail. The view is built once and kept. Each tab change stores the tab's tag
 * as status and calls getOrders, which posts to order/orders and refills the shared orders list in
 * place for the adapter. ApiUtils.checkOrderTodos is asked to refresh the to-do counters, and
 * setPoint turns BaseApp's counters into red points. Returning from the detail screen with
 * RESULT_OK reloads both the orders and the counters.
 */
package com.norririx.walourseller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.OrderDetailActivity;
import com.norririx.walourseller.adapter.OrderListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.OrderBean;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The seller's orders by state (all, awaiting payment, to ship, shipped, refunds), with red points
 * on the states that have to-dos.
 */
public class OrderFragment extends Fragment {

    /**
     * Kept across onCreateView calls, so the tabs, the list and their listeners are built only
     * once.
     */
    View rootView;
    /**
     * final, so the adapter always holds this same list object. getOrders refills it with clear
     * and addAll instead of assigning a new list.
     */
    final ArrayList<OrderBean> orders = new ArrayList<>();
    OrderListAdapter adapter;
    /**
     * Empty until a tab is checked, so the first request sends an empty status. A tab whose tag is
     * "x" makes later requests send status=x.
     */
    String status = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_order, container, false);
            ((RadioGroup) rootView.findViewById(R.id.orderTabs)).setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Every radio button's tag must be a String; any other type makes this cast
                    // throw ClassCastException.
                    status = (String) group.findViewById(checkedId).getTag();
                    getOrders();
                }
            });
            ListView list = (ListView) rootView.findViewById(R.id.listViewOrder);
            // The adapter shares the orders list, so notifyDataSetChanged after changing the list
            // is enough to redraw it.
            adapter = new OrderListAdapter(orders, getActivity(), 0);
            list.setAdapter(adapter);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent goDetail = new Intent(getActivity(), OrderDetailActivity.class);
                    // position is used as an index into orders directly, which holds only while
                    // the list has no header views.
                    goDetail.putExtra("id", orders.get(position).getId());
                    // Started from the fragment, so the result is delivered to this fragment's
                    // onActivityResult.
                    startActivityForResult(goDetail, 0);
                }
            });
            getOrders();
            ApiUtils.checkOrderTodos(null, this);
        } else if (rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    void getOrders() {
        RequestParams params = new RequestParams();
        // BaseApp.currentUser must be set by now, or these calls throw NullPointerException.
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("status", status);
        DefaultClient.post("order/orders", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The rows change only when checkCusomCodeWithQuit returns true; otherwise the old
                // rows stay on screen.
                if (ApiUtils.checkCusomCodeWithQuit(response, getActivity())) {
                    try {
                        // The response is parsed in full before the list is touched. A missing
                        // result or orders key throws JSONException and leaves the old rows in
                        // place.
                        ArrayList<OrderBean> loaded = new Gson().fromJson(response.getJSONObject("result").getJSONArray("orders").toString(),
                                new TypeToken<ArrayList<OrderBean>>() {
                                }.getType());
                        orders.clear();
                        orders.addAll(loaded);
                        adapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /** The red points: orders awaiting payment, to ship, and refunds to handle. */
    public void setPoint() {
        // Null until the first onCreateView, so a call before the view exists does nothing.
        if (rootView == null) {
            return;
        }
        // INVISIBLE, unlike GONE, keeps each point's space, so the tabs do not shift as points
        // appear and disappear.
        rootView.findViewById(R.id.pointNotPayed).setVisibility(BaseApp.getUnreadOrderNotpayed() > 0 ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.pointNotShipped).setVisibility(BaseApp.getUnreadOrderNotShipped() > 0 ? View.VISIBLE : View.INVISIBLE);
        rootView.findViewById(R.id.pointRefund).setVisibility(BaseApp.getUnreadOrderRefund() > 0 ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An order was shipped: its state and the to-dos changed.
        if (resultCode == getActivity().RESULT_OK) {
            // Any other result, such as leaving with back (RESULT_CANCELED), keeps the list and
            // the points as they were.
            getOrders();
            ApiUtils.checkOrderTodos(null, this);
        }
    }
}
