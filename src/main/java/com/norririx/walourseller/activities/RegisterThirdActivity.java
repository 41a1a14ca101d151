/*
 * Collects the last seller registration step: whether the seller owns a physical store, a Taobao
 * shop or both, plus up to two pictures taken with the camera or picked from the gallery. Pictures
 * go into two fixed files, are compressed on background tasks and uploaded one request each, and
 * the returned ids collect in successId until submitRegist can post them with the values passed in
 * the launching Intent. After a successful registration the token and login are stored, global
 * settings are fetched, and a material, bank and express request chain runs whose last step opens
 * Main2Activity.
 */
package com.norririx.walourseller.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoUtil;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.GlobalSettingBean;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DigestUtils;
import com.norririx.walourseller.utils.DisplayParams;
import com.norririx.walourseller.utils.FileUtil;

import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.UUID;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen state lives in fields that the click handlers, activity results, compression tasks and
 * HTTP callbacks read and write in turn, so the order in which those callbacks arrive decides what
 * gets submitted.
 */
public class RegisterThirdActivity extends BaseFragmentActivity{
    /**
     * imageFront shows the picture for slot 1 (legal container) and imageBack the one for slot 2
     * (licence container); whether each has a drawable is how the submit checks and uploadFile
     * tell if a picture was chosen.
     */
    ImageView imageFront, imageBack;
    /**
     * Fixed destination files: the camera writes into them directly and gallery picks are copied
     * into them, so a new pick for a slot replaces the previous one, and compression reads from
     * these paths.
     */
    File frontIdFile, backIdFile;
    RelativeLayout legalContainer,lisenceContainer;
    /**
     * Values passed by the earlier registration steps and forwarded in the register request;
     * password is digested before it is sent or stored.
     */
    String name, address, idno, idimgs, password, code, mobile, tempToken;
    /**
     * tagids is joined into material_ids; successId collects ids returned by image uploads, with
     * the back image's id always at index 0.
     */
    ArrayList<String> tagids, successId;
    /**
     * Slot 1 or 2, set by showAddImageDialog and read when the camera or gallery result returns to
     * decide which file and view to fill.
     */
    int currentImage;
    CheckBox checkTaobao, checkStore;
    EditText editTaobao;
    /**
     * 0 or 1 copies of the two checkboxes, read by the submit validation and sent as has_store and
     * has_taobao.
     */
    int hasStore=0, hasTaobao=0;
    /**
     * Created by the submit branches and dismissed by the upload and request callbacks.
     */
    ProgressDialog progressDialog;
    String frontIdGalleryPath, backIdGalleryPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_third);
        overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
        setAllSoftKeyBoard(findViewById(R.id.wholeContainer));
        // Both target files are resolved once here, so every later pick for the same slot
        // overwrites the same file.
        successId = new ArrayList<String>();
        frontIdFile = FileUtil.getOutputMediaFile("legalId.jpg");
        backIdFile = FileUtil.getOutputMediaFile("lisenceId.jpg");
        imageFront = (ImageView) findViewById(R.id.imageLegal);
        imageBack = (ImageView) findViewById(R.id.imageLisence);
        // tagids is iterated by submitRegist without a null check, so the launching Intent has to
        // carry it.
        Intent intent = getIntent();
        code = intent.getStringExtra("code");
        mobile = intent.getStringExtra("mobile");
        tempToken = intent.getStringExtra("token");
        name = intent.getStringExtra("name");
        address = intent.getStringExtra("address");
        idno = intent.getStringExtra("idno");
        idimgs = intent.getStringExtra("idimgs");
        tagids = intent.getStringArrayListExtra("tagids");
        password = intent.getStringExtra("password");

        lisenceContainer = (RelativeLayout) findViewById(R.id.lisenceContainer);
        lisenceContainer.setOnClickListener(this);
        legalContainer = (RelativeLayout) findViewById(R.id.legalContainer);
        legalContainer.setOnClickListener(this);
        editTaobao = (EditText) findViewById(R.id.editText11);
        checkStore = (CheckBox) findViewById(R.id.radioButton3);
        checkTaobao = (CheckBox) findViewById(R.id.radioButton4);
        // The flags, not the checkboxes, are what validation and the request read, so these
        // listeners keep them in step.
        checkStore.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    hasStore=1;
                }else {
                    hasStore=0;
                }
            }
        });

        checkTaobao.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if(b){
                    hasTaobao=1;
                }else {
                    hasTaobao=0;
                }
            }
        });



    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register_third, menu);
        return true;
    }

    /**
     * Only the settings item is consumed, with no action; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }



    @Override
    public void onClick(View v){
        // The header buttons and the two containers map to the same two slots: 1 for the front or
        // legal picture, 2 for the back or licence picture.
        switch(v.getId()){
            case R.id.imageButtonBack:
                onBackPressed();
                break;

            case R.id.imageButtonIDFront:
                showAddImageDialog(1);
                break;

            case R.id.imageButtonHandID:
                showAddImageDialog(2);
                break;

            case R.id.legalContainer:
                showAddImageDialog(1);
                break;

            case R.id.lisenceContainer:
                showAddImageDialog(2);
                break;

            // Checks run in order: at least one shop type, then a licence picture when a store is
            // claimed, then a Taobao account when a Taobao shop is claimed; only after all pass
            // does one of the submit paths start.
            case R.id.buttonSubmitRegist:
                successId.clear();
                if(hasStore==0&&hasTaobao==0){
                    showToast("请选择拥有实体店或者拥有淘宝店");
                    return;
                }else if(hasStore==1 && imageBack.getDrawable()==null){
                    showToast("请上传营业执照图片");
                    return;
                }else if(hasTaobao==1 && ContentUtils.checkEmpty(editTaobao)){
                    showToast("请填写淘宝账户");
                    return;
                }else if(hasStore==1 && imageBack.getDrawable()!=null && imageFront.getDrawable()!=null){
                    progressDialog = ProgressDialog.show(this,"", "请等待", true);
                    successId.clear();
                    new CompressFileTask(frontIdFile.getPath()).execute();
                    new CompressFileTask(backIdFile.getPath()).execute();
                }else if(hasStore==1&&imageBack.getDrawable()!=null && imageFront.getDrawable()==null){
                    progressDialog = ProgressDialog.show(this,"", "请等待", true);
                    successId.clear();
                    new CompressFileTask(backIdFile.getPath()).execute();
                }else if(hasTaobao==1){
                    progressDialog = ProgressDialog.show(this,"", "请等待", true);
                    submitRegist();
                }
                break;

        }
    }

    /**
     * The slot is remembered before the chooser opens, because the selection callback and the
     * activity result only learn which slot to fill through currentImage.
     */
    void showAddImageDialog(int addType){
        currentImage=addType;
        String [] items = {"拍照", "从相册选择"};
        ListDialogFragment.createBuilder(this, getSupportFragmentManager()).setItems(items).setCancelButtonText("取消")
                .setTitle("添加图片").show();
    }

    @Override
    public void onListItemSelected(String selectedText, int position) {
        // Position 0 starts the camera with EXTRA_OUTPUT pointing at the slot's file, so the photo
        // is written there rather than returned in the result; position 1 opens the gallery
        // chooser, whose result carries a content Uri.
        switch(position){
            case 0:
                Intent goCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                if(currentImage==1) {
                    goCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(frontIdFile));
                }else{
                    goCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(backIdFile));
                }
                startActivityForResult(goCamera, 100);
                break;

            case 1:
                startActivityForResult(getPickImageIntent(this), 150);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Either of these two result codes is passed back with setResult and this screen finishes,
        // so the code continues down the activity stack, for example when Main2Activity, started
        // for a result at the end of registration, finishes with one.
        if (resultCode == 37001 || resultCode == 37002) {
            setResult(resultCode);
            finish();
            return;
        }
        InputStream inputStream;
        Log.d("camera", requestCode+":"+ resultCode);

        // Any other result, such as a cancelled camera or picker, leaves the slot and its preview
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch(requestCode){
                // Request code 100 comes from the camera, which already wrote into the slot's
                // file, so only the preview needs reloading.
                case 100://拍照
                    if(currentImage==1) {
                        setPic(imageFront, frontIdFile);
                    }else {
                        setPic(imageBack, backIdFile);
                    }
                    break;

                // Request code 150 comes from the gallery; the content is copied from its Uri into
                // the slot's fixed file so compression and upload can work on a plain path, and
                // the preview updates only when the copy reports success.
                case 150:
                    if(currentImage==1) {
                        try {
                            inputStream = getContentResolver().openInputStream(data.getData());
                            if(FileUtil.writeInputStreamToFile(inputStream, frontIdFile)){
                                setPic(imageFront, frontIdFile);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            showToast("没有找到图片，请重新选择");
                        }
                    }else{
                        try {
                            inputStream = getContentResolver().openInputStream(data.getData());
                            if(FileUtil.writeInputStreamToFile(inputStream, backIdFile)){
                                setPic(imageBack, backIdFile);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            showToast("没有找到图片，请重新选择");
                        }
                    }
                    break;
            }
        }

    }


    /**
     * Builds one form from the Intent values, the checkbox flags, the uploaded image ids and the
     * Taobao account, and posts it to seller/register_info.
     */
    void submitRegist(){
        if(registUser()) {
            RequestParams requestParams = new RequestParams();
            requestParams.put("tmp_token", tempToken);
            requestParams.put("password", DigestUtils.passwordDigest(password));
            requestParams.put("name", name);
            requestParams.put("idcard_number", idno);
            requestParams.put("idcard_images", idimgs);
            requestParams.put("city", address);
            requestParams.put("mobile", mobile);
            requestParams.put("auth_code", code);
            // Joins tag ids with commas and drops the trailing one, e.g. ["3","7"] gives "3,7,"
            // and then "3,7".
            StringBuilder stringBuilder = new StringBuilder();
            for(String t:tagids){
                stringBuilder.append(t+",");
            }
            stringBuilder.deleteCharAt(stringBuilder.length()-1);
            requestParams.put("material_ids", stringBuilder.toString());
            requestParams.put("has_store", hasStore);
            // Index 0 (the back image) goes out as lisence_image. With two, index 1 (the front
            // image) goes out as legal_idcard_image.
            if(successId.size()>0){
                requestParams.put("lisence_image", successId.get(0));
            }else{
                requestParams.put("lisence_image", "");
                requestParams.put("legal_idcard_image","");
            }
            if(successId.size()==2){
                requestParams.put("legal_idcard_image", successId.get(1));
            }else{
                requestParams.put("legal_idcard_image","");
            }
            requestParams.put("has_taobao", hasTaobao);

            // A blank account field is sent as an empty string, so the wangwang_id key is present
            // in every request.
            if(ContentUtils.checkEmpty(editTaobao)){
                requestParams.put("wangwang_id", "");
            }else{
                requestParams.put("wangwang_id", editTaobao.getText().toString());
            }

            // The progress dialog closes as soon as any response arrives; on success the result
            // becomes BaseApp.currentUser, its token and the login are stored, the global setting
            // request starts, and the material, bank and express chain begins.
            DefaultClient.post("seller/register_info", requestParams, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    progressDialog.dismiss();
                    // A JSON shape error after an accepted code is only logged, so no follow-up
                    // request runs and the screen stays open with the dialog closed.
                    if(ApiUtils.checkCusomCodeWithQuit(response, RegisterThirdActivity.this)){
                        try {
                            JSONObject result = response.getJSONObject("result");
                            Gson gson = new Gson();
                            BaseApp.currentUser = gson.fromJson(result.toString(), UserBean.class);
                            Log.d("id", BaseApp.currentUser.getId());
                            String token = result.getString("token");

                            writeToken(token);
                            writeNamePass();
                            getNewGlobalSetting();
                            getNewMaterial();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }else{showToast("注册失败");}
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d("register", responseString);
                    progressDialog.dismiss();
                    showToast("网络请求失败");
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
    }

    /**
     * Second link of the post-registration chain: stores the material list as a JSON string,
     * indexes it through saveMap, then calls getNewBank; the register dialog is already closed, so
     * failures here only toast. It uses checkCustomCode, the variant that takes no activity.
     */
    void getNewMaterial(){
        RequestParams requestParams = new RequestParams();
        DefaultClient.publicPost("output/material", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                if(ApiUtils.checkCustomCode(response)){
                    try {
                        String materialinfo = response.getJSONArray("result").toString();
                        // commit writes synchronously, so the saved string is in place before
                        // saveMap and the next request run.
                        SharedPreferences sharedPreferences = getSharedPreferences("material", MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("material", materialinfo);
                        editor.commit();
                        saveMap(materialinfo);
                        getNewBank();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("faile", responseString);
                showToast("网络连接失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("网络连接失败");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
                showToast("网络连接失败");
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
                Log.d("successbuterror", responseString);

            }

            @Override
            public void onCancel() {
                super.onCancel();
                Log.d("connect", "cancel");
            }
        });
    }

    /**
     * Flattens the material tree: a parent maps its id to its name, each son maps its id to parent
     * name, a dash, and son name, and each tags_arr entry maps its id to tag_name. For example
     * parent {id 1, name Fabric} with son {id 12, name Cotton} gives 1 to Fabric and 12 to
     * Fabric-Cotton in MATERIAL_MAP.
     */
    void saveMap(String materialinfo){
        try {
            JSONArray jsonArray = new JSONArray(materialinfo);
            for(int i=0;i<jsonArray.length();i++){
                JSONObject parent_material = jsonArray.getJSONObject(i);
                // put overwrites, so a repeated id keeps the last value seen.
                BaseApp.MATERIAL_MAP.put(parent_material.getString("id"), parent_material.getString("name"));
                String parent_name = parent_material.getString("name");
                if(parent_material.has("son"))
                    for(int j=0;j<parent_material.getJSONArray("son").length();j++){
                        JSONObject son_material = parent_material.getJSONArray("son").getJSONObject(j);
                        BaseApp.MATERIAL_MAP.put(son_material.getString("id"), parent_name +"-"+son_material.getString("name"));
                    }
                if(parent_material.has("tags_arr"))
                for(int k=0;k<parent_material.getJSONArray("tags_arr").length();k++){
                    JSONObject tags_arr = parent_material.getJSONArray("tags_arr").getJSONObject(k);
                    BaseApp.TAG_MAP.put(tags_arr.getString("id"), tags_arr.getString("tag_name"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Third link: keeps the bank list in BaseApp and in a file, then calls getNewExpress; any
     * failure ends the chain before the main screen opens.
     */
    void getNewBank(){
        RequestParams requestParams = new RequestParams();
        DefaultClient.publicPost("output/bank_name", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                if(ApiUtils.checkCusomCodeWithQuit(response, RegisterThirdActivity.this)){
                    try {
                        String bankinfo = response.getJSONArray("result").toString();
                        BaseApp.setCurrentBankInfo(bankinfo);
                        ContentUtils.writeBankinfoToFile(bankinfo);
                        getNewExpress();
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
     * Last link: stores the express list, then opens Main2Activity for a result so that its result
     * codes reach onActivityResult here.
     */
    void getNewExpress(){
        RequestParams requestParams = new RequestParams();
        DefaultClient.publicPost("output/express_name", requestParams, new JsonHttpResponseHandler(){
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                progressDialog.dismiss();
                if(ApiUtils.checkCusomCodeWithQuit(response, RegisterThirdActivity.this)){
                    try {
                        JSONArray jsonArray_express = response.getJSONArray("result");
                        //将快递信息写回首选项与本地文件中
                        ContentUtils.writeExpressinfoToFile(jsonArray_express.toString());
                        BaseApp.setCurrentExpressInfo(jsonArray_express.toString());
                        //进入主页
                        Intent goMain = new Intent(RegisterThirdActivity.this, Main2Activity.class);
                        startActivityForResult(goMain, 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                showToast("失败");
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
     * Runs independently of the material chain; a success replaces BaseApp.currentGlobalSetting
     * and writes it out, while each failure is only logged or passed to the base handler, so this
     * request does not hold back reaching the main screen.
     */
    void getNewGlobalSetting(){
        UserBean currentUser = BaseApp.currentUser;
        RequestParams requestParams = new RequestParams();
        // uid is added only when a current user is set; the timestamp parameter is sent in every
        // case.
        if(currentUser!=null){
            requestParams.put("uid",currentUser.getId());
            Log.d("paramuid", currentUser.getId());
        }
        requestParams.put("t",ContentUtils.createTimeStamp());
        Log.d("paramt", ContentUtils.createTimeStamp());
        DefaultClient.publicGet("version/seller.json", requestParams, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.d("response", response.toString());
                if(ApiUtils.checkCustomCode(response)){
                    try {
                        JSONObject result = response.getJSONObject("result");
                        Gson gson = new Gson();
                        GlobalSettingBean globalSettingBean = gson.fromJson(result.toString(), GlobalSettingBean.class);
                        BaseApp.currentGlobalSetting = globalSettingBean;
                        ContentUtils.writeCurrentGlobalSettingtoFile();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.d("fail",responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                super.onFailure(statusCode, headers, throwable, errorResponse);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                super.onSuccess(statusCode, headers, responseString);
            }

            @Override
            public void onCancel() {
                super.onCancel();
            }
        });
    }

    /**
     * Uploads one compressed file with the temporary token and mobile; back marks which slot the
     * file came from so its id can be placed first in successId.
     */
    void uploadFile(String path, final boolean back){
        File myFile = new File(path);
        RequestParams params = new RequestParams();
        try {
            params.put("image", myFile);
            params.put("name", "image");
            params.put("token", tempToken);
            params.put("mobile", mobile);
            params.put("type", 3);
            DefaultClient.uploadFile(params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response", response.toString());

                    if (ApiUtils.checkCusomCodeWithQuit(response, RegisterThirdActivity.this)) {
                        try {
                            JSONObject result = response.getJSONObject("result");
                            String id = result.getString("id");
                            // The tasks run in parallel; the back file's id goes to index 0
                            // whichever upload finishes first.
                            successId.add(back ? 0 : successId.size(), id);
                            // Submit once both ids are in, or after the single back upload when no
                            // front picture was chosen.
                            if (successId.size() == 2 || (imageFront.getDrawable() == null)) {
                                submitRegist();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else{
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    Log.d("progress", bytesWritten + "/" + totalSize);
                }

                // A failed transfer closes the dialog and leaves this screen through
                // onBackPressed.
                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d("faile", responseString);
                    progressDialog.dismiss();
                    showToast("faile");
                    onBackPressed();
                }
            });
        } catch (FileNotFoundException e) {
            progressDialog.dismiss();
            showToast("faile");
            Log.d("faile","file not found");
        }
    }

    /**
     * Shows the slot's file as a centre-cropped square half the screen width on a side, e.g. a
     * 1080 pixel wide screen gives 540 by 540.
     */
    private void setPic(ImageView mImageView, File srcFile) {
        int figureSize = DisplayParams.getInstance(BaseApp.getAppContext()).screenWidth/2;
        // The two slot files keep the same paths across picks, so the cache is cleared to make
        // Picasso reload the newly written file instead of a bitmap cached for that path.
        PicassoUtil.clearPicassoCache(Picasso.with(BaseApp.getAppContext()));
        Picasso.with(BaseApp.getAppContext())
                .load(srcFile)
                .placeholder(R.drawable.product_placeholder_s)
                .resize(figureSize, figureSize)
                .centerCrop()
                .into(mImageView);
    }

    /**
     * Compresses one slot's file off the main thread into a new file, then hands that file to
     * uploadFile from onPostExecute.
     */
    class CompressFileTask extends AsyncTask<Integer, Integer, String>{
        String path;
        CompressFileTask(String path){
            this.path = path;
        }
        @Override
        protected String doInBackground(Integer... params) {
            // A random UUID name keeps the two parallel tasks from writing to the same output
            // file.
            File compressedGallryFile = FileUtil.getOutputMediaFile(UUID.randomUUID()+"_compress.jpg");
            FileUtil.compressFile(path, compressedGallryFile.getPath());
            return compressedGallryFile.getPath();
        }

        @Override
        protected void onPostExecute(String path) {
            // The parameter shadows the field: the compressed path is uploaded, while the field's
            // original path, compared with backIdFile's path, tells whether this is the back
            // image.
            uploadFile(path, this.path.equals(backIdFile.getPath()));
        }
    }


    private boolean registUser(){

        return true;
    }

    /**
     * Stores the mobile number as username with a once-digested password under the currentuser
     * preferences, a different digest from the passwordDigest sent in the register request.
     */
    public void writeNamePass(){
        String name= mobile;
        String pass = DigestUtils.passwordDigestOnce(password);
        SharedPreferences sharedPreferences = getSharedPreferences("currentuser", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("username", name);
        editor.putString("password", pass);
        editor.commit();
    }

    /**
     * Stores the token from the register response under the token preferences; it is separate from
     * tempToken, which the uploads and the register request used.
     */
    public void writeToken(String token){
        SharedPreferences sharedPreferences = getSharedPreferences("token", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Wraps an ACTION_GET_CONTENT request for any image type in a chooser; the picked item returns
     * as a content Uri in onActivityResult under request code 150.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        return Intent.createChooser(intent, "Select picture");
    }
    /**
     * Plays the reverse slide after leaving, mirroring the entry animation set in onCreate; upload
     * failures also leave through here.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
    }
}
