/*
 * Runs the second registration step: it collects a contact name, location, ID number,
 * business-scope tags and two ID photos, uploads both photos, then passes everything on to
 * RegisterThirdActivity. The tag checkboxes are built from a JSON array cached in the "material"
 * shared preferences, and checking a box adds its id to tagIds. Each photo comes from the camera
 * or the gallery into a fixed file, chosen by currentImage, which showAddImageDialog sets before
 * onListItemSelected and onActivityResult read it. On submit, each file is compressed by a
 * CompressFileTask and then uploaded. Each successful upload puts a server id in successId, the
 * front photo's first, and the second one calls goThirdStage.
 */
package com.norririx.walourseller.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoUtil;
import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DisplayParams;
import com.norririx.walourseller.utils.FileUtil;
import com.norririx.walourseller.view.TagViewGroup;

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

public class RegisterSecondActivity extends BaseFragmentActivity {

    ImageView imageBack;
    ImageView imageFront;
    EditText editTextIdNo;
    EditText editTextAddress;
    EditText editTextName;
    File backIdFile;
    File frontIdFile;
    String backIdGalleryPath;
    String frontIdGalleryPath;
    /**
     * Which photo is being set: 1 means the front photo (imageFront, frontIdFile), and any other
     * value means the back photo (imageBack, backIdFile).
     */
    int currentImage = 1;
    /**
     * Server ids of the uploaded photos. Two ids mean both uploads succeeded and no new photo has
     * been picked since. Every upload failure and every new picture empties it.
     */
    ArrayList<String> successId;
    String tempToken;
    String mobile;
    String password;
    String code;
    /**
     * Ids of the checked tags, in the order they were checked. The submit check needs at least
     * one.
     */
    ArrayList<String> tagIds ;
    /**
     * Created in onClick just before the uploads start. goThirdStage and every failure path
     * dismiss it.
     */
    ProgressDialog progressDialog;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tagIds = new ArrayList<>();
        successId = new ArrayList<>(2);
        setContentView(R.layout.activity_register_second);
        overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
        setAllSoftKeyBoard(findViewById(R.id.wholeContainer));
        editTextName = (EditText)findViewById(R.id.editText);
        editTextAddress = (EditText)findViewById(R.id.editText7);
        editTextIdNo = (EditText)findViewById(R.id.editText8);
        // These extras from the previous step go to the third step unchanged, and token and mobile
        // are also sent with each upload.
        tempToken= getIntent().getStringExtra("token");
        mobile = getIntent().getStringExtra("mobile");
        code = getIntent().getStringExtra("code");
        password = getIntent().getStringExtra("password");
        // Fixed files reused for every pick, so a new camera shot or gallery copy overwrites the
        // previous photo for that side.
        frontIdFile = FileUtil.getOutputMediaFile("frontId.jpg");
        backIdFile = FileUtil.getOutputMediaFile("backId.jpg");
        ImageButton handID = (ImageButton)findViewById(R.id.imageButtonHandID);
        ImageButton frontID = (ImageButton)findViewById(R.id.imageButtonIDFront);
        handID.setOnClickListener(this);
        frontID.setOnClickListener(this);
        imageFront = (ImageView)findViewById(R.id.imageFront);
        imageBack = (ImageView)findViewById(R.id.imageBack);
        SharedPreferences preferences = getSharedPreferences("material",MODE_PRIVATE);
        String jsonString = preferences.getString("material","");
        TagViewGroup tagsContainer = (TagViewGroup)findViewById(R.id.tagsContainer);

        try{
            // Clears any existing children so only the parsed tags are shown. If the stored text
            // is not a JSON array, the parse throws and the catch leaves the container empty.
            tagsContainer.removeAllViewsInLayout();
            JSONArray jsonArray = new JSONArray(jsonString);
            for (int i=0;i<jsonArray.length();i++) {
                // Each entry needs both "name" and "id". A missing key throws out of the loop, and
                // the tags added so far stay.
                final String tag = jsonArray.getJSONObject(i).getString("name");
                String tagId = jsonArray.getJSONObject(i).getString("id");
                View view = LayoutInflater.from(this).inflate(R.layout.tag_layout,null);
                CheckBox cb = (CheckBox) view.findViewById(R.id.cb);
                // The tag id is stored on the checkbox so the shared listener below can tell which
                // tag changed.
                cb.setTag(tagId);
                cb.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            tagIds.add((String)buttonView.getTag());
                        } else {
                            // remove(Object) drops the first equal string, which undoes the add
                            // made when the box was checked.
                            tagIds.remove(buttonView.getTag());
                        }
                    }
                });
                cb.setText(tag);
                tagsContainer.addView(view);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_register_second, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                onBackPressed();
                break;
            case R.id.imageButtonHandID:
                // The hand-held ID button fills the second (back) slot and the front ID button
                // fills slot 1.
                showAddImageDialog(2);
                break;
            case R.id.imageButtonIDFront:
                showAddImageDialog(1);
                break;
            case R.id.buttonGoThirdStep:
                // Checks run in order and stop at the first failure, which shows its toast;
                // nothing is uploaded until all of them pass.
                if (ContentUtils.checkEmpty(editTextName)) {
                    showToast("请输入联系人姓名");
                }else if (ContentUtils.checkEmpty(editTextAddress)) {
                    showToast("请输入所在地");
                } else if (!ContentUtils.checkIdNo(editTextIdNo)) {
                    showToast("请输入正确的身份证号");
                } else if (tagIds.size() == 0) {
                    showToast("请选择经营范围");
                } else if (imageFront.getDrawable() == null) {
                    showToast("请设置身份证正面照");
                } else if (imageBack.getDrawable() == null) {
                    showToast("请设置身份证背面照");
                } else {
                    // With two ids left from an earlier complete upload, the photos are unchanged,
                    // so the step is skipped and the flow goes straight on.
                    if (successId.size() > 1) {
                        goThirdStage();
                    } else {
                        progressDialog = ProgressDialog.show(this,"","请等待", true);
                        // Drops a single id left by a half-finished earlier attempt, so only this
                        // attempt's two uploads can reach two.
                        successId.clear();
                        // The two tasks run independently; the front photo's id still goes first.
                        new CompressFileTask(frontIdFile.getPath()).execute();
                        new CompressFileTask(backIdFile.getPath()).execute();
                    }
                }
                break;
        }
    }

    /**
     * Posts the compressed image with the temp token, the mobile number and type 2, then records
     * the returned id on success.
     */
    void uploadFile(String path, final boolean front) {
        File myFile = new File(path);

        RequestParams params = new RequestParams();
        try {
            params.put("image", myFile);
            params.put("name", "image");
            params.put("token", tempToken);
            params.put("mobile", mobile);
            params.put("type", 2);
            DefaultClient.uploadFile(params, new JsonHttpResponseHandler() {

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    Log.d("response", response.toString());
                    // Only a response accepted by ApiUtils.checkCusomCodeWithQuit counts; its
                    // result.id is the photo's server id.
                    if (ApiUtils.checkCusomCodeWithQuit(response, RegisterSecondActivity.this)) {
                        try {
                        String id = response.getJSONObject("result").getString("id");
                            successId.add(front ? 0 : successId.size(), id);
                            // The first success only stores its id, and the second one moves on,
                            // whichever photo it was.
                            if (successId.size() == 2) {
                                goThirdStage();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Every failure path below dismisses the dialog and empties successId, so
                        // the next submit uploads both photos again.
                        progressDialog.dismiss();
                        showToast("上传图片失败，请重试");
                        successId.clear();
                    }
                }

                @Override
                public void onProgress(int bytesWritten, int totalSize) {
                    Log.d("progress", bytesWritten + "/" + totalSize);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, java.lang.String res, Throwable error) {
                    Log.d("faile", res);
                    showToast("上传失败");
                    progressDialog.dismiss();
                    successId.clear();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, org.json.JSONObject obj) {
                    super.onFailure(statusCode, headers, error, obj);
                    showToast("失败");
                    progressDialog.dismiss();
                    successId.clear();
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, org.json.JSONArray arr) {
                    super.onFailure(statusCode, headers, error, arr);
                    showToast("失败");
                    progressDialog.dismiss();
                    successId.clear();
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, java.lang.String res) {
                    super.onSuccess(statusCode, headers, res);
                    Log.d("successbuterror", res);
                    progressDialog.dismiss();
                    successId.clear();
                }

                @Override
                public void onCancel() {
                    super.onCancel();
                    Log.d("connect", "cancel");
                    progressDialog.dismiss();
                    successId.clear();
                }
            });
        } catch (FileNotFoundException e) {
            showToast("无法读取图片，请重试");
            Log.d("faile", "file not found");
            progressDialog.dismiss();
            successId.clear();
        }
    }

    /**
     * Needs exactly two entries in successId, because idimgs is built as "id0,id1" from them.
     */
    void goThirdStage() {
        progressDialog.dismiss();
        Intent goThird = new Intent(this,RegisterThirdActivity.class);
        goThird.putExtra("mobile", mobile);
        goThird.putExtra("code", code);
        goThird.putExtra("token", tempToken);
        goThird.putExtra("name", editTextName.getText().toString());
        goThird.putExtra("address",editTextAddress.getText().toString());
        goThird.putExtra("idno",editTextIdNo.getText().toString());
        goThird.putExtra("idimgs",successId.get(0) + "," + successId.get(1));
        // tagIds goes through the Intent as a serializable ArrayList of strings.
        goThird.putExtra("tagids",tagIds);
        goThird.putExtra("password",password);
        // When the third step returns RESULT_OK, onActivityResult empties successId, because it
        // has no case for request code 0.
        startActivityForResult(goThird,0);
    }

    /**
     * Records the target slot first, because the list callback and the later activity result both
     * read currentImage.
     */
    void showAddImageDialog(int i) {
        currentImage = i;
        String items[] = {"拍照", "从相册选择"};
        ListDialogFragment.createBuilder(this,getSupportFragmentManager())
                .setItems(items)
                .setCancelButtonText("取消")
                .setTitle("添加图片")
                .show();

    }

    @Override
    public void onListItemSelected(String value, int number) {
        Log.d("info",value+":"+number);
        // Index 0 (take a photo) starts the camera with request code 100; index 1 (choose from the
        // album) opens the image chooser with request code 150.
        switch (number) {
            case 0:
                Intent goCamera = new Intent("android.media.action.IMAGE_CAPTURE");
                if (currentImage == 1) {
                    // EXTRA_OUTPUT makes the camera write straight into the fixed file, which is
                    // why the result handler reads the file rather than the Intent.
                    goCamera.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(frontIdFile));
                } else {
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
        if (resultCode == 37001 || resultCode == 37002) {
            setResult(resultCode);
            finish();
            return;
        }

        Log.d("camera",requestCode+":"+resultCode);
        // A cancelled camera or chooser leaves both the photos and successId as they were.
        if (resultCode == Activity.RESULT_OK) {
            // A new picture makes the earlier uploaded ids stale, so the next submit uploads both
            // photos again.
            if (successId.size() > 1) {
                successId.clear();
            }
            switch (requestCode) {
                case 100:   //照相
                    if (currentImage == 1) {
                        setPic(imageFront,frontIdFile);
                    } else {
                        setPic(imageBack,backIdFile);
                    }
                    break;
                case 150: //相册
                    if (currentImage == 1) {
                        try {
                            // Copies the chosen content into the fixed file, so gallery and camera
                            // photos both end up where the upload reads them.
                            InputStream inputStream = getContentResolver().openInputStream(data.getData());
                            // The preview updates only when the copy succeeded.
                            if (FileUtil.writeInputStreamToFile(inputStream,frontIdFile)) {
                                setPic(imageFront, frontIdFile);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                            showToast("没有找到图片，请重新选择");
                        }
                    } else {
                        try {
                            InputStream inputStream = getContentResolver().openInputStream(data.getData());
                            if (FileUtil.writeInputStreamToFile(inputStream, backIdFile)) {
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
     * Shows the file as a square half the screen width wide, center-cropped. The cache is cleared
     * first because the same file path is reloaded after every new pick.
     */
    private void setPic(ImageView imageView,File f) {
        int width = DisplayParams.getInstance(BaseApp.getAppContext()).screenWidth/2;
        PicassoUtil.clearPicassoCache(Picasso.with(BaseApp.getAppContext()));
        Picasso.with(BaseApp.getAppContext())
                .load(f)
                .placeholder(R.drawable.product_placeholder_s)
                .resize(width, width)
                .centerCrop()
                .into(imageView);

    }


    /**
     * Reads the DATA column of the first row for the Uri and returns null when the query gives no
     * cursor.
     */
    public String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String path = null;
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
        }
        return path;
    }

    /**
     * Compresses one photo off the UI thread, then starts its upload back on the UI thread in
     * onPostExecute.
     */
    class CompressFileTask extends AsyncTask<Integer,Integer,String> {

        String path;
        CompressFileTask(String path) {
            this.path = path;
        }

        @Override
        protected String doInBackground(Integer... integers) {
            // The random UUID name keeps the two tasks running at once from writing to the same
            // output file.
            File file = FileUtil.getOutputMediaFile(UUID.randomUUID()+"_compress.jpg");
            FileUtil.compressFile(path,file.getPath());
            return file.getPath();
        }

        @Override
        protected void onPostExecute(String s) {
            uploadFile(s, path.equals(frontIdFile.getPath()));
        }
    }

    /**
     * Plays the reverse of the slide animation set in onCreate.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
    }

    /**
     * Asks for any image type with GET_CONTENT, wrapped in a system chooser so the user can pick
     * the app.
     */
    public static Intent getPickImageIntent(Context context) {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        return Intent.createChooser(intent, "Select picture");
    }

    /**
     * Same lookup as getPath: the DATA column of the first row for the Uri.
     */
    public String uriToPath(Uri selectedImageUri) {
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor actualimagecursor = managedQuery(selectedImageUri, proj, null,
                null, null);
        int actual_image_column_index = actualimagecursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        actualimagecursor.moveToFirst();
        String img_path = actualimagecursor
                .getString(actual_image_column_index);
        return img_path;
    }
}
