/*
 * Shows the seller's own comments, fetched from the "seller/plaza/my_comment_list" endpoint, in a
 * list with pull-to-refresh and a "load more" footer button. Pull-to-refresh sets isRefresh and
 * clears last_comment_id, so the next successful response empties the adapter and shows the first
 * page. The footer button leaves isRefresh false and sends last_comment_id, the id of the last
 * comment received, so each later page is appended. The gesture listeners write these two fields
 * and the shared response handler reads them; initData uses the views that initView looks up.
 */
package com.norririx.walourseller.fragments;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.SettingService;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.adapter.MessageCommentAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.NewBaseFragment;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.beans.comment.Comment;
import com.norririx.walourseller.utils.GsonUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentFragment extends NewBaseFragment {

    private SwipeRefreshLayout swipeContainer;
    private ListView commentListView;
    private Button loadMoreButton;
    private MessageCommentAdapter messageCommentAdapter;
    /**
     * Parent message fragment; each parsed page calls its showPoint(4).
     */
    private MessageFragment activity;
    private boolean isRefresh;
    /**
     * Paging cursor sent with every request; it holds the id of the last comment in the most
     * recent non-empty page.
     */
    private String last_comment_id;

    /**
     * Keeps the parent given by the caller; the no-argument path finds it in initView instead.
     */
    public CommentFragment(MessageFragment messageFragment) {
        activity = messageFragment;
    }

    /** For the fragment manager, which makes the fragment again when it restores its parent. */
    public CommentFragment() {
    }

    @Override
    protected void initView() {
        // When the fragment manager rebuilt the fragment through the no-argument constructor, the
        // parent is recovered here, which assumes it is nested in a MessageFragment.
        if (activity == null) {
            activity = (MessageFragment) getParentFragment();
        }
        commentListView = (ListView) findViewById(R.id.commentListView);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        // Inflated with a null parent, so the button has no container until it is added as the
        // list footer.
        loadMoreButton = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_button, null);

    }

    @Override
    protected void initData() {
        //上拉加载更多
        loadMoreButton.setText("加载更多");
        // Hidden until a response reports has_more == 1.
        hideLoadMoreButton();
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is made unclickable until the response re-enables it, so one
                // click sends one page request.
                disableLoadMoreButton();
                isRefresh = false;
                getCommentList();
            }
        });
        // The footer is added before setAdapter; on older Android versions ListView accepts
        // footers only before an adapter is set.
        commentListView.addFooterView(loadMoreButton);

        //评论列表
        messageCommentAdapter = new MessageCommentAdapter(getActivity());
        commentListView.setAdapter(messageCommentAdapter);

        //下拉刷新
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With last_comment_id cleared, the server returns the first page, and isRefresh
                // makes onSuccess replace the list instead of appending.
                isRefresh = true;
                last_comment_id = "";
                getCommentList();
            }
        });
        swipeContainer.setColorScheme(R.color.app_blue_icon, R.color.app_red, R.color.app_yellow, R.color.app_grey_background);

        // First load: isRefresh is still false, so the first page is appended to the empty
        // adapter.
        getCommentList();
    }

    @Override
    protected int getRootLayoutId() {
        return R.layout.comment_fragment;
    }

    private void getCommentList() {
        // Shows the spinner for both refresh and paging requests; every response callback turns it
        // off again.
        swipeContainer.setRefreshing(true);
        UserBean userBean = BaseApp.currentUser;
        RequestParams requestParams = new RequestParams();
        // Without a logged-in user no request is sent; the spinner stops and a toast asks the user
        // to log in again.
        if (userBean != null) {
            requestParams.put("token", userBean.getToken());
            requestParams.put("uid", userBean.getId());
            requestParams.put("last_comment_id", last_comment_id);
            DefaultClient.publicPost("seller/plaza/my_comment_list", requestParams, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    // Any success resets the unread comment count to zero and updates the badge in
                    // Main2Activity, before the response code is checked; a fragment that has left
                    // its activity meanwhile shows nothing.
                    BaseApp.setUnreadCommentCount(0);
                    if (getActivity() == null) {
                        return;
                    }
                    ((Main2Activity) getActivity()).showUnreadMessage();
                    Log.d("response", response.toString());
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    if (ApiUtils.checkCusomCodeWithQuit(response, getActivity())) {
                        try {
                            // Only a refresh clears existing rows, so paged results are added
                            // after the earlier ones.
                            if (isRefresh) {
                                messageCommentAdapter.clear();
                            }
                            JSONObject jsonObject = response.getJSONObject("result");
                            JSONArray jsonArray = jsonObject.getJSONArray("comment_list");
                            List<Comment> comment = GsonUtils.getInstance().jsonToObjectList(jsonArray.toString(), Comment.class);
                            activity.showPoint(4); //发出红点
                            for (int i = 0; i < comment.size(); i++) {
                                messageCommentAdapter.addItem(comment.get(i));
                            }
                            // Advances the cursor to the last comment of this page: ids [57, 52,
                            // 48] make the next request send "48". An empty page leaves the cursor
                            // as it was.
                            if (messageCommentAdapter != null && messageCommentAdapter.getCount() != 0 && !comment.isEmpty()) {
                                last_comment_id = comment.get(comment.size() - 1).getId();
                            }
                            // Any value other than 1 hides the footer, which ends paging until the
                            // next refresh.
                            int has_more = response.getJSONObject("result").getInt("has_more");
                            if (has_more == 1) {
                                showLoadMoreButton();
                            } else {
                                hideLoadMoreButton();
                            }
                            messageCommentAdapter.notifyDataSetChanged();
                            // The newest comment seen, the first of the first page (the page that
                            // makes up the whole list), is saved through SettingService.
                            if (messageCommentAdapter.getCount() == comment.size() && !comment.isEmpty())
                                SettingService.getInstance(mContext).setLastCommentId(comment.get(0).getId());
                        } catch (JSONException e) {
                            if (swipeContainer.isRefreshing()) {
                                swipeContainer.setRefreshing(false);
                            }
                            e.printStackTrace();
                        }

                    }
                    // Reached on every JSON success, even when the custom code check fails or
                    // parsing throws; the failure callbacks re-enable the button too.
                    enableLoadMoreButton();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d("faile", responseString);
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    enableLoadMoreButton();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("getdemands", "faile");
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    enableLoadMoreButton();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    Log.d("getdemands", "faile");
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    enableLoadMoreButton();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    enableLoadMoreButton();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    Log.d("getdemands", "cancel");
                    if (swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(false);
                    }
                    enableLoadMoreButton();
                }
            });
        } else {
            swipeContainer.setRefreshing(false);
            BaseApp.showSuperToast("请重新登陆");
            return;
        }
    }


    /**
     * Blocks repeat clicks and shows a loading label while a page request is running.
     */
    void disableLoadMoreButton() {
        loadMoreButton.setClickable(false);
        loadMoreButton.setText("加载中");
    }

    void enableLoadMoreButton() {
        loadMoreButton.setClickable(true);
        loadMoreButton.setText("加载更多");
    }

    /**
     * GONE removes the footer from the layout, so it takes up no space at the end of the list.
     */
    void hideLoadMoreButton() {
        loadMoreButton.setVisibility(View.GONE);
    }

    void showLoadMoreButton() {
        loadMoreButton.setVisibility(View.VISIBLE);
    }
}
