/*
 * Shows a swipe-refreshable, paged list of demands split over four tabs, and opens a detail screen
 * when a row is tapped. Choosing a tab clears the list and calls getDemands with that tab's type.
 * Its reply replaces demandBeans, sets the lastId paging cursor and shows or hides the load-more
 * footer, after which loadMoreDemands appends further pages keyed by lastId. Both post to the same
 * endpoint and drop replies that no longer match showType or lastId, so late answers for an
 * earlier tab or page are ignored. Results from the detail screen remove a demand or update its
 * favourite flag in place.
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
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.DemendInfoActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.adapter.MainListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.CustomerBean;
import com.norririx.walourseller.beans.DemandBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DisplayParams;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A simple {@link Fragment} subclass.
 * Activities that contain this fragment must implement the
 * {@link MainPageFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link MainPageFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class MainPageFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    /**
     * Set in onAttach and cleared in onDetach, so onButtonPressed forwards to the host only while
     * the fragment is attached.
     */
    private OnFragmentInteractionListener mListener;

    public MainPageFragment() {
        // Required empty public constructor
    }
    /**
     * Overrides without calling super and writes nothing, so no state from this fragment goes into
     * the saved bundle.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

    }
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MainPageFragment.
     */
    public static MainPageFragment newInstance(String param1, String param2) {
        MainPageFragment fragment = new MainPageFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // The arguments travel in the fragment's bundle and are read back in onCreate.
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onResume() {
        super.onResume();
        Log.d("mainPageFragment", "onResume");
        // onResume runs after onCreateView, so the badge views that updateIndicators touches
        // already exist here.
        updateIndicators();
        // Paired with onPageEnd in onPause so the analytics page span covers only the time the
        // list is in the foreground.
        MobclickAgent.onPageStart("DemandPage");

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DemandPage");
    }

    /**
     * Requires the host to be Main2Activity. It refreshes the activity's own unread indicator,
     * then shows each badge only while its BaseApp count is above zero: a count of 3 makes it
     * VISIBLE, and 0 makes it GONE.
     */
    public void updateIndicators(){

        ((Main2Activity)getActivity()).showUnreadIndicator();

        if (BaseApp.getUnreadDemandCount()>0){
            newDemandIndex.setVisibility(View.VISIBLE);
        }else {
            newDemandIndex.setVisibility(View.GONE);
        }
        if (BaseApp.getUnreadSameDemandCount()>0){
            newSameDemandIndex.setVisibility(View.VISIBLE);
        }else {
            newSameDemandIndex.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Built before onCreateView because the adapter made there wraps this same list object.
        // Later code clears and refills it rather than assigning a new list, which would cut it
        // off from the adapter.
        demandBeans = new ArrayList<DemandBean>();
    }

    View rootView;
    SwipeRefreshLayout swipeRefreshLayout;
    ListView mainList;
    ArrayList<DemandBean> demandBeans;
    MainListAdapter mainListAdapter;
    ImageView newDemandIndex,newSameDemandIndex;
    /**
     * Paging cursor. Empty means the first page; it is set from the server's last_id after a
     * non-empty page and sent as last_demand_id by loadMoreDemands.
     */
    String lastId="";
    Button loadMoreButton;
    /**
     * A server value of 1 shows the load-more footer; any other value hides it.
     */
    int has_more;
    /**
     * Selected tab, 0 to 3. It also filters getDemands replies, tags detail requests as
     * showType+100 and is sent to the detail screen.
     */
    int showType=0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached across view re-creation, so listeners, the adapter and the
        // first getDemands(0) are set up only on the first pass.
        if (rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_main_page, container, false);
            //设定顶部选项卡
            RadioGroup radioGroup= (RadioGroup) rootView.findViewById(R.id.mainlistTabs);
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Log.d("checkchange",checkedId+"");
                    // Clearing rows and lastId before the new request means a late load-more reply
                    // from the old tab carries a request_last_id that no longer equals lastId, so
                    // it is discarded.
                    demandBeans.clear();
                    mainListAdapter.notifyDataSetChanged();
                    lastId="";
                    hideLoadMoreButton();
                    switch (checkedId){
                        // showType is set before the request starts, so the reply's type can be
                        // checked against the tab that is now selected.
                        case R.id.radioButton1: showType = 0; getDemands(0); break;
                        case R.id.radioButton2: showType = 1; getDemands(1); break;
                        case R.id.radioButton3: showType = 2; getDemands(2); break;
                        case R.id.radioButton4: showType = 3; getDemands(3); break;
                    }

                    mainListAdapter.notifyDataSetChanged();
                    Log.d("tab", checkedId+"");
                }
            });
            newDemandIndex = (ImageView)rootView.findViewById(R.id.newDemandIndex2);
            newSameDemandIndex = (ImageView)rootView.findViewById(R.id.newDemandIndex3);
            // The badges are placed by left padding: with a 1080-pixel width and dip2px(35f)
            // giving 105, newDemandIndex gets 270-105=165 and newSameDemandIndex gets
            // 270*2-105=435, i.e. 35dp left of the quarter and half lines.
            int px = DisplayParams.getInstance(BaseApp.getAppContext()).dip2px(35f);

            newDemandIndex.setPadding(DisplayParams.getInstance(BaseApp.getAppContext()).screenWidth/4-px, 10, 0, 0);
            newSameDemandIndex.setPadding(DisplayParams.getInstance(BaseApp.getAppContext()).screenWidth/4*2 -px,10,0,0);

            mainList = (ListView) rootView.findViewById(R.id.listViewMain);
            //设定顶部选项卡完毕

            //顶部添加空view，防止上滑被标签挡住
            View voidHeader = new View(getActivity());
            // The empty header shifts every row's list position up by one, which the item click
            // listener and setSelectionAfterHeaderView account for.
            mainList.addHeaderView(voidHeader);
            //添加更多按钮
            loadMoreButton = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_button,null);
            loadMoreButton.setText("加载更多");
            // Stays hidden until a getDemands reply reports has_more of 1.
            hideLoadMoreButton();
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                        // Marks the button busy and unclickable; loadMoreDemands' callbacks
                        // restore it, except when a reply is dropped as stale.
                        disableLoadMoreButton();
                        loadMoreDemands();
                }
            });
            mainList.addFooterView(loadMoreButton);

            mainListAdapter = new MainListAdapter(demandBeans,getActivity());
            mainList.setAdapter(mainListAdapter);
            mainList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            mainList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // Maps the list position back to an index in demandBeans: position 3
                        // becomes index 2. A tap on the header, position 0, is left at 0 and so
                        // maps to the first demand.
                        if(position>0){
                            position = position-1;  //因为有一个顶部空view，要自减一下
                        }
                        DemandBean currentDemand = demandBeans.get(position);
                        String selectId = currentDemand.getId();
                        String customername = currentDemand.getCustomer().getNickname();
                        String price = ContentUtils.formatPrice(currentDemand.getPrice());
                        String product = currentDemand.getTitle();
                        String noticeString="";
                        // Picks the summary line by progress_type. For type 0, a completed deal
                        // wins; otherwise the appraisal count is used if feed_count is not the
                        // string "0", else the follower count. For example, is_dealed 0 with
                        // feed_count "0" and favourite_count "5" gives the five-followers text.
                        switch (currentDemand.getProgress_type()){
                            case 0:
                                if (currentDemand.getIs_dealed()==1){
                                    noticeString = "已有交易达成";
                                }else{
                                    if (!currentDemand.getFeed_count().equals("0")) {
                                        noticeString = "已经有" + currentDemand.getFeed_count()+"位同行鉴宝";
                                    } else {
                                        noticeString = "已经有" + currentDemand.getFavourite_count()+"位同行关注";
                                    }
                                }
                                break;
                            case 1: noticeString = "已经有" + currentDemand.getFavourite_count()+"位同行关注";break;
                            case 2: noticeString = "已经有" + currentDemand.getFeed_count()+"位同行鉴宝";break;
                            case 3: if (currentDemand.getIs_dealed()==0){
                                        noticeString ="尚未有交易达成";
                                    }else {
                                        noticeString = "已有交易达成";
                                    }
                                break;
                        }
                        String timeString = ContentUtils.formatTimestamp(currentDemand.getTime());
                        String avaterUrl = currentDemand.getCustomer().getAvatar_image();

                        Intent goDemendDetail = new Intent(getActivity(), DemendInfoActivity.class);
                        goDemendDetail.putExtra("id",selectId);
                        goDemendDetail.putExtra("customername",customername);
                        goDemendDetail.putExtra("price",price);
                        goDemendDetail.putExtra("product",product);


                        goDemendDetail.putExtra("time",timeString);
                        goDemendDetail.putExtra("avaterUrl",avaterUrl);
                        // showType is passed as a string, e.g. "2" for the third tab.
                        goDemendDetail.putExtra("showType",showType+"");
                        goDemendDetail.putExtra("is_favourite",currentDemand.getIs_favourite());

                        // Type "0" demands get the summary line; every other type gets the
                        // referenced product's image, title and id instead.
                        if(currentDemand.getType().equals("0")) {
                            //普通求购
                            goDemendDetail.putExtra("noticeString", noticeString);
                        }else {
                            //系统求购
                            goDemendDetail.putExtra("refImage",currentDemand.getRef_cover_image());
                            goDemendDetail.putExtra("refTitle",currentDemand.getRef_title());
                            goDemendDetail.putExtra("refId",currentDemand.getRef_product_id());
                        }

                        // The request code encodes the tab as 100 to 103, which onActivityResult
                        // uses to decide whether a returned id should be removed.
                        startActivityForResult(goDemendDetail,showType+100);
                }
            });
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                        // Pull-to-refresh reloads the first page of the current tab, replacing the
                        // list rather than appending to it.
                        getDemands(showType);
                }
            });
            swipeRefreshLayout.setColorScheme(R.color.app_blue_icon, R.color.app_red, R.color.app_yellow, R.color.app_grey_background);
            // The first load uses tab 0, matching showType's starting value.
            getDemands(0);
        }else {
            ((ViewGroup)rootView.getParent()).removeView(rootView);
        }

        // On reuse, the cached view was detached from its old parent just above, because Android
        // refuses to add a view that still has a parent.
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
            // The host must implement OnFragmentInteractionListener, or attaching fails with a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        Log.d("mainf", "attach");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }

    private void getDemands(final int type){
        // The spinner is turned on here and turned off by each callback below.
        swipeRefreshLayout.setRefreshing(true);
        UserBean currentUser = BaseApp.currentUser;

        RequestParams requestParams = new RequestParams();
        requestParams.put("token",currentUser.getToken());
        requestParams.put("uid",currentUser.getId());
        // An empty last_demand_id asks for the first page no matter what lastId holds.
        requestParams.put("last_demand_id","");
        requestParams.put("type",type);
        requestParams.put("version",2);
        DefaultClient.post("demand/demands",requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response",response.toString());
                // Stops the spinner before any checks, so it ends even when the reply is dropped
                // below.
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // A fragment that has left its activity (the device turned, the app left) shows
                // nothing.
                if (getActivity() == null) {
                    return;
                }
                // Parsing goes on only when ApiUtils.checkCusomCodeWithQuit returns true for this
                // reply and activity.
                if (ApiUtils.checkCusomCodeWithQuit(response, getActivity())){
                    try {
                        // This local type shadows the method parameter and comes from the reply.
                        // If the user moved from tab 0 to tab 2 before it arrived, type 0 differs
                        // from showType 2 and the reply is dropped, leaving the footer state
                        // untouched.
                        int type = Integer.parseInt(response.getJSONObject("result").getString("type"));
                        if (type != showType){  //必须过滤不是当前选项卡的数据，否则返回的数据覆盖后面选项卡的数据
                            return;
                        }
                        // Clearing happens only after the type check passes, so a dropped reply
                        // leaves the shown rows as they were.
                        demandBeans.clear();

                        has_more = response.getJSONObject("result").getInt("has_more");
                        if (has_more==1){
                            showLoadMoreButton();
                        }else {
                            hideLoadMoreButton();
                        }
                        JSONArray demands = response.getJSONObject("result").getJSONArray("demands");
                        Log.d("demandsCount",demands.length()+"");
                        Gson gson = new Gson();
                        for (int i=0;i<demands.length();i++){
                            DemandBean demandBean = gson.fromJson(demands.getJSONObject(i).toString(),DemandBean.class);
                            // The nested customer object is parsed as its own CustomerBean and
                            // attached, so each row has a customer for the click listener's
                            // nickname and avatar.
                            CustomerBean customerBean = gson.fromJson(demands.getJSONObject(i).getJSONObject("customer").toString(),CustomerBean.class);
                            demandBean.setCustomer(customerBean);
                            demandBeans.add(demandBean);
                        }
                        //获取到后更新已读标记
                        if(demandBeans.size()>0){
                            // lastId moves only when the page is non-empty; an empty page keeps
                            // the previous cursor.
                            lastId = response.getJSONObject("result").getString("last_id");
                            //更新消息化
                            if (type==0){
                                // 普通求购的更新
                                BaseApp.setLatestDemandId(demandBeans.get(0).getId());
                                BaseApp.setUnreadDemandCount(0);
                                ((Main2Activity)getActivity()).showUnreadIndicator();
                                updateIndicators();
                            } else if (type==3) {
                                //同款求购的更新
                                BaseApp.setLatestSameDemandId(demandBeans.get(0).getId());
                                BaseApp.setUnreadSameDemandCount(0);
                                ((Main2Activity)getActivity()).showUnreadIndicator();
                                updateIndicators();
                            }
                        }

                        mainListAdapter.notifyDataSetChanged();
                        // Scrolls to the first real row rather than to the empty header.
                        mainList.setSelectionAfterHeaderView();  //由于有空header，这里要设定位置
                    } catch (JSONException e) {
                        if(swipeRefreshLayout.isRefreshing()){
                            swipeRefreshLayout.setRefreshing(false);
                        }
                        e.printStackTrace();
                    }


                }
                // Runs when the custom-code check fails too, but not after the early returns
                // above.
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failure callbacks of getDemands only stop the spinner; the rows, cursor and
                // footer keep their previous state.
                Log.d("faile",responseString);
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getdemands","faile");
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getdemands","faile");
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                // A reply that is not a JSON object is not parsed; only the spinner is stopped.
                super.onSuccess(statusCode, headers, responseString);
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onCancel() {
                super.onCancel();
                // A cancelled request also ends the spinner so it does not keep spinning.
                Log.d("getdemands","cancel");
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
            }
        });
    }

    /**
     * Fetches the next page of the current tab after lastId and appends it. It does not start the
     * spinner, but its callbacks still stop one if a refresh is running.
     */
    void loadMoreDemands(){
        UserBean currentUser = BaseApp.currentUser;

        RequestParams requestParams = new RequestParams();
        requestParams.put("token",currentUser.getToken());
        requestParams.put("uid",currentUser.getId());
        // Sending the current cursor lets the server echo it back as request_last_id, which the
        // reply is checked against.
        requestParams.put("last_demand_id",lastId);
        requestParams.put("type",showType);
        requestParams.put("version",2);
        DefaultClient.post("demand/demands",requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response",response.toString());
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (ApiUtils.checkCusomCodeWithQuit(response,getActivity())){
                    try {
                        // Drops a reply whose cursor no longer matches. For example, if lastId was
                        // "57" when the request left but a tab switch reset it to "", the echoed
                        // "57" differs and the rows are not appended.
                        if (!response.getJSONObject("result").getString("request_last_id").equals(lastId)){
                            Log.d("getDemand","error");
                            return; //判断是否是当前列表的返回结果，不是的话直接抛弃，异步问题
                        }
                        has_more = response.getJSONObject("result").getInt("has_more");
                        if (has_more==1){
                            showLoadMoreButton();
                        }else {
                            hideLoadMoreButton();
                        }
                        JSONArray demands = response.getJSONObject("result").getJSONArray("demands");
                        Log.d("demandsCount",demands.length()+"");
                        Gson gson = new Gson();
                        for (int i=0;i<demands.length();i++){
                            DemandBean demandBean = gson.fromJson(demands.getJSONObject(i).toString(),DemandBean.class);
                            CustomerBean customerBean = gson.fromJson(demands.getJSONObject(i).getJSONObject("customer").toString(),CustomerBean.class);
                            demandBean.setCustomer(customerBean);
                            // Appends to the existing rows instead of clearing them, unlike
                            // getDemands.
                            demandBeans.add(demandBean);
                        }
                        if(demandBeans.size()>0){
                            // Advances the cursor so the next load-more starts after this page.
                            lastId = response.getJSONObject("result").getString("last_id");
                        }

                        mainListAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                }
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("faile",responseString);
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                // Each failure or cancel restores the button so the user can tap it again to
                // retry.
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getdemands","faile");
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getdemands","faile");
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("getdemands","cancel");
                if(swipeRefreshLayout.isRefreshing()){
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }
        });
    }
    void disableLoadMoreButton(){
        // Turns the footer into a non-clickable "loading" label while a page is in flight.
        loadMoreButton.setClickable(false);
        loadMoreButton.setText("加载中");
    }
    void enableLoadMoreButton(){
        loadMoreButton.setClickable(true);
        loadMoreButton.setText("加载更多");
    }
    void hideLoadMoreButton(){
        // GONE removes the footer's space from the list, not just its content.
        loadMoreButton.setVisibility(View.GONE);
    }
    void showLoadMoreButton(){
        // Only shows the footer; whether it can be clicked is set separately by enable and
        // disable.
        loadMoreButton.setVisibility(View.VISIBLE);
    }
    public void showUnreadMsgIndicator(){
        Log.d("msg", "show");

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1010 is outside this fragment's own 100 to 103 range and makes the host
        // Main2Activity call registReceiver.
        if (requestCode==1010){
            ((Main2Activity)getActivity()).registReceiver();
        }
        // With result 37003, the demand whose id came back is removed only for request codes 100
        // and 102, which are tabs 0 and 2. A detail screen opened from tab 1 or 3 leaves the list
        // unchanged.
        if (resultCode == 37003){
            switch (requestCode){
                case 100:
                    for (int i = 0;i<demandBeans.size();i++){
                        if (demandBeans.get(i).getId().equals(data.getStringExtra("id"))){
                            demandBeans.remove(i);
                            mainListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                case 102:
                    for (int i = 0;i<demandBeans.size();i++){
                        if (demandBeans.get(i).getId().equals(data.getStringExtra("id"))){
                            demandBeans.remove(i);
                            mainListAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
            }

        } else if (resultCode == 37004){
            // With result 37004, the matching demand's favourite flag is updated in place, with no
            // reload.
            for (int i = 0;i<demandBeans.size();i++){
                if (demandBeans.get(i).getId().equals(data.getStringExtra("id"))){
                    // favouriteStatus "1" sets the flag to 1, and any other value sets it to 0.
                    if (data.getStringExtra("favouriteStatus").equals("1")){

                        demandBeans.get(i).setIs_favourite(1);
                    }else {
                        demandBeans.get(i).setIs_favourite(0);
                    }
                    mainListAdapter.notifyDataSetChanged();
                }
            }
        }
    }
}
