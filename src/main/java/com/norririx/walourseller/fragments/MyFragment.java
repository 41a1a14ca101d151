/*
 * Shows the seller's account page: a profile header, income and order figures for a chosen
 * account, a line chart drawn from fixed values, and rows that open other screens. onCreateView
 * builds the view once and caches it, filling the profile from BaseApp.currentUser. getData posts
 * to the statistics endpoint and writes the parsed figures into six text views. The account to
 * show is picked in AccountFilterActivity and comes back through onActivityResult. That method
 * stores it in currentAccountId, so onResume reloads the same account. The host activity must
 * implement OnFragmentInteractionListener.
 */
package com.norririx.walourseller.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.AboutActivity;
import com.norririx.walourseller.activities.AccountFilterActivity;
import com.norririx.walourseller.activities.FlashActivity;
import com.norririx.walourseller.activities.InventoryActivity;
import com.norririx.walourseller.activities.LoginActivity;
import com.norririx.walourseller.activities.MyInfoActivity;
import com.norririx.walourseller.activities.MyShowListActivity;
import com.norririx.walourseller.activities.RegularSettingActivity;
import com.norririx.walourseller.activities.SettleAccountActivity;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.StatisticBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.ContentUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MyFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MyFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MyFragment extends Fragment implements View.OnClickListener {
    /**
     * Bundle keys for the newInstance arguments, read back in onCreate.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed does nothing while the fragment
     * is detached.
     */
    private OnFragmentInteractionListener mListener;
    TextView textViewTitle;
    CircleImageView mCivAvatar;

    /**
     * Filled by getData: wholeNo, availableNo, weekNo and monthNo get a ￥-prefixed formatted
     * price, while yesterdayNo and historyNo get plain counts.
     */
    TextView wholeNo;
    TextView availableNo;
    TextView yesterdayNo;
    TextView historyNo;
    TextView weekNo;
    TextView monthNo;
    /**
     * The account whose figures are shown; it stays empty until an account comes back from the
     * filter screen, and onCreateView first requests that same empty value.
     */
    String currentAccountId = "";

    private View rootView;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MyFragment.
     */
    public static MyFragment newInstance(String param1, String param2) {
        MyFragment fragment = new MyFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts Umeng page tracking, paired with onPageEnd under the same name in onPause.
        MobclickAgent.onPageStart("StatisticPage");
        // The nickname may have been changed in the settings since the header was filled.
        if (rootView != null && BaseApp.currentUser != null) {
            ((TextView) rootView.findViewById(R.id.nickname_text)).setText(BaseApp.currentUser.getNickname());
        }
        // Reloads on every resume, including returns from the screens launched in onClick, using
        // the account last picked.
        getData(currentAccountId);
        Log.d("data", "refresh");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("StatisticPage");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("lifecycle", "data oncreate");
        // Arguments are absent when the fragment was built without newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d("lifecycle", "data oncreateView");
        // The inflated view is cached, so on later calls the fields and listeners set here are
        // reused. It is detached from its old parent first, if it still has one, because a View
        // may have only one parent.
        if (rootView == null){
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.fragment_my, container, false);
            textViewTitle = (TextView) rootView.findViewById(R.id.textViewFilter);
            ImageView buttonImage = (ImageView) rootView.findViewById(R.id.imageView11);
            textViewTitle.setOnClickListener(this);
            buttonImage.setOnClickListener(this);

            wholeNo = (TextView) rootView.findViewById(R.id.textViewWholeNo);
            availableNo = (TextView) rootView.findViewById(R.id.textViewAvailableNo);
            yesterdayNo = (TextView) rootView.findViewById(R.id.textViewYesterdayNo);
            historyNo = (TextView) rootView.findViewById(R.id.textViewHistoryNo);
            weekNo =(TextView) rootView.findViewById(R.id.textViewNearWeekNo);
            monthNo = (TextView) rootView.findViewById(R.id.textViewNearMonthNo);
            wholeNo.setOnClickListener(this);
            availableNo.setOnClickListener(this);
            yesterdayNo.setOnClickListener(this);
            historyNo.setOnClickListener(this);
            weekNo.setOnClickListener(this);
            monthNo.setOnClickListener(this);
            rootView.findViewById(R.id.stock_item).setOnClickListener(this);
            rootView.findViewById(R.id.flash_item).setOnClickListener(this);
            rootView.findViewById(R.id.about_item).setOnClickListener(this);
            rootView.findViewById(R.id.myShowRelativeLayout).setOnClickListener(this);
            rootView.findViewById(R.id.regular_setting_item).setOnClickListener(this);
            rootView.findViewById(R.id.user_item).setOnClickListener(this);
            mCivAvatar = (CircleImageView) rootView.findViewById(R.id.user_civ_avatar);
            TextView mTvNickName = (TextView) rootView.findViewById(R.id.nickname_text);
            TextView mTvMobile = (TextView) rootView.findViewById(R.id.mobile_text);
            mCivAvatar.setOnClickListener(this);
            // Without a current user (a restored process) the profile stays empty; getData below
            // checks it and redirects to login.
            UserBean userPojo = BaseApp.currentUser == null ? new UserBean() : BaseApp.currentUser;
            // Null or empty values are skipped below, so the layout's own text and image stay in
            // place.
            String avatarUrl = userPojo.getAvatar_image();
            String nickName = userPojo.getNickname();
            String mobile = userPojo.getMobile();
            // Needs mCivAvatar, which is assigned above.
            setAvatar(avatarUrl);
            if (nickName != null && ! nickName.equals("")) {
                mTvNickName.setText(nickName);
            }
            if (mobile != null && ! mobile.equals("")){
                mTvMobile.setText(mobile);
            }

            TextView settleTextView = (TextView) rootView.findViewById(R.id.textViewSettle);
            settleTextView.setOnClickListener(this);
            // Settlement is offered only when parent_id is exactly "0"; a null id or any other
            // value hides the row.
            if (!"0".equals(userPojo.getParent_id())) {
                settleTextView.setVisibility(View.GONE);
            }
            // The chart gets seven fixed points with fixed x labels; no server data reaches it.
            LineChart chart = (LineChart) rootView.findViewById(R.id.chart);
            ArrayList<Entry> ale = new ArrayList<>();
            Entry e1 = new Entry(1451, 0);
            Entry e2 = new Entry(1898, 1);
            Entry e3 = new Entry(4367, 2);
            Entry e4 = new Entry(3123, 3);
            Entry e5 = new Entry(2241, 4);
            Entry e6 = new Entry(6844, 5);
            Entry e7 = new Entry(5367, 6);
            ale.add(e1);
            ale.add(e2);
            ale.add(e3);
            ale.add(e4);
            ale.add(e5);
            ale.add(e6);
            ale.add(e7);
            LineDataSet lds =  new LineDataSet(ale, "aaaa");


            ArrayList<String> als = new ArrayList<>();
            als.add("14-1");
            als.add("14-2");
            als.add("14-3");
            als.add("14-4");
            als.add("14-5");
            als.add("14-6");
            als.add("14-7");
            // Each Entry's second argument, 0 to 6, is the index of its x label in als, so both
            // lists must keep the same length of seven.
            LineData ld = new LineData(als, lds);
            chart.setData(ld);
            chart.setDrawLegend(false);

            lds.setDrawCubic(true);
            lds.setDrawFilled(true);
            lds.setLineWidth(2f);
            lds.setCircleSize(5f);
            lds.setCircleColor(getResources().getColor(R.color.app_blue_icon));
            lds.setColor(getResources().getColor(R.color.alpha_blue_icon));

            // Only vertical grid lines and bottom x labels are drawn; the y labels and the
            // description are hidden, and point values are drawn at size 15 in the app blue.
            chart.setDrawGridBackground(false);
            chart.setDrawVerticalGrid(true);
            chart.setDrawHorizontalGrid(false);
            chart.setDescription("");
            chart.setDrawYLabels(false);
            chart.setValueTextSize(15);
            chart.setValueTextColor(getResources().getColor(R.color.app_blue_icon));
            XLabels xl = chart.getXLabels();
            xl.setPosition(XLabels.XLabelPosition.BOTTOM);
            xl.setTextColor(getResources().getColor(R.color.app_grey_text));
            // The first load uses an empty account id, the same as the initial currentAccountId.
            getData("");
        } else if (rootView.getParent() != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            parent.removeView(rootView);
        }
        return rootView;
    }

    public void onButtonPressed(Uri uri) {
        // Does nothing once onDetach has cleared the listener.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d("lifecycle", "data onattach");
        try {
            // A host without the listener interface fails here, when the fragment attaches.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d("lifecycle", "data ondetach");
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // One intent is reused: the two filter cases launch it unchanged, the navigation cases
        // retarget it with setClass, and the settle case builds its own.
        Intent showFilter = new Intent(getActivity(), AccountFilterActivity.class);
        switch (v.getId()) {
            case R.id.imageView11:
                // Filter and settlement both use request code 0, and onActivityResult does not
                // check the code, so their results are treated alike.
                startActivityForResult(showFilter, 0);
                break;
            case R.id.textViewFilter:
                startActivityForResult(showFilter, 0);
                break;
            case R.id.textViewSettle:
                Intent goSettle = new Intent(getActivity(), SettleAccountActivity.class);
                startActivityForResult(goSettle, 0);
                break;
            case R.id.user_item:
                showFilter.setClass(getActivity(), MyInfoActivity.class);
                startActivity(showFilter);
                break;
            case R.id.user_civ_avatar:
                showAddImageDialog();
                break;
            case R.id.myShowRelativeLayout:
                showFilter.setClass(getActivity(), MyShowListActivity.class);
                startActivity(showFilter);
                break;
            case R.id.flash_item:
                showFilter.setClass(getActivity(), FlashActivity.class);
                startActivity(showFilter);
                break;
            case R.id.stock_item:
                showFilter.setClass(getActivity(), InventoryActivity.class);
                startActivity(showFilter);
                break;
            case R.id.regular_setting_item:
                showFilter.setClass(getActivity(), RegularSettingActivity.class);
                startActivity(showFilter);
                break;
            case R.id.about_item:
                showFilter.setClass(getActivity(), AboutActivity.class);
                startActivity(showFilter);
                break;
        }
    }

    void showAddImageDialog() {
        // Two source options, then a cancel label and a title, in the Chinese text shown to the
        // user.
        String[] items = new String[]{"拍照", "从相册选择"};
        ListDialogFragment.createBuilder(getActivity(), getFragmentManager())
                .setItems(items)
                .setCancelButtonText("取消")
                .setTitle("添加图片")
                .show();
    }

    /**
     * Needs BaseApp.currentUser; without it, the user is told to log in again, LoginActivity is
     * started and the host activity is finished instead of posting.
     */
    void getData(String accountId) {
        UserBean currentUser = BaseApp.currentUser;
        RequestParams requestParams = new RequestParams();
        if(currentUser != null){
            requestParams.put("token", currentUser.getToken());
            requestParams.put("uid", currentUser.getId());
            requestParams.put("account_id", accountId);
            DefaultClient.post("statistic/statistics", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response", response.toString());
                    // Only a response accepted by ApiUtils.checkCusomCodeWithQuit is parsed;
                    // otherwise the six views keep their previous text.
                    if (ApiUtils.checkCusomCodeWithQuit(response, getActivity())) {
                        try {
                            // A missing "result" object throws JSONException before any view is
                            // touched; the catch below only prints it.
                            String s = response.getJSONObject("result").toString();
                            Gson gson = new Gson();
                            StatisticBean sb = gson.fromJson(s, StatisticBean.class);
                            // The four amounts go through ContentUtils.formatPrice with a ￥
                            // prefix; the two order counts are turned into text by appending an
                            // empty string.
                            wholeNo.setText("￥" + ContentUtils.formatPrice(sb.getTotal_income()));
                            availableNo.setText("￥" + ContentUtils.formatPrice(sb.getWithdraw_income()));
                            yesterdayNo.setText(sb.getOrder_yesterday() + "");
                            historyNo.setText(sb.getOrder_all() + "");
                            weekNo.setText("￥" + ContentUtils.formatPrice(sb.getOrder_week()));
                            monthNo.setText("￥" + ContentUtils.formatPrice(sb.getOrder_month()));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // A failed request is only logged, and the figures keep their old text.
                    Log.d("faile", responseString);
                }
            });
        } else {
            BaseApp.showSuperToast("请重新登陆");
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity mainActivity = getActivity();
        // Results other than RESULT_OK, such as a cancelled filter, leave the account, the title
        // and the figures unchanged.
        if (resultCode == mainActivity.RESULT_OK) {
            // Both extras must be present to switch accounts; if either is missing, the current
            // account is just reloaded.
            if (data != null && data.hasExtra("accountId") && data.hasExtra("accountName")) {
                Log.d("subaccount", data.getStringExtra("accountId"));
                // Requests the new account before recording it; both values are read from the same
                // intent, so this order does not change what is sent.
                getData(data.getStringExtra("accountId"));
                currentAccountId = data.getStringExtra("accountId");
                textViewTitle.setText(data.getStringExtra("accountName"));
            } else {
                getData(currentAccountId);
            }
        }
    }

    /**
     * A null or empty URL leaves the current image; otherwise Picasso shows the placeholder until
     * the image loads into mCivAvatar.
     */
    public void setAvatar(String avatarUrl) {
        if (avatarUrl != null && !avatarUrl.equals("")) {
            Picasso.with(BaseApp.getAppContext()).load(avatarUrl).
                    placeholder(R.drawable.figure_placeholder).into(mCivAvatar);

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
         * Receives the Uri passed to onButtonPressed.
         */
        public void onFragmentInteraction(Uri uri);
    }

}
