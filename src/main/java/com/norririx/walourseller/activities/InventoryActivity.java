/*
 * Shows the signed-in seller's product inventory in a pinned-section list, loaded page by page
 * from the "product/products" endpoint, with swipe-to-refresh and a load-more footer. getInventory
 * is the one loader: an empty cursor reloads the first page and replaces the list, while lastId
 * asks for the page after the last loaded item. Results from the filter, add and detail screens
 * come back through onActivityResult by request code, and each one either reloads the list or
 * edits it in place. switchMode turns edit mode on and off in the adapter, which collects the ids
 * in toDeleteIds. Confirming the delete dialog calls removeInventorys, which posts the ids, then
 * leaves edit mode and reloads.
 */
package com.norririx.walourseller.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.InventoryListAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.CoverImageBean;
import com.norririx.walourseller.beans.InventoryBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.view.PinnedSectionListView;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.ListDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 库存
 */
public class InventoryActivity extends BaseFragmentActivity implements View.OnClickListener , ISimpleDialogListener {


    // intent extra keys for the initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";


    private String mParam1;
    private String mParam2;


    /**
     * Creates a new instance. The parameters are put into an intent
     * that is not passed on to the returned instance.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of InventoryActivity.
     */
    public static InventoryActivity newInstance(String param1, String param2) {
        InventoryActivity fragment = new InventoryActivity();
        Intent intent = new Intent();
        intent.putExtra(ARG_PARAM1,param1);
        intent.putExtra(ARG_PARAM2,param2);

        return fragment;
    }

    public InventoryActivity() {
    }
    /**
     * Changed only by switchMode, which also swaps the edit label, the add and delete buttons and
     * the adapter mode, so toggle it through that method.
     */
    boolean isEditMode = false; //当前是不是编辑模式
    ArrayList<InventoryBean> inventoryBeans;//存储库存信息的容器
    SwipeRefreshLayout swipeRefreshLayout;
    PinnedSectionListView inventoryListView;
    Button loadMoreButton;
    InventoryListAdapter inventoryListAdapter;
    /**
     * The server's has_more flag from the last parsed page; 1 shows the load-more footer and any
     * other value hides it.
     */
    int has_more;//再后面是否有更多的库存信息
    TextView moreTextView;
    ImageButton imageButtonBack;
    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so the analytics page start
        // and end always match.
        MobclickAgent.onPageStart("InventoryPage");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InventoryPage");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            mParam1 = getIntent().getStringExtra(ARG_PARAM1);
            mParam2 = getIntent().getStringExtra(ARG_PARAM2);
        }

        // Slide-in animation; onBackPressed plays the reverse pair when leaving.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        inventoryBeans = new ArrayList<InventoryBean>();
        filteredInventoryBeans = new ArrayList<InventoryBean>();

        // Inflate the layout
        if(rootView == null){
            rootView = View.inflate(this,R.layout.fragment_inventory,null);
            setContentView(rootView);
        }else{
            ((ViewGroup)rootView.getParent()).removeView(rootView);
            return ;
        }
        ImageView showButton = (ImageView)rootView.findViewById(R.id.imageView11);
        showButton.setOnClickListener(this);


        filterContainer = rootView.findViewById(R.id.filterContainer);
        textViewAdd = (TextView) rootView.findViewById(R.id.textViewRight);
        textViewAdd.setOnClickListener(this);

        imageButtonBack = (ImageButton) rootView.findViewById(R.id.imageButtonBack);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

        // This is the same view as textViewAdd, and setOnClickListener replaces the activity as
        // its listener, so a tap here opens the more dialog.
        moreTextView = (TextView) rootView.findViewById(R.id.textViewRight);
        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreDialog();
            }
        });

        inventoryListView = (PinnedSectionListView) rootView.findViewById(R.id.listViewInventory);
        // Inflated without a parent and hidden until a parsed page reports has_more == 1.
        loadMoreButton = (Button)LayoutInflater.from(this).inflate(R.layout.load_more_button,null);
        loadMoreButton.setText("加载更多");
        loadMoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabled first so repeated taps cannot start a second page request; a later
                // callback sets the label back and makes it clickable. lastId is the cursor for
                // the next page.
                disableLoadMoreButton();
                getInventory(lastId,currentMaterialId);
            }
        });

        hideLoadMoreButton();
        // The footer is added before setAdapter, which older ListView versions require.
        inventoryListView.addFooterView(loadMoreButton);
        inventoryListView.setFooterDividersEnabled(false);

        inventoryListAdapter = new InventoryListAdapter(inventoryBeans,this);
        // Holds the list returned by the adapter's getToDeleteId; the delete button and
        // removeInventorys read the ids to delete from it.
        toDeleteIds = inventoryListAdapter.getToDeleteId();
        inventoryListView.setAdapter(inventoryListAdapter);
        inventoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // only product rows (type 1) open the detail page
                if (inventoryListAdapter.itemType.get(position) == 1) {
                    TextView title = (TextView)view.findViewById(R.id.textView34);
                    TextView price = (TextView)view.findViewById(R.id.textView23);
                    ImageView cover = (ImageView)view.findViewById(R.id.imageView7);
                    // The cover's tag holds the image string and the row view's tag holds the
                    // product id; both go to the detail page with the visible title and price.
                    String image = (String) cover.getTag();
                    Intent goInventoryDetail = new Intent(InventoryActivity.this, InventoryDetailActivity.class);
                    goInventoryDetail.putExtra("id",view.getTag().toString());
                    goInventoryDetail.putExtra("name",title.getText().toString());
                    goInventoryDetail.putExtra("price",price.getText().toString());
                    goInventoryDetail.putExtra("icon",image);

                    // Request code 2: on RESULT_OK onActivityResult reloads the first page, and on
                    // result code 37003 it removes the product locally.
                    startActivityForResult(goInventoryDetail, 2);

                }



            }
        });

        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeContainer);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // An empty cursor means the first page, so the success handler clears the list
                // before adding; the current material filter is kept.
                getInventory("", currentMaterialId);
            }
        });
        // The refresh spinner cycles through these color resources.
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
        // Initial load: the first page across all materials.
        getInventory("","");
    }

    View filterContainer;
    TextView edit;
    TextView filter;
    TextView textDelete;
    View rootView;
    TextView textViewAdd;

    /**
     * Greys the delete label, which is looked up by id each call and is the same view as
     * textDelete.
     */
    public void hideInventoryDeleteTextView(){
        TextView textView = (TextView) findViewById(R.id.textViewDelete);
        textView.setTextColor(getResources().getColor(R.color.app_grey_text));
    }

    /**
     * Turns the delete label blue, the same color as an active button.
     */
    public void showInventoryDeleteTextView(){
        TextView textView = (TextView) findViewById(R.id.textViewDelete);
        textView.setTextColor(getResources().getColor(R.color.app_blue_icon));
    }

    public void onClick(View v) {
        Intent intent;
        switch(v.getId()){
            // The filter icon and the filter label both open FilterActivity with request code 0;
            // its result returns the chosen material id under "id".
            case R.id.imageView11:
                 intent = new Intent(this, FilterActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.textViewFilter:
                 intent = new Intent(this, FilterActivity.class);
                startActivityForResult(intent, 0);
                break;
            case R.id.textViewEdit:
                switchMode();

                break;
            case R.id.textViewRight:
                 intent = new Intent(this, AddInventoryActivity.class);
                startActivityForResult(intent, 1);
                break;
            case R.id.textViewDelete:
                // With nothing selected no dialog opens; the dialog's positive button reaches
                // removeInventorys through onPositiveButtonClicked.
                if (toDeleteIds.size() == 0) {
                    break;
                }
                SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                        .setPositiveButtonText("确认删除")
                        .setNegativeButtonText("取消")
                        .setTitle("删除库存")
                        .show();
                break;
        }
    }
    /**
     * The item index of the chosen row reaches onListItemSelected: 0 enters edit mode and 1 opens
     * the add screen.
     */
    void showMoreDialog(){
        ListDialogFragment.createBuilder(InventoryActivity.this, getSupportFragmentManager())
                .setItems(new String[]{"编辑库存", "新增库存"})
                .setCancelButtonText("取消")
                .setTitle("更多")
                .show();
    }

    @Override
    public void onListItemSelected(String text, int index) {
        switch (index){
            case 0:
                // Hides the more and back buttons before entering edit mode; switchMode shows them
                // again when it leaves edit mode.
                topButtonVisibility(View.GONE);
                switchMode();
                break;
            case 1:
                Intent intent = new Intent(this, AddInventoryActivity.class);
                startActivityForResult(intent, 1);
                break;
        }
    }
    public void topButtonVisibility(int visibility){
        moreTextView.setVisibility(visibility);
        imageButtonBack.setVisibility(visibility);
    }




    ProgressDialog progressDialog;
    /**
     * Id of the last item in inventoryBeans after each parsed page, sent as last_product_id to
     * fetch the following page.
     */
    String lastId = "";
    /**
     *  标记当前的查看的是哪种材质的库存，
     *  如果为“”,则查看的是所有材质的库存
     */
    String currentMaterialId = "";
    ArrayList<InventoryBean> filteredInventoryBeans;
    /**
     * Posts token, uid, the paging cursor and the material filter. An empty lastInventoryId
     * replaces the list with the first page; a non-empty one appends the next page.
     */
    void getInventory(
            final String lastInventoryId,
            final String materialId) {
        swipeRefreshLayout.setRefreshing(true);

        // Assumes BaseApp.currentUser is set; its token and id go with every request.
        final UserBean currentUser = BaseApp.currentUser;
        RequestParams params = new RequestParams();
        params.put("token", currentUser.getToken());
        params.put("uid", currentUser.getId());
        params.put("last_product_id", lastInventoryId);
        params.put("material_id", materialId);
        DefaultClient.post("product/products", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers,
                                  JSONObject response) {
                Log.d("response", response.toString());
                // The spinner stops first so it also clears on the early returns below.
                if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                // If the response's custom code check fails, the list stays untouched and only the
                // load-more button is enabled again.
                if (!ApiUtils.checkCusomCodeWithQuit(response, InventoryActivity.this)) {
                    enableLoadMoreButton();
                    return;
                }



                try {
                    // A follow-up page must echo the cursor that is current now. For example, a
                    // load-more sends "105", then a refresh finishes and moves lastId to "120";
                    // the late reply echoing "105" no longer matches and is dropped, so pages are
                    // not appended out of order.
                    if (lastInventoryId.equals("")) {
                        inventoryBeans.clear();

                    } else if (!response.getJSONObject("result").getString("last_product_id").equals(lastId)) {
                        Log.d("getInventory", "wrongResponse");
                        return;
                    }
                    // The filter and its label change only after a valid response, so a failed
                    // filter request keeps the previous filter.
                    currentMaterialId = materialId;
                    if (materialId.equals("")) {
                        filter.setText("全部库存");
                    } else {
                        // The label is the material name from MATERIAL_MAP, keyed by material id.
                        filter.setText(BaseApp.MATERIAL_MAP.get(materialId));
                    }


                    JSONArray products = response.getJSONObject("result").getJSONArray("products");

                    Gson gson = new Gson();
                    for(int i = 0;i < products.length();i++){
                        InventoryBean inventoryBean = gson.fromJson(products.getJSONObject(i).toString(), InventoryBean.class);
                        // The nested cover_image object is parsed on its own and set on the bean
                        // explicitly.
                        CoverImageBean coverImageBean = gson.fromJson(products.getJSONObject(i).getJSONObject("cover_image").toString(), CoverImageBean.class);
                        inventoryBean.setCover_image(coverImageBean);
                        inventoryBeans.add(inventoryBean);

                    }

                    inventoryListAdapter.notifyDataSetChanged();
                    // A missing has_more key throws JSONException, which the catch below handles,
                    // and execution still reaches enableLoadMoreButton.
                    has_more = response.getJSONObject("result").getInt("has_more");
                    if (has_more == 1) {
                        showLoadMoreButton();

                    } else {
                        hideLoadMoreButton();
                    }
                    // The cursor moves only when the list has items; an empty result keeps the
                    // previous lastId.
                    if (inventoryBeans.size() > 0) {
                        lastId = inventoryBeans.get(inventoryBeans.size() - 1).getId();
                    }
                    Log.d("count",inventoryBeans.size()+"");
                } catch (JSONException e) {
                    e.printStackTrace();
                    if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);
                }
                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("faile", responseString);
                if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);


                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getInventory", "faile");
                if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                enableLoadMoreButton();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                Log.d("getInventory", "faile");

                if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                enableLoadMoreButton();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("getInventory", "faile");
                if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                enableLoadMoreButton();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("getInventory", "cancel");
                if(swipeRefreshLayout.isRefreshing()) swipeRefreshLayout.setRefreshing(false);

                enableLoadMoreButton();
            }

        });
    }

    ArrayList<String> toDeleteIds;
    /**
     * Joins the selected ids with commas, for example ["12","15","20"] gives "12,15,20" once the
     * trailing comma is removed. It needs at least one id: with an empty list deleteCharAt(-1)
     * would throw, which is why onClick opens the dialog only when ids are selected.
     */
    public void removeInventorys() {
        Log.d("remove","remove");
        // A modal progress dialog; each callback below dismisses it.
        progressDialog = ProgressDialog.show(this,"删除中","请稍等",true);
        StringBuilder id_string = new StringBuilder();
        for(String id : toDeleteIds){
           id_string.append(id+",");
        }
        id_string.deleteCharAt(id_string.length() - 1);

        final UserBean currentUser = BaseApp.currentUser;
        RequestParams params = new RequestParams();
        params.put("token", currentUser.getToken());
        params.put("uid", currentUser.getId());

        params.put("ids", id_string.toString());
        DefaultClient.post("product/delete_product", params, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode,
                                  Header[] headers,
                                  JSONObject response) {
                Log.d("response", response.toString());
                progressDialog.dismiss();
                if (!ApiUtils.checkCusomCodeWithQuit(response, InventoryActivity.this)) {
                    return;
                }
                showToast("删除成功");
                // Delete is only visible in edit mode, so switchMode here leaves edit mode and
                // clears the selections, and then the first page reloads with the current filter.
                switchMode();
                getInventory("", currentMaterialId);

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
     * Request code 0 (filter) reloads the first page for the chosen material, 1 (add) inserts the
     * new product locally, and 2 (detail) reloads the list.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 0:

                    // An empty id from the filter screen means all materials, the same as the
                    // initial load.
                    String material_id = data.getStringExtra("id");
                    getInventory("", material_id);
                    break;
                case 1:

                    String id = data.getStringExtra("id");
                    Log.d("id", id);
                    // Builds the new product from the add screen's extras, so it shows without
                    // another server request.
                    InventoryBean inventoryBean = new InventoryBean();
                    inventoryBean.setTitle(data.getStringExtra("title"));
                    inventoryBean.setReference_price(data.getStringExtra("price"));
                    inventoryBean.setMaterial_id(data.getStringExtra("material_id"));
                    CoverImageBean coverImageBean = new CoverImageBean();
                    coverImageBean.setImage(data.getStringExtra("image"));
                    inventoryBean.setCover_image(coverImageBean);
                    inventoryBean.setTime(data.getStringExtra("time"));
                    inventoryBean.setId(id);
                    // Inserted at the top; lastId is unchanged because it tracks the last item,
                    // not the first.
                    inventoryBeans.add(0, inventoryBean);
                    inventoryListAdapter.notifyDataSetChanged();

                    break;
                case 2:
                    getInventory("", currentMaterialId);
                    break;

            }
        }else if(resultCode == 37003){
            // the detail page deleted this product
            String productId = data.getStringExtra("id");
            Log.d("productId",productId);
            for(int i = 0;i < inventoryBeans.size();i++){
                if(inventoryBeans.get(i).getId().equals(productId)){
                    inventoryBeans.remove(i);

                    Log.d("deletedIndex",i+"");

                }
            }
            inventoryListAdapter.notifyDataSetChanged();


        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }

    /**
     * Marks a page request as in progress; enableLoadMoreButton undoes it from the request
     * callbacks.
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
     * Hiding only changes visibility; the footer stays attached to the list.
     */
    void hideLoadMoreButton() {
        loadMoreButton.setVisibility(View.GONE);
    }

    void showLoadMoreButton() {
        loadMoreButton.setVisibility(View.VISIBLE);
    }


    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Only one confirmation dialog is shown here, so requestCode is not checked.
        removeInventorys();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {

    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Toggles edit mode. Entering shows the delete label in grey until showInventoryDeleteTextView
     * turns it blue and hides add; leaving restores add and the top buttons.
     */
    void switchMode() {

        if (isEditMode) {
            edit.setText("编辑");
            inventoryListAdapter.setEditMode(false);
            isEditMode = false;
            textViewAdd.setVisibility(View.VISIBLE);
            textDelete.setVisibility(View.GONE);
            topButtonVisibility(View.VISIBLE);

        } else {
            edit.setText("取消");
            inventoryListAdapter.setEditMode(true);
            isEditMode = true;
            textViewAdd.setVisibility(View.GONE);
            textDelete.setVisibility(View.VISIBLE);
            textDelete.setTextColor(getResources().getColor(R.color.app_grey_text));
        }


        // Selections are cleared in both directions, so ids picked in one edit session never carry
        // into the next.
        toDeleteIds.clear();
        inventoryListAdapter.getToDeleteId().clear();
        inventoryListAdapter.notifyDataSetChanged();

    }
}
