/*
 * Lists flash sessions from the "flash/flash_sessions" endpoint in a pull-to-refresh list with a
 * "load more" footer. A request with an empty id replaces the list with the first page; the footer
 * sends lastId, the id of the current last item, and appends the next page only if the server
 * echoes that same id. Tapping textViewRight opens InitFlashActivity, and a flash it returns is
 * put at the top of the list. The host activity must implement OnFragmentInteractionListener or
 * attaching fails, and Umeng page statistics are started in onResume and ended in onPause.
 */
package com.norririx.walourseller.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.InitFlashActivity;
import com.norririx.walourseller.adapter.FlashListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.FlashBean;
import com.norririx.walourseller.beans.UserBean;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link FlashFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link FlashFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class FlashFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys that newInstance uses to store its two arguments and that onCreate uses to read
     * them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    View rootView;


    ListView flashList;
    /**
     * Backing list shared with flashListAdapter; it is changed in place, so notifyDataSetChanged
     * is enough to redraw.
     */
    ArrayList<FlashBean> flashBeans;
    FlashListAdapter flashListAdapter;
    Button loadMoreButton;
    private String mParam1;
    private String mParam2;

    /**
     * 用于异步刷新。
     */
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Id of the last loaded flash, used as the paging cursor; the empty string stands for the
     * first page.
     */
    String lastId = "";
    /**
     * 是否有下一页
     */
    int has_more;

    /**
     * Host activity, set in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment FlashFragment.
     */
    public static FlashFragment newInstance(String param1, String param2) {
        // Arguments go through setArguments so they survive the fragment being recreated, and
        // onCreate reads them back.
        FlashFragment fragment = new FlashFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Must be paired with onPageEnd in onPause so Umeng records the time spent on this page.
        MobclickAgent.onPageStart("FlashPage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FlashPage");
    }

    public FlashFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Created before onCreateView, which builds the adapter on this same list.
        flashBeans = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle bundle) {
        // The view tree, listeners and first request are set up only once; on later calls the
        // cached view is detached from its previous parent so it can be returned again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_flash, container, false);
            flashList = (ListView) rootView.findViewById(R.id.listViewFlash);
            View voidHeader = new View(getActivity());
            // The empty header counts as row 0, so ListView click positions are one higher than
            // adapter indexes.
            flashList.addHeaderView(voidHeader);
            loadMoreButton = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_button, null);
            loadMoreButton.setText("加载更多");
            hideLoadMoreButton();
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    disableLoadMoreButton();
                    // Reads lastId when clicked, so the request asks for the page after the
                    // current last item.
                    getFlashes(lastId);
                }
            });
            flashList.addFooterView(loadMoreButton);
            flashListAdapter = new FlashListAdapter(flashBeans, getActivity());
            flashList.setAdapter(flashListAdapter);
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // An empty id makes onSuccess clear flashBeans before adding the first page.
                    getFlashes("");
                }
            });
            swipeRefreshLayout.setColorScheme(R.color.app_blue_icon, R.color.app_red, R.color.app_yellow, R.color.app_grey_background);
            TextView textViewRight = (TextView) rootView.findViewById(R.id.textViewRight);
            textViewRight.setOnClickListener(this);
            getFlashes("");
        } else {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails at attach time when the host does not implement the listener, which
            // turns a later crash into an immediate, clear error.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewRight:
                Intent goInitFlash = new Intent(getActivity(), InitFlashActivity.class);
                // Request code 0; onActivityResult checks only the result code and the extra, not
                // this code.
                startActivityForResult(goInitFlash, 0);
                break;
        }
    }

    /**
     * lastFlashId is final because the response handler captures it to tell a first-page load ("")
     * from a paged one.
     */
    public void getFlashes(final String lastFlashId) {
        swipeRefreshLayout.setRefreshing(true);
        UserBean userBean = BaseApp.currentUser;
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", userBean.getToken());
        requestParams.put("uid", userBean.getId());
        requestParams.put("last_session_id", lastFlashId);
        DefaultClient.post("flash/flash_sessions", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (ApiUtils.checkCusomCodeWithQuit(response, getActivity())) {
                    try {
                        JSONArray flashJsonArray = response.getJSONObject("result").getJSONArray("flash");
                        String jsonArrayString = flashJsonArray.toString();
                        Gson gson = new Gson();
                        if (lastFlashId.equals("")) {
                            flashBeans.clear();
                        } else {
                            // A paged response is used only if its last_session_id still matches
                            // the current lastId. If lastId changed while the request was running,
                            // for example because a refresh finished first, the page no longer
                            // follows the list's tail and is dropped.
                            if (!response.getJSONObject("result").getString("last_session_id").equals(lastId)) {
                                Log.d("getFlash", "wrongResponse");
                                return;
                            }
                        }

                        // A TypeToken carries the generic type ArrayList<FlashBean>, which Gson
                        // cannot otherwise see at runtime because of type erasure.
                        ArrayList<FlashBean> newFlashes = gson.fromJson(jsonArrayString, new TypeToken<ArrayList<FlashBean>>() {
                        }.getType());
                        flashBeans.addAll(newFlashes);
                        flashListAdapter.notifyDataSetChanged();
                        // The footer is shown only for has_more == 1; any other value hides it.
                        has_more = response.getJSONObject("result").getInt("has_more");
                        if (has_more == 1) {
                            showLoadMoreButton();
                        } else {
                            hideLoadMoreButton();
                        }
                        // The cursor is taken from the whole list, not from this page: after pages
                        // [9, 8] and [7, 6], lastId becomes "6". An empty result keeps the
                        // previous tail.
                        if (flashBeans.size() > 0)
                            lastId = flashBeans.get(flashBeans.size() - 1).getId();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Log.d("jsonerror", e.toString());
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
                // Re-enables the footer after any JSON success; the failure and cancel callbacks
                // stop the spinner and re-enable it too.
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("faile", responseString);
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getFlash", "faile");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getFlash", "faile");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("getFlash", "faile");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("getFlash", "cancel");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // A flash is added only for RESULT_OK with a "newFlash" JSON extra. It is inserted at
        // index 0 so the new item appears first, and lastId is unchanged because it tracks the
        // tail.
        if (resultCode == Activity.RESULT_OK && data.hasExtra("newFlash")) {
            Gson gson = new Gson();
            FlashBean addedFlash = gson.fromJson(data.getStringExtra("newFlash"), FlashBean.class);
            flashBeans.add(0, addedFlash);
            flashListAdapter.notifyDataSetChanged();
        }

    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        /**
         * Called by onButtonPressed with the URI it receives, when a listener is attached.
         */
        void onFragmentInteraction(Uri uri);
    }

}
