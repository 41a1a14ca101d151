/*
 * Shows the seller's own posts from "seller/plaza/my_show_list" as a paged list with
 * pull-to-refresh and a load-more footer. Paging uses the cursor last_show_id: each request sends
 * it, and each accepted page sets it to the id of its last item. Pull-to-refresh sets isRefresh
 * and empties the cursor, so the adapter is cleared and filled from the first page. The footer
 * button clears isRefresh and requests the next page, which is appended. The footer is shown only
 * while the server reports has_more as 1. Every response handler stops the refresh spinner and
 * restores the footer button.
 */
package com.norririx.walourseller.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.MyShowAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.GsonUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyShowListActivity extends BaseFragmentActivity {

    private ListView myShowListView;

    /**
     * Holds all pages loaded so far; a refresh clears it, a load-more appends to it.
     */
    private MyShowAdapter myShowAdapter;
    private Context mContext;
    private SwipeRefreshLayout swipeContainer;

    private Button loadMoreButton;
    //is refresh or is get more
    private boolean isRefresh;
    /**
     * Paging cursor sent with every request; it stays null until a page sets it or a refresh
     * empties it.
     */
    private String last_show_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_show_list_activity);

        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);

        mContext=this;

        initView();

        initData();

    }

    private void initView(){
        myShowListView = (ListView) findViewById(R.id.myShowListView);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        findViewById(R.id.backImageButton).setOnClickListener(this);
        findViewById(R.id.sendShowTextView).setOnClickListener(this);
        //inflate 加载更多 按钮
        loadMoreButton=(Button)LayoutInflater.from(this).inflate(R.layout.load_more_button,null);

    }

    private void initData(){
        loadMoreButton.setText("加载更多");
        // The footer stays hidden until a page reports has_more as 1.
        hideLoadMoreButton();

        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button while a page loads keeps repeated taps from firing
                // overlapping requests with the same cursor.
                disableLoadMoreButton();
                isRefresh=false;
                getShowList();

            }
        });
        // Added before setAdapter, which older platform versions require for footer views.
        myShowListView.addFooterView(loadMoreButton);
        myShowAdapter=new MyShowAdapter(mContext);
        myShowListView.setAdapter(myShowAdapter);

        swipeContainer.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        isRefresh=true;
                        // An empty cursor asks for the first page, and isRefresh makes the success
                        // handler discard the old items.
                        last_show_id="";
                        getShowList();
                    }
                }
        );
        swipeContainer.setColorScheme(R.color.app_blue_icon,
                R.color.app_red,
                R.color.app_yellow,
                R.color.app_grey_background);
        // The first load runs with isRefresh false and a null cursor, so it appends the first page
        // to the empty adapter.
        getShowList();
    }

    private void getShowList(){

        // The spinner is shown for load-more requests too, not only for pull-to-refresh.
        swipeContainer.setRefreshing(true);
        UserBean currentUser=BaseApp.currentUser;
        RequestParams params = new RequestParams();
        params.put("token", currentUser.getToken());
        params.put("uid",currentUser.getId());
        params.put("last_show_id",last_show_id);
        DefaultClient.publicPost("seller/plaza/my_show_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response",response.toString());
                // Stopped before the code check, so the spinner goes away even when the response
                // is rejected.
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                // If this check rejects the response, the list, cursor and footer visibility are
                // left unchanged.
                if(ApiUtils.checkCusomCodeWithQuit(response,MyShowListActivity.this)){
                    try {
                        if(isRefresh){
                            // Clearing happens only after the response is accepted, so a failed
                            // refresh keeps the previously shown items.
                            myShowAdapter.clear();
                        }
                        JSONObject result=response.getJSONObject("result");
                        JSONArray showArray=result.getJSONArray("show_list");
                        // The JSON array is turned back into a string and mapped by Gson to
                        // SellerShowBean objects, one per array element.
                        List<SellerShowBean> sellerShowBeans= GsonUtils.getInstance().jsonToObjectList(showArray.toString(),SellerShowBean.class);
                        for(int i=0;i<sellerShowBeans.size();i++){
                            myShowAdapter.addItem(sellerShowBeans.get(i));
                        }
                        //set last_show_id
                        if(myShowAdapter!=null && myShowAdapter.getCount()!=0 && !sellerShowBeans.isEmpty()){
                            // For example, a page with ids 12, 9 and 5 sets the cursor to "5" for
                            // the next request; an empty page leaves the cursor unchanged.
                            last_show_id=sellerShowBeans.get(sellerShowBeans.size()-1).getId();
                        }
                        //check has_more
                        int has_more=response.getJSONObject("result").getInt("has_more");
                        // Any value other than 1 hides the footer, which ends paging until the
                        // next refresh.
                        if(has_more==1){
                            showLoadMoreButton();
                        }else {
                            hideLoadMoreButton();
                        }
                        myShowAdapter.notifyDataSetChanged();

                    } catch (JSONException e) {
                        if(swipeContainer.isRefreshing()){
                            swipeContainer.setRefreshing(false);
                        }
                        e.printStackTrace();
                    }
                }
                // Re-enabled on every JSON success, even a rejected one, and by the failure
                // handlers below.
                enableLoadMoreButton();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
                // Each failure path stops the spinner and restores the footer; the list and
                // cursor are unchanged, so a retry requests the same page.
                Log.d("faile",res);
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                enableLoadMoreButton();
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONObject errorResponse) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                super.onFailure(statusCode, headers, t, errorResponse);
                Log.d("getdemands","faile");
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable t, JSONArray errorResponse) {
                // called when response HTTP status is "4XX" (eg. 401, 403, 404)
                super.onFailure(statusCode, headers, t, errorResponse);
                Log.d("getdemands","faile");
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            // Reached when the body is not JSON; the spinner and footer are reset, but nothing is
            // added to the list.
            @Override
            public void onSuccess(int statusCode, Header[] headers, String res) {
                super.onSuccess(statusCode, headers, res);
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("getdemands","cancel");
                if(swipeContainer.isRefreshing()){
                    swipeContainer.setRefreshing(false);
                }
                enableLoadMoreButton();
            }
        });

    }

    @Override
    public void onListItemSelected(String message, int position) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.backImageButton:
                onBackPressed();
                break;
            case R.id.sendShowTextView:
                startActivity(new Intent(this, SendSellerShowPhotoSelectedActivity.class));
                break;
        }
    }

    /**
     * Unclickable and relabelled while a page loads; enableLoadMoreButton undoes both.
     */
    void disableLoadMoreButton(){
        loadMoreButton.setClickable(false);
        loadMoreButton.setText("加载中");
    }

    void enableLoadMoreButton(){
        loadMoreButton.setClickable(true);
        loadMoreButton.setText("加载更多");
    }

    /**
     * GONE rather than INVISIBLE, so the hidden footer takes no space at the end of the list.
     */
    void hideLoadMoreButton(){
        loadMoreButton.setVisibility(View.GONE);
    }

    void showLoadMoreButton(){
        loadMoreButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);
    }
}
