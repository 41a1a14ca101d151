/*
 * Screen where a seller composes and publishes a post: a main image taken from DataStorageManager,
 * up to nine extra photos in slots, a title, a material, tags, a price, a stock count, a return
 * period and an introduction edited in another activity. Photos chosen in the picker activity come
 * back through DataStorageManager's shared bitmap, path and entity, and onStart moves them into
 * the first free slot. The material and tag dialog fragments call back into this activity, and a
 * chosen material resets the tags. Saving puts the main and slot entities into a JSON list, checks
 * the form, posts everything and then closes the screen whatever the outcome.
 */
package com.norririx.walourseller.activities;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.DataStorageManager;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.DemandAdapter;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.beans.SendShowEntity;
import com.norririx.walourseller.beans.UserBean;
import com.norririx.walourseller.fragments.MaterialPickDialogFragment;
import com.norririx.walourseller.fragments.TagPickDialogFragment;
import com.norririx.walourseller.utils.GsonUtils;
import com.norririx.walourseller.utils.PriceTextWatcher;

import eu.inmite.android.lib.dialogs.ListDialogFragment;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卖家发布晒宝界面
 */
public class SendSellerShowActivity extends BaseFragmentActivity implements View.OnClickListener,
        MaterialPickDialogFragment.OnItemSelectedListener, TagPickDialogFragment.OnItemSelectedListener{
    /**
     * Static reference to the newest instance, read through getinstance and cleared in onDestroy
     * only while it still points to that instance.
     */
    private static SendSellerShowActivity sendSellerShowActivity;
    /**
     * Slot index for the next photo; onStart recomputes it from mImgPathList before each use.
     */
    private int ImgIdx;
    private EditText mEtContent;
    private ImageView mIvImage;
    private Context mContext;
    private EditText titleEditText, materialEditText, subEditText, priceEditText, stockEditText;
    private ImageView answerImageView, answer1ImageView, doubtImageView;
    private LinearLayout answerLinearLayout, answer1LinearLayout;
    private static final int RESET_CONTENT = 1;
    /**
     * Material picked in the dialog, as list positions; -1 means nothing picked, and a parent pick
     * resets the child to -1.
     */
    int materialParentId = -1;
    int materialChildId = -1;
    String selectMaterialId;
    String selectTagsIds;
    private DemandAdapter materialAdapter;
    private DemandAdapter subAdapter;
    private boolean isReturnGoods;
    /**
     * Return period sent as return_deadline: "3" or "7", set together with isReturnGoods by the
     * two answer rows.
     */
    private String day;
    private ImageView[] mImageViews;
    private ProgressDialog mProgressDialog;
    private String mainImagePath;
    private SendShowEntity mainTagData;
    /**
     * File path of each filled photo slot, keyed by slot index 0 to 8, so the keys can have gaps
     * after a delete.
     */
    private Map<Integer, String> mImgPathList = new HashMap<>();
    /**
     * Slot index last tapped, read later by onListItemSelected when the edit dialog answers.
     */
    private int position;

    /**
     * Tag entity of each filled slot, kept under the same keys as mImgPathList.
     */
    private Map<Integer, SendShowEntity> subTagData = new HashMap<>();
    private List<SendShowEntity> sendShowEntities = new ArrayList<>();

    /**
     * Returns the most recently created instance, set at the end of onCreate. Before any instance
     * exists, and once it is destroyed, this returns null.
     */
    public static SendSellerShowActivity getinstance() {
        return sendSellerShowActivity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Keeps the keyboard hidden when the screen opens; this is set before super.onCreate.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panel_send_show);

        mContext = this;
        initView();
        initData();
        // Assigned last, so getinstance returns null until the views and data are ready.
        sendSellerShowActivity = this;
    }

    /**
     * Finishes this instance when the static reference is set, which need not be the instance
     * getinstance returns.
     */
    public void closeActivity() {
        if (sendSellerShowActivity != null) {
            finish();
        }
    }

    private void initData() {
        // The main image path and its entity (from the intent extra) arrive from the previous
        // screen.
        mainImagePath = DataStorageManager.getInstance().getFilePath();
        SendShowEntity tagData = (SendShowEntity) getIntent().getSerializableExtra("SendShowEntity");
        mainTagData = tagData;
        mIvImage.setImageURI(Uri.fromFile(new File(mainImagePath)));
        // Clearing the shared bitmap stops the onStart that follows onCreate from also placing the
        // main image in a slot.
        DataStorageManager.getInstance().setBitmap(null);
        DataStorageManager.getInstance().setTagData(null);
        materialAdapter = new DemandAdapter(mContext, true);
        subAdapter = new DemandAdapter(mContext, false);
    }

    /**
     * Ten views: indexes 0 to 8 hold photos, and the last one opens the photo picker instead of
     * showing a photo.
     */
    private int[] mImgId = new int[]{R.id.image, R.id.image1, R.id.image2, R.id.image3, R.id.image4
            , R.id.image5, R.id.image6, R.id.image7, R.id.image8, R.id.image9};

    private void initView() {
        int length = mImgId.length;
        mImageViews = new ImageView[length];
        for (int i = 0; i < length; i++) {
            mImageViews[i] = (ImageView) findViewById(mImgId[i]);
            mImageViews[i].setOnClickListener(this);
        }
        mEtContent = (EditText) findViewById(R.id.show_et_content);
        // Not focusable in touch mode, so a tap reaches onClick and opens the text editor activity
        // instead of the keyboard.
        mEtContent.setFocusableInTouchMode(false);
        mIvImage = (ImageView) findViewById(R.id.show_image);
        findViewById(R.id.closeActivityImageView).setOnClickListener(this);
        findViewById(R.id.saveButton).setOnClickListener(this);
        mEtContent.setOnClickListener(this);

        answer1LinearLayout = (LinearLayout) findViewById(R.id.answer1LinearLayout);
        answerLinearLayout = (LinearLayout) findViewById(R.id.answerLinearLayout);
        answerImageView = (ImageView) findViewById(R.id.answerImageView);
        answer1ImageView = (ImageView) findViewById(R.id.answer1ImageView);
        doubtImageView = (ImageView) findViewById(R.id.doubtImageView);

        titleEditText = (EditText) findViewById(R.id.titleEditText);
        materialEditText = (EditText) findViewById(R.id.materialEditText);
        subEditText = (EditText) findViewById(R.id.subEditText);
        priceEditText = (EditText) findViewById(R.id.priceEditText);
        stockEditText = (EditText) findViewById(R.id.stockEditText);

        priceEditText.addTextChangedListener(new PriceTextWatcher());

        answer1LinearLayout.setOnClickListener(this);
        answerLinearLayout.setOnClickListener(this);
        doubtImageView.setOnClickListener(this);
        materialEditText.setOnClickListener(this);
        subEditText.setOnClickListener(this);

        // The two answer icons act as selection markers; both start off, and the form cannot be
        // sent until one row is tapped.
        answerImageView.setEnabled(false);
        answer1ImageView.setEnabled(false);
        isReturnGoods = false;
    }

    /**
     * Checks the fields in order and shows a toast for the first one that is missing, so at most
     * one message appears; the tags are not checked, and the introduction is checked earlier in
     * onClick.
     */
    private boolean isSendShow() {
        boolean issend = true;
        if (titleEditText.getText().toString().isEmpty()) {
            issend = false;
            showToast("请输入商品的标题");
        } else if (materialEditText.getText().toString().isEmpty()) {
            issend = false;
            showToast("请输入商品的品类");
        } else if (priceEditText.getText().toString().isEmpty()) {
            issend = false;
            showToast("请输入商品的价格");
        } else if (stockEditText.getText().toString().isEmpty()) {
            issend = false;
            showToast("请输入商品的库存数");
        } else if (!isReturnGoods) {
            issend = false;
            showToast("请选择无理由退货期限");
        }
        return issend;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have replaced the static reference, and only this
        // instance's own entry is cleared.
        if (sendSellerShowActivity == this) {
            sendSellerShowActivity = null;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A non-null bitmap here means a photo was handed back by the picker. It is stored in the
        // first free slot together with its file path and tag entity. The shared fields are then
        // cleared so the same photo is not added again on the next onStart.
        Bitmap bitmap = DataStorageManager.getInstance().getBitmap();
        if (bitmap != null) {
            ImgIdx = 0;
            // Fills the lowest free key: with slots 0, 1 and 3 filled, the new photo goes to slot
            // 2.
            while (mImgPathList.containsKey(ImgIdx)) {
                ImgIdx++;
            }
            mImageViews[ImgIdx].setImageBitmap(bitmap);
            mImageViews[ImgIdx].setOnClickListener(this);
            mImageViews[ImgIdx].setVisibility(View.VISIBLE);
            SendShowEntity tagData = DataStorageManager.getInstance().getSendShowEntity();
            mImgPathList.put(ImgIdx, DataStorageManager.getInstance().getFilePath());
            // With every slot filled the picker slot goes, so no photo is put in its place.
            if (mImgPathList.size() == mImgId.length - 1) {
                mImageViews[mImgId.length - 1].setVisibility(View.GONE);
            }
            subTagData.put(ImgIdx, tagData);
            DataStorageManager.getInstance().setBitmap(null);
            DataStorageManager.getInstance().setTagData(null);
            DataStorageManager.getInstance().setSendShowEntity(null);
            // Has no effect on placement, because the next onStart scans again from zero.
            ImgIdx++;
        }
    }

    @Override
    public void onClick(final View v) {
        // Records which slot was tapped; the switch below still runs, but none of its cases match
        // an image id.
        for (int i = 0; i < mImgId.length; i++) {
            if (v.getId() == mImgId[i]) {
                position = i;
                // The last view is the add button and opens the picker, which hands its result
                // back through DataStorageManager to onStart.
                if (v.getId() == mImgId[mImgId.length - 1]) {
                    Intent intent = new Intent(mContext, SendSellerShowPhotoSelectedActivity.class);
                    intent.putExtra("isExistShow", true);
                    startActivity(intent);
                } else {
                    showImageDialog();
                }
            }
        }
        // One Intent is shared by the cases below, and each case sets its own target class.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.closeActivityImageView:
                finish();
                break;
            case R.id.saveButton:
                // The progress dialog is shown before the field checks in netWorkSendShow, which
                // dismiss it if a check fails.
                if (!mEtContent.getText().toString().trim().equals("")) {
                    mProgressDialog = ProgressDialog.show(mContext, null, "正在发布晒宝内容", false);
                    sendShowEntities.clear();
                    // The main image's entity always goes first, then the sub-images of the filled
                    // slots in slot order.
                    sendShowEntities.add(mainTagData);
                    sendShowEntities.addAll(new TreeMap<>(subTagData).values());
                    // The whole list goes out as one JSON string in the images parameter.
                    String jsonTagStr = GsonUtils.getInstance().objectToJsonStr(sendShowEntities);
                    netWorkSendShow(jsonTagStr);
                } else {
                    showToast("填写详细的宝贝介绍有助于买家更好的了解宝贝哦");
                }
                break;
            case R.id.show_et_content:
                intent.setClass(mContext, SendSellerShowTextActivity.class);
                intent.putExtra("content", mEtContent.getText().toString());
                // The result only applies when requestCode and resultCode are both RESET_CONTENT
                // (see onActivityResult).
                startActivityForResult(intent, RESET_CONTENT);
                break;
            case R.id.materialEditText:
                showMaterialDialog();
                break;
            case R.id.subEditText:
                showTagDialog();
                break;
            case R.id.doubtImageView:
                intent.setClass(mContext, WebViewActivity.class);
                intent.putExtra("title", "returnGoods");
                intent.putExtra("url", "http://www.shop.example/return_policy/customer.html");
                startActivity(intent);
                break;
            // The two rows are exclusive: each turns on its own marker and turns off the other,
            // and the last tap sets day.
            case R.id.answerLinearLayout:
                isReturnGoods = true;
                day = "3";
                answer1ImageView.setEnabled(false);
                answerImageView.setEnabled(true);
                break;
            case R.id.answer1LinearLayout:
                day = "7";
                isReturnGoods = true;
                answerImageView.setEnabled(false);
                answer1ImageView.setEnabled(true);
                break;
        }
    }

    void showImageDialog() {
        ListDialogFragment.createBuilder(SendSellerShowActivity.this, getSupportFragmentManager())
                .setItems(new String[]{"删除图片", "设为封面"})
                .setCancelButtonText("取消")
                .setTitle("编辑图片")
                .show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a null result reaches super; a non-null one is handled here alone.
        if (data == null) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Bundle b = data.getExtras(); // data为B中回传的Intent
        // The editor must reply with result code 1 as well; other codes leave the introduction
        // unchanged.
        if (requestCode == RESET_CONTENT && resultCode == RESET_CONTENT) {
            String content = b.getString("content");
            if (content != null) {
                mEtContent.setText(content);
            }
        }
    }

    @Override
    public void onListItemSelected(String value, int number) {
        // Called by the edit dialog from showImageDialog; number is the item index, 0 for delete
        // and 1 for set as cover.
        switch (number) {
            case 0:
                // Delete hides the slot and drops its path and tag, which frees the slot for the
                // next picked image.
                mImageViews[position].setVisibility(View.GONE);
                mImgPathList.remove(position);
                subTagData.remove(position);
                ImgIdx = mImgPathList.size();
                mImageViews[mImgId.length - 1].setVisibility(View.VISIBLE);
                break;
            case 1:
                // Swaps the main image with the tapped slot: the slot's path and entity become the
                // main ones, the old main ones move into that slot, and both thumbnails are
                // redrawn.
                String s = mainImagePath;
                SendShowEntity sendShowEntity = mainTagData;
                mainImagePath = mImgPathList.get(position);
                mainTagData = subTagData.get(position);
                mImgPathList.remove(position);
                subTagData.remove(position);
                mImgPathList.put(position, s);
                subTagData.put(position, sendShowEntity);
                mImageViews[position].setImageURI(Uri.fromFile(new File(s)));
                mIvImage.setImageURI(Uri.fromFile(new File(mainImagePath)));
                break;
        }

    }

    public static String formatPrice(String price) {
        // Converts a whole number of cents to a two-decimal string, so "2550" gives 25.5 and then
        // "25.50"; the text must parse as a long.
        long lv_price = Long.valueOf(price);
        double yuanPrice = lv_price / 100.00D;
        DecimalFormat df = new DecimalFormat("0.00");
        price = df.format(yuanPrice);
        return price;
    }

    public static AlertDialog.Builder showDiaLog(Context context, String title, String message) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setMessage(message);
        dialog.setTitle(title);
        return dialog;
    }

    public static float roundHalfUp(float d) {
        // Rounds the float's exact binary value to two places, half up, so 1.236f becomes 1.24.
        BigDecimal bd = new BigDecimal(d);
        bd = bd.setScale(2, BigDecimal.ROUND_HALF_UP);
        d = bd.floatValue();
        return d;
    }

    private void netWorkSendShow(String jsonTagStr) {

        // Validation fails after the progress dialog is already up, so it is dismissed here and
        // nothing is sent.
        if (!isSendShow()) {
            mProgressDialog.dismiss();
        } else {

            UserBean user = BaseApp.currentUser;

            RequestParams params = new RequestParams();
            // The current user's id and token go with the request.
            params.put("uid", user.getId());
            params.put("token", user.getToken());
            params.put("amount", stockEditText.getText().toString());
            params.put("introduction", mEtContent.getText().toString());
            params.put("return_deadline", day);
            params.put("title", titleEditText.getText().toString());
            params.put("images", jsonTagStr);
            params.put("material_id", selectMaterialId);

            // The entered price is parsed as a whole number and multiplied by 100, so "25" is sent
            // as "2500", the scale formatPrice divides back out.
            params.put("price", String.valueOf(Long.valueOf(priceEditText.getText().toString().trim()) * 100));
            // Empty when no tags are picked, and null if neither a material nor a tag was ever
            // chosen.
            params.put("tags", selectTagsIds);

            // Every callback below dismisses the progress dialog; all of them except a JSON
            // success whose result lookup fails also finish the screen.
            DefaultClient.publicPost("seller/plaza/post_show", params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response", response.toString());
                    mProgressDialog.dismiss();
                    try {
                        JSONObject s = new JSONObject(response.toString());
                        // ApiUtils decides from the response body whether the post was accepted,
                        // since an HTTP success alone does not decide it.
                        boolean isSuccess = ApiUtils.checkCustomCode(response);
                        if (isSuccess) {
                            // Throws JSONException when result is missing, and then the catch
                            // below only prints it, leaving the screen open.
                            s.getJSONObject("result");
                            finish();
                            showToast("发布成功");
                        } else {
                            finish();
                            showToast("失败, 请重试");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    Log.d("faile", responseString);
                    mProgressDialog.dismiss();
                    finish();
                    showToast("失败, 请重试");
                }


                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mProgressDialog.dismiss();
                    finish();
                    showToast("失败, 请重试");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    mProgressDialog.dismiss();
                    finish();
                    showToast("失败, 请重试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    super.onSuccess(statusCode, headers, responseString);
                    Log.d("successbuterror", responseString);
                    mProgressDialog.dismiss();
                    finish();
                    showToast("失败, 请重试");
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    Log.d("connect", "cancel");
                    mProgressDialog.dismiss();
                    finish();
                    showToast("失败, 请重试");
                }
            });
        }
    }

    void showMaterialDialog() {

        // Any fragment tagged "dialog" is removed in the same transaction, so only one picker is
        // shown at a time.
        FragmentTransaction ft = this.getFragmentManager().beginTransaction();
        Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        // Putting the transaction on the back stack lets Back dismiss the dialog.
        ft.addToBackStack(null);

        // Create and show the dialog.
        DialogFragment newFragment = new MaterialPickDialogFragment();
        newFragment.show(ft, "dialog");
    }

    @Override
    public void onParentSelected(int parentPosition, String materialId, String materialName) {
        materialEditText.setText(materialName);
        materialParentId = parentPosition;
        // A new parent makes any earlier child pick invalid, so the child id goes back to -1 and
        // the tags are cleared.
        materialChildId = -1;

        this.selectMaterialId = materialId;
        emptyTagEdit();
    }

    @Override
    public void onChildSelected(int childPosition, String materialId, String materialName) {
        // Keeps the text before the first dash as the parent name, so "A-B" followed by child C
        // becomes "A-C".
        String parentMaterialName = materialEditText.getText().toString().split("-")[0];

        materialEditText.setText(parentMaterialName + "-" + materialName);
        materialChildId = childPosition;

        this.selectMaterialId = materialId;
        emptyTagEdit();
    }

    @Override
    public void onItemsSelected(ArrayList<String> checkNames, ArrayList<String> checkIds) {
        // Names are shown separated by spaces, with a trailing space left in place.
        StringBuilder sb = new StringBuilder();

        for (String str : checkNames) {
            sb.append(str + " ");
        }

        subEditText.setText(sb.toString());

        StringBuilder sbids = new StringBuilder();

        // Ids are joined with commas and the last comma is removed, so ["3","8"] gives "3,8"; an
        // empty list gives "".
        for (String str : checkIds) {
            sbids.append(str + ",");
        }

        if (sbids.length() > 0) {
            sbids.deleteCharAt(sbids.length() - 1);

            this.selectTagsIds = sbids.toString();
        } else {
            this.selectTagsIds = "";
        }
    }

    void emptyTagEdit() {
        // Tags depend on the material, so any change of material clears both the shown names and
        // the ids sent.
        subEditText.setText("");
        selectTagsIds = "";
    }

    void showTagDialog() {

        // Tags are listed per material, so the dialog needs a parent material to be chosen first.
        if (materialParentId == -1) {
            showToast("品类选择错误");
        } else {

            FragmentTransaction ft = this.getFragmentManager().beginTransaction();
            Fragment prev = this.getFragmentManager().findFragmentByTag("dialog");
            if (prev != null) {
                ft.remove(prev);
            }
            ft.addToBackStack(null);

            // Create and show the dialog.
            TagPickDialogFragment newFragment = new TagPickDialogFragment();
            // Passes the chosen parent and child positions, where a child of -1 means only the
            // parent was picked.
            newFragment.setParentId(materialParentId);
            newFragment.setSonId(materialChildId);
            newFragment.show(ft, "dialog");
        }
    }
}
