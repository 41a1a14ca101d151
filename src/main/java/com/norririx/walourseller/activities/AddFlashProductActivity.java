/*
 * Lets the seller create a flash product, or edit one when the intent carries an inventoryId, with
 * pictures, material, tags, description, price and amount. Each picked picture is compressed by a
 * CompressFileTask and uploaded as soon as it is compressed. The returned id is stored in
 * successIds under the picture's index in uploadPaths. The product is posted to the server either
 * from the save click, when every picked picture has already uploaded, or from the upload callback
 * that completes the set after save was pressed; isSubmitting and hasFailedFile carry that
 * hand-off between the two. In edit mode the form is filled from the server first, and its texts
 * are snapshotted so that only changed fields are resent.
 */
package com.norririx.walourseller.activities;

import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.CoverImageBean;
import com.norririx.walourseller.beans.InventoryBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.fragments.MaterialPickDialogFragment;
import com.norririx.walourseller.fragments.TagPickDialogFragment;
import com.norririx.walourseller.multichoiceimage.Action;
import com.norririx.walourseller.utils.AmountTextWatcher;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DisplayParams;
import com.norririx.walourseller.utils.FileUtil;
import com.norririx.walourseller.utils.PriceTextWatcher;

import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.TreeMap;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFlashProductActivity extends BaseFragmentActivity implements
        MaterialPickDialogFragment.OnItemSelectedListener, TagPickDialogFragment.OnItemSelectedListener {

    ImageView addImage;
    LinearLayout imgContainer;
    /**
     * Source paths from the most recent multi-picture intent; each entry is also appended to
     * beforeCompressPaths.
     */
    String[] paths;
    /**
     * Every picked source path, added before its compression starts, so its size is the number of
     * uploads a submission must wait for.
     */
    ArrayList<String> beforeCompressPaths;
    EditText nameEdit,materialEdit,tagEdit,describeEdit,priceEdit,amountEdit;
    Uri cameraUri;
    /**
     * Compressed file paths in the order their compression tasks finished; a path's index here is
     * its key in successIds and the argument to uploadFile.
     */
    ArrayList<String> uploadPaths;
    // Each uploaded id under its picture's place in uploadPaths.
    TreeMap<Integer, String> successIds;
    /**
     * Image ids sent on an edit: the existing ids in server order, with the new upload ids
     * appended when saving.
     */
    ArrayList<String> imgIds;
    /**
     * Set by save while uploads are still running, so the upload that completes the set submits
     * the product.
     */
    boolean isSubmitting=false;
    /**
     * Set by failed or refused uploads; the next save clears it and uploads every compressed file
     * again.
     */
    boolean hasFailedFile=false;
    ProgressDialog progressDialog;
    /**
     * Picker positions of the chosen material, -1 meaning none; the tag dialog refuses to open
     * while the parent is -1.
     */
    int materialParentId=-1;
    int materialChildId=-1;
    /**
     * Server ids sent as "material" and "tags"; tags are comma-joined.
     */
    String selectMaterialId;
    String selectTagsIds;
    /**
     * Empty means a new product; otherwise it is the product being edited, sent as product_id.
     */
    String inventoryId="";
    /**
     * Form texts captured right after the edit data loads; save compares against them to send only
     * changed fields.
     */
    String oriName,oriMaterial,oriTag,oriDescribe,oriPrice;
    int oriImagesSize=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_flash_product);
        overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
        //set keyboard
        this.setAllSoftKeyBoard(findViewById(R.id.wholeContainer));
        //view
        addImage=(ImageView)findViewById(R.id.imageViewAddImage);
        addImage.setOnClickListener(this);
        imgContainer=(LinearLayout)findViewById(R.id.imgContainer);
        TextView textViewSave=(TextView)findViewById(R.id.textViewSave);
        textViewSave.setOnClickListener(this);
        nameEdit=(EditText)findViewById(R.id.editText);
        materialEdit=(EditText)findViewById(R.id.editText2);
        materialEdit.setOnClickListener(this);
        tagEdit=(EditText)findViewById(R.id.editText4);
        tagEdit.setOnClickListener(this);
        describeEdit=(EditText)findViewById(R.id.editText6);
        amountEdit=(EditText)findViewById(R.id.editText7);
        amountEdit.addTextChangedListener(new AmountTextWatcher());
        priceEdit=(EditText)findViewById(R.id.editText5);
        priceEdit.addTextChangedListener(new PriceTextWatcher());
        //variable initialization
        uploadPaths=new ArrayList<>();
        successIds=new TreeMap<>();
        beforeCompressPaths=new ArrayList<>();
        imgIds=new ArrayList<>();
        // Not shown before save; an upload that fails earlier still finds a dialog to close.
        progressDialog=new ProgressDialog(this);
        //get inventory id or image paths from intent
        Intent data=getIntent();
        // Only one source is used: an existing product to edit, a single picture path, or an array
        // of picture paths.
        if(data.hasExtra("inventoryId")){
            Log.d("inventoryId",data.getStringExtra("inventoryId"));
            inventoryId=data.getStringExtra("inventoryId");
            getInventoryInfo();
        }else if(data.hasExtra("path")){
            // The path is recorded before compression so the expected upload count is known at
            // once, even before any task finishes.
            beforeCompressPaths.add(data.getStringExtra("path"));
            new CompressFileTask(data.getStringExtra("path")).execute();
        }else if(data.hasExtra("all_path")){
            paths = getIntent().getStringArrayExtra("all_path");
            for(String path:paths){
                beforeCompressPaths.add(path);
                new CompressFileTask(path).execute();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_add_flash_product, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.textViewSave:
                // Checks run in order and the first failure shows its toast; pictures may come
                // from the loaded product (imgIds) or new picks.
                if(imgIds.size()==0&&beforeCompressPaths.size()==0){
                    showToast("请添加图片");
                }else if(ContentUtils.checkEmpty(nameEdit)){
                    showToast("请填写名称");
                }else if(ContentUtils.checkEmpty(materialEdit)){
                    showToast("请填写品类");
                }else if(ContentUtils.checkEmpty(priceEdit)){
                    showToast("请填写正确价格");
                }else if(ContentUtils.checkEmpty(amountEdit)){
                    showToast("请填写商品数量");
                }else{
                    // Replaces the dialog created in onCreate with a shown one that the upload and
                    // save callbacks later dismiss.
                    progressDialog=ProgressDialog.show(this, "", "请等待", true);
                    // Editing with no new pictures: nothing has to upload, so the form is posted
                    // straight away.
                    if(inventoryId!=""&&beforeCompressPaths.size()==0){
                        //no new adding images so just save the data
                        saveFlashProduct(inventoryId);
                    }else if(successIds.size()==beforeCompressPaths.size()&&uploadPaths.size()!=0){
                        //all images already compressed and uploaded, so submit
                        imgIds.addAll(successIds.values());
                        saveFlashProduct(inventoryId);
                    }else{
                        //have some new images that are not compressed and not uploaded
                        if(hasFailedFile){
                            // Retries the whole batch: pending requests are cancelled, collected
                            // ids dropped, and every compressed file is sent again under its same
                            // index, so with three files indices 0, 1 and 2 are re-uploaded even
                            // if two had succeeded.
                            DefaultClient.getClient().cancelAllRequests(true);
                            successIds.clear();
                            isSubmitting=true;
                            hasFailedFile=false;
                            for(int i=0;i<uploadPaths.size();i++){
                                uploadFile(i);
                            }
                        }else{
                            // Uploads are still running; the last successful callback sees
                            // isSubmitting and posts the product.
                            isSubmitting=true;
                        }
                    }
                }
                break;
            case R.id.imageViewAddImage:
                showAddImageDialog();
                break;
            case R.id.editText2:
                showMaterialDialog();
                break;
            case R.id.editText4:
                showTagDialog();
                break;
        }
    }

    void showAddImageDialog(){
        String[] items=new String[]{"拍照","从相册选择"};
        ListDialogFragment.createBuilder(
                this,
                getSupportFragmentManager())
                .setItems(items)
                .setCancelButtonText("取消")
                .setTitle("添加图片")
                .show();
    }

    void showMaterialDialog(){
        // DialogFragment.show() will take care of adding the fragment
        // in a transaction.  We also want to remove any currently showing
        // dialog, so make our own transaction and take care of that here.
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        Fragment prev = getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        // Create and show the dialog.
        DialogFragment newFragment = new MaterialPickDialogFragment();
        newFragment.show(ft, "dialog");
    }

    void showTagDialog(){
        // Tag choices depend on the chosen material, so a parent material must be picked first.
        if(materialParentId==-1){
            showToast("品类选择错误");
        }else{
            // DialogFragment.show() will take care of adding the fragment
            // in a transaction.  We also want to remove any currently showing
            // dialog, so make our own transaction and take care of that here.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);
            // Create and show the dialog.
            TagPickDialogFragment newFragment=new TagPickDialogFragment();
            newFragment.setParentId(materialParentId);
            newFragment.setSonId(materialChildId);
            newFragment.show(ft, "dialog");
        }
    }

    /**
     * Uploads the compressed file at the given index of uploadPaths; the callbacks use that index
     * as the successIds key, which keeps ids in pick order however the responses interleave.
     */
    void uploadFile(int index){
        UserBean currentUser=BaseApp.currentUser;
        File myFile = new File(uploadPaths.get(index));
        RequestParams params = new RequestParams();
        try {
            // Adding a File can throw FileNotFoundException, handled by the catch at the end,
            // which closes the dialog and asks the user to retry.
            params.put("image", myFile);
            params.put("name", "image");
            params.put("token",  currentUser.getToken());
            params.put("uid", currentUser.getId());
            params.put("type",4);
            DefaultClient.uploadFile(params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response", response.toString());
                    if (ApiUtils.checkCustomCode(response)) {
                        try {
                            String id=response.getJSONObject("result").getString("id");
                            // Each id takes its picture's place, whatever order the responses
                            // arrive in, so the first picture chosen becomes the cover on save.
                            successIds.put(index, id);
                            // Only the upload that brings the count up to the picked images
                            // submits, and only after the user has pressed save. Before that,
                            // finished uploads just accumulate.
                            if(successIds.size()==beforeCompressPaths.size()&&isSubmitting){
                                //all files uploaded so submit
                                imgIds.addAll(successIds.values());
                                saveFlashProduct(inventoryId);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        // A response whose custom code fails the check counts as a failed upload.
                        progressDialog.dismiss();
                        // A refused picture is uploaded again with the batch on the next save.
                        hasFailedFile=true;
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    Log.d("progress", bytesWritten + "/" + totalSize);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d("faile", responseString);
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    showToast("图片传输错误");
                    hasFailedFile=true;
                    // One failure cancels the other uploads in flight; the next save restarts the
                    // whole batch.
                    DefaultClient.getClient().cancelAllRequests(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    showToast("图片传输错误");
                    hasFailedFile=true;
                    DefaultClient.getClient().cancelAllRequests(true);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    showToast("图片传输错误");
                    hasFailedFile=true;
                    DefaultClient.getClient().cancelAllRequests(true);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Log.d("successbuterror", responseString);
                    progressDialog.dismiss();
                    hasFailedFile=true;
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    Log.d("connect", "cancel");
                    if (progressDialog.isShowing()) progressDialog.dismiss();
                    hasFailedFile=true;
                    DefaultClient.getClient().cancelAllRequests(true);
                }
            });
        } catch (FileNotFoundException e) {
            showToast("无法读取图片，请重试");
            Log.d("faile", "file not found");
            progressDialog.dismiss();
        }
    }

    /**
     * Builds and posts the product form; a new product sends every field, an edit sends
     * product_id, price, amount and only the fields that changed.
     */
    void saveFlashProduct(String inventoryId){
        UserBean currentUser=BaseApp.currentUser;
        RequestParams requestParams=new RequestParams();
        requestParams.put("token", currentUser.getToken());
        requestParams.put("uid", currentUser.getId());
        // New product: every field is sent, with pictures taken from successIds in key order.
        if(inventoryId.equals("")){
            StringBuilder imgIdStr = new StringBuilder();
            for(String id:successIds.values()){
                imgIdStr.append(id);
                imgIdStr.append(",");
            }
            // Drops the trailing comma, so ids a and b become "a,b"; this relies on at least one
            // id being present.
            imgIdStr.deleteCharAt(imgIdStr.length()-1);
            // The id under key 0, the first compressed picture, becomes the cover.
            requestParams.put("cover_image",successIds.get(0));
            requestParams.put("images",imgIdStr.toString());
            requestParams.put("material",selectMaterialId);
            requestParams.put("price",ContentUtils.preSubmitPrice(priceEdit.getText().toString()));
            requestParams.put("tags",selectTagsIds);
            requestParams.put("title",nameEdit.getText().toString());
            requestParams.put("introduction",describeEdit.getText().toString());
            // An empty amount field is sent as "1".
            if(ContentUtils.checkEmpty(amountEdit)){
                requestParams.put("amount","1");
                Log.d("amount","0");
            }else{
                requestParams.put("amount",amountEdit.getText().toString());
                Log.d("amount",amountEdit.getText().toString()+"");
            }
            Log.d("flashproduct",successIds.get(0)+":"+imgIdStr.toString()+":"+selectMaterialId+":"
                    +ContentUtils.preSubmitPrice(priceEdit.getText().toString())+":"+
                    selectTagsIds+":"+nameEdit.getText().toString()+":"+describeEdit.getText().toString());
        }else{
            // Pictures are sent only when new ones were uploaded; the list is the existing ids
            // followed by the new ones, and the cover is the first existing image.
            if(successIds.size()!=0){
                StringBuilder imgIdStr = new StringBuilder();
                for(String id:imgIds){
                    imgIdStr.append(id);
                    imgIdStr.append(",");
                }
                imgIdStr.deleteCharAt(imgIdStr.length()-1);
                requestParams.put("cover_image",imgIds.get(0));
                requestParams.put("images",imgIdStr.toString());
            }
            // Each text field is compared with its snapshot from getInventoryInfo and sent only
            // when it differs.
            if(!nameEdit.getText().toString().equals(oriName)){
                requestParams.put("title",nameEdit.getText().toString());
            }
            if(!materialEdit.getText().toString().equals(oriMaterial)){
                requestParams.put("material",selectMaterialId);
            }
            if(!tagEdit.getText().toString().equals(oriTag)){
                requestParams.put("tags",selectTagsIds);
            }
            if(!describeEdit.getText().toString().equals(oriDescribe)){
                requestParams.put("introduction",describeEdit.getText().toString());
            }
            // Product id, price and amount go with every edit whether changed or not.
            requestParams.put("product_id",inventoryId);
            requestParams.put("price",ContentUtils.preSubmitPrice(priceEdit.getText().toString()));
            if(ContentUtils.checkEmpty(amountEdit)){
                requestParams.put("amount","1");
                Log.d("amount","0");
            }else{
                requestParams.put("amount",amountEdit.getText().toString());
                Log.d("amount",amountEdit.getText().toString()+"");
            }
        }

        // New products and edits go to the same endpoint; product_id is what distinguishes an
        // edit.
        DefaultClient.post("flash/new_flash_product", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                if (ApiUtils.checkCustomCode(response)) {
                    progressDialog.dismiss();
                    try {
                        Intent data = new Intent();
                        // The created product's JSON is handed back to the caller as a string
                        // extra along with RESULT_OK.
                        data.putExtra("flashProductBean",response.getJSONObject("result").toString());
                        setResult(RESULT_OK, data);
                        finish();
                        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }else{
                    progressDialog.dismiss();
                    showToast("推荐失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("faile", responseString);
                progressDialog.dismiss();
                showToast("推荐失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("失败");
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("失败");
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("successbuterror", responseString);
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("connect", "cancel");
                progressDialog.dismiss();
            }
        });
    }

    /**
     * Loads the product being edited and fills the form, the material positions, the tag text and
     * the existing thumbnails, then snapshots the texts for later comparison.
     */
    void getInventoryInfo(){
        progressDialog=ProgressDialog.show(this, "", "请等待", true);
        UserBean currentUser=BaseApp.currentUser;
        RequestParams requestParams=new RequestParams();
        requestParams.put("token", currentUser.getToken());
        requestParams.put("uid", currentUser.getId());
        requestParams.put("id",inventoryId);
        DefaultClient.post("product/get_product", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                progressDialog.dismiss();
                // Only a response that passes the checkCusomCodeWithQuit test fills the form.
                if (ApiUtils.checkCusomCodeWithQuit(response, AddFlashProductActivity.this)) {
                    try {
                        String inventoryString = response.getJSONObject("result").toString();
                        Gson gson=new Gson();
                        InventoryBean inventoryBean=gson.fromJson(inventoryString,InventoryBean.class);
                        nameEdit.setText(inventoryBean.getTitle());
                        //material
                        if(BaseApp.MATERIAL_MAP.get(inventoryBean.getMaterial_id())!=null){
                            materialEdit.setText(BaseApp.MATERIAL_MAP.get(inventoryBean.getMaterial_id()));
                            getMaterialInfo(inventoryBean.getMaterial_id());
                        }
                        //tags
                        String[] tags=inventoryBean.getTags().split(",");
                        StringBuilder sbTags=new StringBuilder();
                        for(int i=0;i<tags.length;i++){
                            if(BaseApp.TAG_MAP.get(tags[i])!=null){
                                sbTags.append(BaseApp.TAG_MAP.get(tags[i])+" ");
                            }
                        }
                        tagEdit.setText(sbTags.toString());
                        // The stock price appears only as a hint, and only when the reference
                        // price is non-null, not "0" and not empty; the price field itself stays
                        // empty.
                        if(inventoryBean.getReference_price()!=null&&!inventoryBean.getReference_price().equals("0")
                                &&!inventoryBean.getReference_price().equals("")){
                            priceEdit.setHint("宝贝价格（库存价格￥"+ContentUtils.formatPrice(inventoryBean.getReference_price())+"）");
                        }
                        describeEdit.setText(inventoryBean.getIntroduction());
                        //images
                        ArrayList<CoverImageBean> images=inventoryBean.getImages();
                        for(CoverImageBean image:images){
                            final float scale =  DisplayParams.getInstance(AddFlashProductActivity.this).scale ;
                            // Converts 100dp to pixels, rounding half up: scale 1.5 gives 150.5,
                            // then 150.
                            final  int _100dp = (int) (100 * scale + 0.5f);

                            ImageView imageView = new ImageView(AddFlashProductActivity.this);
                            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                                    _100dp, _100dp);
                            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            llp.weight = 0;
                            // Margins are in raw pixels, not scaled by density.
                            llp.setMargins(10, 10, 10, 10);
                            if(image.getImage()!=null&&!image.getImage().equals("")){
                                Picasso.with(BaseApp.getAppContext())
                                        .load(image.getImage())
                                        .placeholder(R.drawable.product_placeholder_s)
                                        .resize(_100dp,_100dp)
                                        .centerCrop()
                                        .into(imageView);
                            }
                            // Each thumbnail is inserted at the front, so images A, B, C display
                            // as C, B, A while imgIds keeps A, B, C and A stays the cover.
                            imgContainer.addView(imageView, 0, llp);
                            imgIds.add(image.getId());
                        }
                        // Snapshots are taken after filling, so unchanged fields compare equal on
                        // save.
                        oriImagesSize=images.size();
                        oriName=nameEdit.getText().toString();
                        oriMaterial=materialEdit.getText().toString();
                        oriTag=tagEdit.getText().toString();
                        oriDescribe=describeEdit.getText().toString();
                        oriPrice=priceEdit.getText().toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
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
                showToast("失败");
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("失败");
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("successbuterror", responseString);
                progressDialog.dismiss();
            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("connect", "cancel");
                progressDialog.dismiss();
            }
        });
    }
    /**
     * Restores the picker positions for a material id: element 0 is the parent position, element 1
     * the child position.
     */
    void getMaterialInfo(String materialId){

        ArrayList<Integer> positions=ContentUtils.getMaterialPositions(materialId);
        materialParentId=positions.get(0);
        materialChildId=positions.get(1);
        selectMaterialId=materialId;
        Log.d("getMaterialInfo","parentId:"+positions.get(0)+"|"+"childId:"+positions.get(1)+"|"+materialId);
    }

    /**
     * Choice 0 opens the camera and choice 1 the multi-picture picker; their results come back
     * through request codes 100 and 200.
     */
    @Override
    public void onListItemSelected(String value, int selectedItem) {
        switch (selectedItem) {
            case 0:
                File tempFile=FileUtil.getOutputMediaFile();
                Log.d("dd",tempFile.getPath());
                // The output URI is kept in a field because the camera writes to that file and
                // onActivityResult needs its path.
                cameraUri=Uri.fromFile(tempFile);
                Intent goCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                goCamera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(goCamera, 100);
                break;
            case 1:
                Intent goAlbum = new Intent(Action.ACTION_MULTIPLE_PICK);
                startActivityForResult(goAlbum, 200);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            final float scale =  DisplayParams.getInstance(this).scale ;
            final  int _100dp = (int) (100 * scale + 0.5f);
            switch(requestCode){
                case 100:
                    if(cameraUri==null){
                        showToast("相机问题，请重试");
                    }else{
                        beforeCompressPaths.add(cameraUri.getPath());
                        new CompressFileTask(cameraUri.getPath()).execute();
                    }
                    break;
                case 200:
                    if(data.hasExtra("all_path")){
                        paths = data.getStringArrayExtra("all_path");
                        for(String path:paths){
                            beforeCompressPaths.add(path);
                            new CompressFileTask(path).execute();
                        }
                    }
                    break;
                default:
                    // Any other successful request code reloads the product from the server.
                    getInventoryInfo();
                    break;
            }
        }
    }

    /**
     * Choosing a new parent clears the child position and the tags, since the tag choices depend
     * on the material.
     */
    @Override
    public void onParentSelected(int position, String id, String name) {
        materialEdit.setText(name);
        materialParentId=position;
        materialChildId=-1;
        selectMaterialId=id;
        emptyTagEdit();
    }

    @Override
    public void onChildSelected(int position, String id, String name) {
        // Keeps the text before the first "-" and appends the child name: "A-B" with child "C"
        // becomes "A-C", and "A" becomes "A-C".
        materialEdit.setText(materialEdit.getText().toString().split("-")[0]+"-"+name);
        materialChildId=position;
        selectMaterialId=id;
        emptyTagEdit();
    }
    void emptyTagEdit(){
        tagEdit.setText("");
        selectTagsIds="";
    }

    /**
     * Names are shown space-separated, with a trailing space; ids are comma-joined without one, so
     * ids 3 and 7 give "3,7" and an empty selection gives "".
     */
    @Override
    public void onItemsSelected(ArrayList<String> selects, ArrayList<String> selectTagIds) {
        StringBuilder sb=new StringBuilder();
        for(String s:selects){
            sb.append(s+" ");
        }
        tagEdit.setText(sb.toString());
        StringBuilder sbID=new StringBuilder();
        for(String s:selectTagIds){
            sbID.append(s+",");
        }
        if(sbID.length()>0){
            sbID.deleteCharAt(sbID.length()-1);
        }
        selectTagsIds=sbID.toString();
    }

    /**
     * Back always asks for confirmation through a dialog instead of finishing directly; the
     * toolbar back button goes through here too.
     */
    @Override
    public void onBackPressed() {
        ContentUtils.showCancelAlertDialog(this);
    }

    /**
     * Compresses one picked picture off the main thread, then on the main thread adds its
     * thumbnail and starts its upload.
     */
    class CompressFileTask extends AsyncTask<Integer, Integer, String> {
        String path;
        CompressFileTask(String path){
            this.path=path;
        }
        @Override
        protected String doInBackground(Integer... params) {

            // A random UUID file name means pictures compressed at the same time never share an
            // output file.
            File compressedGalleryFile = FileUtil.getOutputMediaFile(UUID.randomUUID()+"_compress.jpg");
            FileUtil.compressFile(path, compressedGalleryFile.getPath());
            return compressedGalleryFile.getPath();
        }

        @Override
        protected void onPostExecute(String compressPath) {
            try {
                // The EXIF orientation of the compressed file is only read and logged; nothing
                // rotates the picture.
                ExifInterface exif=new ExifInterface(compressPath);
                int orientation=exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);
                Log.d("compressedorientation",orientation+"||"+ExifInterface.ORIENTATION_ROTATE_90);
            } catch (IOException e) {
                e.printStackTrace();
            }
            final float scale =  DisplayParams.getInstance(BaseApp.getAppContext()).scale ;
            final  int _100dp = (int) (100 * scale + 0.5f);

            ImageView imageViewAlbum = new ImageView(AddFlashProductActivity.this);
            LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(
                    _100dp, _100dp);
            imageViewAlbum.setScaleType(ImageView.ScaleType.CENTER_CROP);
            llp2.weight = 0;
            llp2.setMargins(10, 10, 10, 10);
            if(compressPath!=null&&!compressPath.equals("")) {
                Picasso.with(BaseApp.getAppContext())
                        .load(new File(compressPath))
                        .placeholder(R.drawable.product_placeholder_s)
                        .config(Bitmap.Config.RGB_565)
                        .resize(_100dp, _100dp)
                        .centerCrop()
                        .into(imageViewAlbum);
            }
            // Inserted just before the container's last child, so new pictures appear in the order
            // their tasks finish.
            imgContainer.addView(imageViewAlbum, imgContainer.getChildCount()-1, llp2);
            // The new path's index is size minus one, which becomes its key in successIds and so
            // its place in the images list.
            uploadPaths.add(compressPath);
            uploadFile(uploadPaths.size()-1);
        }
    }
}
