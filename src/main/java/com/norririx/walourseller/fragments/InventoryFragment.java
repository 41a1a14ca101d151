/*
 * Loads a paged product list from the "product/products" endpoint into a pinned-section list,
 * optionally filtered by a material id. getInventory is the single loader. An empty last id clears
 * the list and loads from the top, a non-empty one appends the next page, and each reply decides
 * whether the load-more footer shows. Swipe-to-refresh, the footer, the filter screen and the
 * detail screen all call into it, while lastId and currentMaterialId carry paging and filter state
 * between calls. An edit mode toggled by switchMode lets rows be marked, and removeInventorys
 * posts the marked ids and reloads.
 */
package com.norririx.walourseller.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norririx.walourseller.R;
import com.norririx.walourseller.activities.AddInventoryActivity;
import com.norririx.walourseller.activities.FilterActivity;
import com.norririx.walourseller.activities.InventoryDetailActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.adapter.InventoryListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.CoverImageBean;
import com.norririx.walourseller.beans.InventoryBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.view.PinnedSectionListView;

import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so one onClick dispatches the header buttons by view id.
 */
public class InventoryFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;
    PinnedSectionListView inventoryListView;
    /**
     * Handed to the adapter in onCreateView and then changed only in place (cleared, appended,
     * inserted into, removed from), each time followed by notifyDataSetChanged, so it must not be
     * swapped for a new list.
     */
    ArrayList<InventoryBean> inventoryBeans;
    ArrayList<InventoryBean> filteredInventoryBeans;
    InventoryListAdapter inventoryListAdapter;
    SwipeRefreshLayout swipeRefreshLayout;
    TextView edit;
    TextView filter;
    /**
     * Taken from the adapter in onCreateView. The delete button checks its size, removeInventorys
     * joins it, and switchMode clears it.
     */
    ArrayList<String> toDeleteIds;
    TextView textDelete;
    boolean isEditMode = false;
    /**
     * Id of the last loaded product, or "" before any load. It is sent as the cursor for the next
     * page and compared with each later-page reply to drop stale ones.
     */
    String lastId = "";
    View filterContainer;
    Button loadMoreButton;
    /**
     * Set from each accepted reply. A value of 1 shows the load-more footer, and any other value
     * hides it.
     */
    int has_more;
    TextView textViewAdd;
    View rootView;
    ProgressDialog progressDialog;
    /**
     * Material filter of the last accepted reply, with "" meaning no filter. Refresh, load-more,
     * post-delete reload and the detail-return reload all reuse it.
     */
    String currentMaterialId = "";

    /**
     * Parameters go into the arguments bundle so onCreate can read them back after the system
     * recreates the fragment through the empty constructor.
     */
    public static InventoryFragment newInstance(String param1, String param2) {
        InventoryFragment fragment = new InventoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        //友盟接口
        MobclickAgent.onPageStart("InventoryPage"); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        //友盟接口
        MobclickAgent.onPageEnd("InventoryPage");
    }

    public InventoryFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // Created here rather than in onCreateView because the adapter built there binds to
        // inventoryBeans.
        inventoryBeans = new ArrayList<>();
        filteredInventoryBeans = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept for the fragment's lifetime. Returning to the tab reuses the
        // list, adapter and loaded pages, and the initial load at the end of this block runs only
        // once per instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_inventory, container, false);
            // The layout is shared with InventoryActivity; the tab is a top-level screen, no back.
            rootView.findViewById(R.id.imageButtonBack).setVisibility(View.GONE);
            ImageView showButton = (ImageView) rootView.findViewById(R.id.imageView11);
            showButton.setOnClickListener(this);
            filterContainer = rootView.findViewById(R.id.filterContainer);
            textViewAdd = (TextView) rootView.findViewById(R.id.textViewRight);
            textViewAdd.setOnClickListener(this);
            inventoryListView = (PinnedSectionListView) rootView.findViewById(R.id.listViewInventory);
            // Inflated without a parent because addFooterView below attaches it to the list.
            loadMoreButton = (Button) LayoutInflater.from(getActivity()).inflate(R.layout.load_more_button, null);
            loadMoreButton.setText("加载更多");
            loadMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling first stops repeated taps from firing overlapping page requests.
                    // Every callback in getInventory enables it again.
                    disableLoadMoreButton();
                    getInventory(lastId, currentMaterialId);
                }
            });
            // Stays hidden until a reply reports has_more equal to 1.
            hideLoadMoreButton();
            // The footer is added before setAdapter because on older Android versions a ListView
            // rejects footers added after its adapter is set.
            inventoryListView.addFooterView(loadMoreButton);
            inventoryListView.setFooterDividersEnabled(false);
            inventoryListAdapter = new InventoryListAdapter(inventoryBeans, getActivity());
            // The delete button and removeInventorys read the user's selections through this
            // reference.
            toDeleteIds = inventoryListAdapter.getToDeleteId();
            inventoryListView.setAdapter(inventoryListAdapter);
            inventoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Only positions whose adapter type is 1 open the detail screen; clicks on
                    // other positions do nothing.
                    if (inventoryListAdapter.itemType.get(i) == 1) {
                        TextView name = (TextView) view.findViewById(R.id.textView34);
                        TextView price = (TextView) view.findViewById(R.id.textView23);
                        ImageView icon = (ImageView) view.findViewById(R.id.imageView7);
                        // Id, name, price and image url are read back from the clicked row's views
                        // and tags instead of from inventoryBeans. Request code 2 makes an OK
                        // result reload the first page under the current filter.
                        String iconUrl = (String) icon.getTag();
                        Intent goInventoryDetail = new Intent(getActivity(), InventoryDetailActivity.class);
                        goInventoryDetail.putExtra("id", view.getTag().toString());
                        goInventoryDetail.putExtra("name", name.getText().toString());
                        goInventoryDetail.putExtra("price", price.getText().toString());
                        goInventoryDetail.putExtra("icon", iconUrl);
                        startActivityForResult(goInventoryDetail, 2);
                    }
                }
            });
            swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Restarts paging from the first page but keeps the current material filter.
                    getInventory("", currentMaterialId);
                }
            });

            swipeRefreshLayout.setColorScheme(R.color.app_blue_icon,
                    R.color.app_red,
                    R.color.app_yellow,
                    R.color.app_grey_background);
            edit = (TextView) rootView.findViewById(R.id.textViewEdit);
            filter = (TextView) rootView.findViewById(R.id.textViewFilter);
            textDelete = (TextView) rootView.findViewById(R.id.textViewDelete);
            textDelete.setOnClickListener(this);
            filter.setOnClickListener(this);
            edit.setOnClickListener(this);
            // First load: first page, no material filter.
            getInventory("", "");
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
            // The host activity must implement the listener, or attaching fails with a
            // ClassCastException naming the activity.
            mListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so onButtonPressed forwards nothing once the fragment is detached.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewEdit:
                switchMode();
                break;
            case R.id.textViewDelete:
                // With no rows marked, no confirmation dialog appears.
                if(toDeleteIds.size()==0)
                    return;
                SimpleDialogFragment.createBuilder(getActivity(), getFragmentManager()).setPositiveButtonText("确认删除").setNegativeButtonText("取消").setTitle("删除库存").show();

                break;
            // The icon and the filter label open the same filter screen with request code 0. An OK
            // result there triggers a filtered first-page reload.
            case R.id.imageView11:
                Intent openFilter2 = new Intent(getActivity(), FilterActivity.class);
                startActivityForResult(openFilter2, 0);
                break;
            case R.id.textViewFilter:
                Intent openFilter = new Intent(getActivity(), FilterActivity.class);
                startActivityForResult(openFilter, 0);
                break;

            case R.id.textViewRight:
                Intent goAddInventory = new Intent(getActivity(), AddInventoryActivity.class);
                // Request code 1: an OK result inserts the new product at the top of the list
                // locally, without a reload.
                startActivityForResult(goAddInventory, 1);
                break;

        }
    }

    /**
     * 获取库存数据
     */
    void getInventory(final String lastInventoryId, final String materialId) {
        // The refresh spinner shows for every load, load-more included, and each callback below
        // turns it off.
        swipeRefreshLayout.setRefreshing(true);
        final UserBean currentUser = BaseApp.currentUser;
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", currentUser.getToken());
        requestParams.put("uid", currentUser.getId());
        // An empty string asks for the first page. Otherwise the server continues after this
        // product id.
        requestParams.put("last_product_id", lastInventoryId);
        requestParams.put("material_id", materialId);
        DefaultClient.post("product/products", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                if (ApiUtils.checkCusomCodeWithQuit(response, getActivity())) {
                    try {
                        // A first-page reply replaces the whole list. A later page is kept only if
                        // its echoed last_product_id still equals lastId. For example, if a page
                        // after id "30" is pending when a refresh moves lastId elsewhere, the late
                        // reply echoing "30" is dropped instead of being appended after unrelated
                        // rows.
                        if (lastInventoryId.equals("")) {
                            inventoryBeans.clear();
                        } else if (!response.getJSONObject("result").getString("last_product_id").equals(lastId)) {
                            Log.d("getInventory", "wrongResponse");
                            return;
                        }
                        // The filter and its label are committed only after a reply is accepted,
                        // so a failed filtered request leaves the previous filter on screen.
                        currentMaterialId = materialId;
                        if (materialId.equals("")) {
                            filter.setText("全部库存");
                        } else {
                            filter.setText(BaseApp.MATERIAL_MAP.get(materialId));
                        }

                        JSONArray products = response.getJSONObject("result").getJSONArray("products");
                        Gson gson = new Gson();
                        for (int i = 0; i < products.length(); i++) {
                            InventoryBean inventoryBean = gson.fromJson(products.getJSONObject(i).toString(), InventoryBean.class);
                            // Each product must carry a "cover_image" object, which is parsed
                            // separately and set on the bean. If it is absent, the JSONException
                            // ends the loop and the catch below runs, which skips the adapter
                            // notification and the has_more and lastId updates.
                            CoverImageBean coverImageBean = gson.fromJson(products.getJSONObject(i).getJSONObject("cover_image").toString(), CoverImageBean.class);
                            inventoryBean.setCover_image(coverImageBean);
                            inventoryBeans.add(inventoryBean);
                        }
                        inventoryListAdapter.notifyDataSetChanged();
                        has_more = response.getJSONObject("result").getInt("has_more");
                        if (has_more == 1) {
                            showLoadMoreButton();
                        } else {
                            hideLoadMoreButton();
                        }
                        // The final row's id becomes the cursor for the next load-more. An empty
                        // list leaves lastId at its previous value.
                        if (inventoryBeans.size() > 0)
                            lastId = inventoryBeans.get(inventoryBeans.size() - 1).getId();
                        Log.d("count", inventoryBeans.size() + "");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }
                }
                // This runs after every JSON success, including replies rejected by the custom
                // code check or dropped as stale. That way the button never stays stuck on its
                // loading text. The failure callbacks re-enable it too.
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
                Log.d("getInventory", "faile");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getInventory", "faile");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("getInventory", "faile");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("getInventory", "cancel");
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }
        });
    }

    /**
     * Sends every selected id in one "ids" parameter behind a progress dialog that each callback
     * dismisses. An accepted reply leaves edit mode, which clears the selections, and reloads the
     * first page under the current filter.
     */
    public void removeInventorys() {
        final UserBean currentUser;
        Log.d("remove", "remove");
        progressDialog = ProgressDialog.show(getActivity(), "删除中", "请稍等", true);
        StringBuilder sb = new StringBuilder();
        for (String id : toDeleteIds) {
            sb.append(id + ",");
        }
        // Drops the trailing comma, so ids "12" and "15" become "12,15". The selection must be
        // non-empty here, since deleteCharAt(-1) on an empty builder throws.
        sb.deleteCharAt(sb.length() - 1);
        currentUser = BaseApp.currentUser;
        RequestParams requestParams = new RequestParams();
        requestParams.put("token", currentUser.getToken());
        requestParams.put("uid", currentUser.getId());
        requestParams.put("ids", sb.toString());
        DefaultClient.post("product/delete_product", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                progressDialog.dismiss();
                if (ApiUtils.checkCusomCodeWithQuit(response, getActivity())) {
                    ((Main2Activity) getActivity()).showToast("删除成功");
                    switchMode();
                    getInventory("", currentMaterialId);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("faile", responseString);
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getFlash", "faile");
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getFlash", "faile");
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("getFlash", "faile");
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("getFlash", "cancel");
                progressDialog.dismiss();
            }
        });

    }

    /**
     * Assigned in onAttach and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;

    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes 0, 1 and 2 come from the filter, add and detail screens respectively. Only
        // an OK result acts on them.
        if (resultCode == getActivity().RESULT_OK) {
            switch (requestCode) {
                case 0:
                    // The filter screen returns the chosen material id as "id". The list reloads
                    // from the first page with that filter.
                    String material_id = data.getStringExtra("id");
                    getInventory("", material_id);
                    break;
                case 1:
                    // The new product is built from the returned extras and placed at index 0.
                    // lastId is left alone because it tracks the tail of the list, not the head.
                    String id = data.getStringExtra("id");
                    Log.d("id", id);
                    InventoryBean addedInventory = new InventoryBean();
                    addedInventory.setTitle(data.getStringExtra("title"));
                    addedInventory.setReference_price(data.getStringExtra("price"));
                    addedInventory.setMaterial_id(data.getStringExtra("material_id"));
                    CoverImageBean coverImageBean = new CoverImageBean();
                    coverImageBean.setImage(data.getStringExtra("image"));
                    addedInventory.setCover_image(coverImageBean);
                    addedInventory.setTime(data.getStringExtra("time"));
                    addedInventory.setId(id);
                    inventoryBeans.add(0, addedInventory);
                    inventoryListAdapter.notifyDataSetChanged();
                    break;
                case 2:
                    getInventory("", currentMaterialId);
                    break;
                default:
                    break;
            }
        } else if (resultCode == 37003) {
            String productId = data.getStringExtra("id");
            Log.d("productId", productId);
            for (int i = 0; i < inventoryBeans.size(); i++) {
                if (inventoryBeans.get(i).getId().equals(productId)) {
                    inventoryBeans.remove(i);
                    Log.d("deletedIndex", i + "");

                }
            }
            inventoryListAdapter.notifyDataSetChanged();

        }
    }

    /**
     * Every callback of getInventory calls enableLoadMoreButton to undo this.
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
     * Hiding and showing change only visibility. Clickability is handled separately by the enable
     * and disable pair.
     */
    void hideLoadMoreButton() {
        loadMoreButton.setVisibility(View.GONE);
    }

    void showLoadMoreButton() {
        loadMoreButton.setVisibility(View.VISIBLE);
    }

    /**
     * Toggles edit mode. In edit mode the add button gives way to a grey delete button and the
     * adapter shows its edit state. Both directions clear the selections and redraw, so marks
     * never carry over between modes. It is called from the edit label and after a successful
     * delete.
     */
    void switchMode() {
        if (isEditMode) {
            edit.setText("编辑");
            inventoryListAdapter.setEditMode(false);
            isEditMode = false;
            textViewAdd.setVisibility(View.VISIBLE);
            textDelete.setVisibility(View.GONE);
        } else {
            edit.setText("取消");
            inventoryListAdapter.setEditMode(true);
            isEditMode = true;
            textViewAdd.setVisibility(View.GONE);
            textDelete.setVisibility(View.VISIBLE);
            textDelete.setTextColor(getResources().getColor(R.color.app_grey_text));
        }
        toDeleteIds.clear();
        inventoryListAdapter.getToDeleteId().clear();
        inventoryListAdapter.notifyDataSetChanged();
    }

    /**
     * This interface must be implemented by activities that contain this fragment to allow an
     * interaction in this fragment to be communicated to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onFragmentInteraction(Uri uri);
    }
}
