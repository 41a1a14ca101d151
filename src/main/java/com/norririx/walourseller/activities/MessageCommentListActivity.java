/*
 * Shows the comment thread for the seller show passed in the intent, loads it page by page from
 * the server and lets the user post a comment or a reply. getCommentList serves both
 * pull-to-refresh and the load-more footer. The shared isRefresh flag decides whether the adapter
 * is cleared first, and last_comment_id carries the paging cursor from one call to the next.
 * requestPostSellerShowCommentData sends the typed text, adds a reply_id when DataStorageManager
 * holds a comment, and on success inserts the returned comment into the adapter. Button text,
 * background and clickability change around each request, so the user sees progress and cannot
 * resend while a post is pending.
 */
package com.norririx.walourseller.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.DataStorageManager;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.CommentListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.beans.comment.Comment;
import com.norririx.walourseller.utils.GsonUtils;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageCommentListActivity extends BaseFragmentActivity {
    private CommentListAdapter commentListAdapter;
    private ListView commentListView;
    private SwipeRefreshLayout swipeContainer;
    private EditText commentEditText;
    private Button sendCommentButton;
    /**
     * True when the next getCommentList response should replace the list rather than append to it.
     * Pull-to-refresh sets it and a load-more click clears it; otherwise it keeps its last value.
     */
    private boolean isRefresh;
    /**
     * Paging cursor: the id of the last comment in the most recent non-empty page. It starts as
     * null, and a refresh resets it to an empty string.
     */
    private String last_comment_id;
    private Button loadMoreButton;
    private ProgressDialog mProgressDialog;
    /**
     * Taken from the intent extra in initData; its id is sent as subject_id by both requests, so a
     * missing extra makes them fail with a NullPointerException.
     */
    private SellerShowBean sellerShowBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_activity);
        // initView must run first, because initData attaches listeners and the adapter to the
        // views it looks up.
        initView();
        initData();
    }

    private void initView() {
        commentListView = (ListView) findViewById(R.id.commentListView);
        swipeContainer = (SwipeRefreshLayout) findViewById(R.id.swipeContainer);
        commentEditText = (EditText) findViewById(R.id.commentEditText);
        sendCommentButton = (Button) findViewById(R.id.sendCommentButton);
        // The footer button is inflated without a parent, because ListView.addFooterView attaches
        // it later.
        loadMoreButton = (Button) LayoutInflater.from(this).inflate(R.layout.load_more_button, null);
    }

    private void initData() {
        loadMoreButton.setText("加载更多");
        // The footer stays hidden until a response reports has_more == 1.
        hideLoadMoreButton();
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Blocking the footer during the request keeps repeated taps from fetching the
                // same page twice; enableLoadMoreButton restores it when the request ends.
                disableLoadMoreButton();
                isRefresh = false;
                getCommentList();
            }
        });
        // The footer is added before setAdapter, since older Android versions reject addFooterView
        // once an adapter is set.
        commentListView.addFooterView(loadMoreButton);

        sellerShowBean = (SellerShowBean) getIntent().getSerializableExtra("sellerShowBean");
        commentListAdapter = new CommentListAdapter(MessageCommentListActivity.this);
        commentListView.setAdapter(commentListAdapter);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                // Clearing the cursor makes the server return the first page again, and isRefresh
                // makes the response replace the current rows.
                last_comment_id = "";
                getCommentList();
            }
        });
        swipeContainer.setColorScheme(R.color.app_blue_icon, R.color.app_red, R.color.app_yellow, R.color.app_grey_background);

        // The first load runs with isRefresh false and a null cursor; the adapter is still empty,
        // so appending gives the first page.
        getCommentList();
        sendCommentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String commentValue = commentEditText.getText().toString();
                // Text made only of whitespace, such as "   ", trims to "" and gets a prompt
                // instead of a request.
                if (commentValue != null && !commentValue.trim().equals("")) {
                    requestPostSellerShowCommentData(commentValue);
                } else {
                    showToast("请输入内容");
                }
            }
        });
        commentEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The button looks active only while the trimmed text is non-empty. Typing "  "
                // keeps the unselected background.
                if (commentEditText.getText().toString().trim().length() > 0) {
                    sendCommentButton.setBackgroundResource(R.drawable.comment_btn_selecter);
                } else {
                    sendCommentButton.setBackgroundResource(R.drawable.comment_btn_unselected);
                }
            }
        });
    }

    void disableLoadMoreButton() {
        loadMoreButton.setClickable(false);
        loadMoreButton.setText("加载中");
    }

    void enableLoadMoreButton() {
        loadMoreButton.setClickable(true);
        loadMoreButton.setText("加载更多");
    }

    void hideLoadMoreButton() {
        loadMoreButton.setVisibility(View.GONE);
    }

    void showLoadMoreButton() {
        loadMoreButton.setVisibility(View.VISIBLE);
    }

    private void getCommentList() {
        // The spinner is turned on by hand, because this method is also called from initData and
        // the footer, not only by the swipe gesture.
        swipeContainer.setRefreshing(true);
        UserBean currentUser = BaseApp.currentUser;
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", currentUser.getToken());
        requestParams.put("uid", currentUser.getId());
        requestParams.put("last_comment_id", last_comment_id);
        requestParams.put("plaza_type", "3");
        requestParams.put("subject_id", sellerShowBean.getId());
        DefaultClient.publicPost("seller/plaza/comment_list", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                // When the custom code check fails, nothing in the list changes, but the footer is
                // still re-enabled below.
                if (ApiUtils.checkCusomCodeWithQuit(response, MessageCommentListActivity.this)) {
                    try {
                        JSONObject jsonObject = response.getJSONObject("result");
                        JSONArray jsonArray = jsonObject.getJSONArray("comment_list");
                        List<Comment> comments = GsonUtils.getInstance().jsonToObjectList(jsonArray.toString(), Comment.class);
                        // On a refresh the old rows are dropped only once the new page has parsed,
                        // so a failed refresh keeps the current list.
                        if (isRefresh) {
                            commentListAdapter.clear();
                        }
                        for (int i = 0; i < comments.size(); i++) {
                            commentListAdapter.addItem(comments.get(i));
                        }
                        // The cursor moves only when this page had rows. Example: a page whose
                        // last comment has id "57" makes the next load-more send last_comment_id
                        // "57". An empty page leaves the old cursor in place.
                        if (commentListAdapter != null && commentListAdapter.getCount() != 0 && !comments.isEmpty()) {
                            last_comment_id = comments.get(comments.size() - 1).getId();
                        }
                        // A missing has_more field throws JSONException, which skips
                        // notifyDataSetChanged but still reaches enableLoadMoreButton.
                        int hasMore = response.getJSONObject("result").getInt("has_more");
                        if (hasMore == 1) {
                            showLoadMoreButton();
                        } else {
                            hideLoadMoreButton();
                        }
                        commentListAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        if (swipeContainer.isRefreshing()) {
                            swipeContainer.setRefreshing(false);
                        }
                        e.printStackTrace();
                    }
                }
                // This sits outside the code check and the try, so the footer returns to its
                // clickable "load more" state after any JSON success response.
                enableLoadMoreButton();
            }

            // Each failure and cancel overload here logs, stops the spinner and restores the
            // footer; the list and the cursor are left as they were.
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

            // A non-JSON success body is handled like a failure: the spinner stops and the data is
            // left unchanged.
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
    }

    private void requestPostSellerShowCommentData(String commentContent) {
        // An indeterminate dialog plus the disabled button stop a second post while this one is
        // pending.
        mProgressDialog = ProgressDialog.show(this, "", "请等待", true);
        sendCommentButton.setBackgroundResource(R.drawable.comment_btn_unselected);
        sendCommentButton.setText("发送中..");
        sendCommentButton.setClickable(false);
        UserBean currentUser = BaseApp.currentUser;
        Comment comment = DataStorageManager.getInstance().getComment();
        RequestParams params = new RequestParams();
        params.put("uid", currentUser.getId());
        params.put("token", currentUser.getToken());
        params.put("plaza_type", "3");
        // A comment held by DataStorageManager makes this post a reply to it; without one the post
        // is a top-level comment.
        if (comment != null) {
            params.put("reply_id", comment.getId());
        }
        params.put("subject_id", sellerShowBean.getId());
        params.put("comment", commentContent);
        DefaultClient.publicPost("seller/plaza/post_comment", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                mProgressDialog.dismiss();
                Log.d("response", response.toString());
                try {
                    JSONObject json = new JSONObject(response.toString());
                    if (ApiUtils.checkCustomCode(response)) {
                        // On success the input is cleared, so the button gets the unselected
                        // background to match the empty field.
                        sendBtnState(true);
                        commentEditText.setText("");
                        hidSoftInput(commentEditText);
                        JSONObject result = json.getJSONObject("result");
                        Comment comment = GsonUtils.getInstance().jsonToObject(result.toString(), Comment.class);
                        // The server's copy of the new comment is added directly, without
                        // reloading the list or moving the paging cursor.
                        commentListAdapter.addNewOneItem(comment);
                        commentListAdapter.notifyDataSetChanged();
                        showToast("评论成功");
                    } else {
                        sendBtnState(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mProgressDialog.dismiss();
                }
            }

            // Every failure, cancel or non-JSON path dismisses the dialog and calls
            // sendBtnState(false), which keeps the typed text and the active look for a retry.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                Log.d("faile", responseString);
                mProgressDialog.dismiss();
                sendBtnState(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {

                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("失败");
                mProgressDialog.dismiss();
                sendBtnState(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("失败");
                mProgressDialog.dismiss();
                sendBtnState(false);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("successbuterror", responseString);
                mProgressDialog.dismiss();
                sendBtnState(false);
            }

            @Override
            public void onCancel() {

                super.onCancel();
                Log.d("connect", "cancel");
                mProgressDialog.dismiss();
                sendBtnState(false);
            }
        });
    }

    /**
     * Re-enables the send button and picks its background. True (the text was just cleared) gives
     * the unselected look; false (the text is still there) gives the selected look.
     */
    public void sendBtnState(boolean isSuccess) {
        int btnState = R.drawable.comment_btn_selecter;
        if (isSuccess) {
            btnState = R.drawable.comment_btn_unselected;
        }
        sendCommentButton.setBackgroundResource(btnState);
        sendCommentButton.setText("立即发送");
        sendCommentButton.setClickable(true);
    }

    /**
     * Uses the window token of the given field to close the keyboard and returns whether the input
     * method reported hiding it. Flags of 0 request an unconditional hide.
     */
    public static boolean hidSoftInput(EditText editText) {
        InputMethodManager mInputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        boolean hidden = mInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        return hidden;
    }

    @Override
    public void onListItemSelected(String title, int position) {

    }

    @Override
    public void onClick(View view) {
        // Only the back image button is handled; clicks from any other view do nothing.
        if (view.getId() == R.id.backImageButton) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the stored reply target, so a later screen does not post a reply to a comment
        // chosen here.
        DataStorageManager.getInstance().setComment(null);
    }

}
