/*
 * Lets the user take a photo or pick one from the album, and lands either one in a single file
 * reserved when the screen is created. It then opens the crop screen with that file's path. The
 * camera writes straight into the file through EXTRA_OUTPUT, while an album pick is copied into it
 * through the content resolver in onActivityResult. Request code 100 marks the camera and 150 the
 * album. A static field exposes the last created screen so later steps can close it.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.utils.FileUtil;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * First step of publishing a show: a photo from the camera or the album, then the crop screen
 * ("isExistShow" goes along: true when the photo joins a show being written).
 */
public class SendSellerShowPhotoSelectedActivity extends BaseActivity {

    private static SendSellerShowPhotoSelectedActivity instance;
    File photoFile;

    public static SendSellerShowPhotoSelectedActivity getInstance() {
        return instance;
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_show_photo_selected);
        instance = this;
        // Reserved once per screen. Both request codes write to this one file, so a second photo
        // from the same screen replaces the first.
        photoFile = FileUtil.getOutputMediaFile("show_" + System.currentTimeMillis() + ".jpg");
        findViewById(R.id.buttonCamera).setOnClickListener(this);
        findViewById(R.id.buttonAlbum).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                finish();
                break;
            case R.id.buttonCamera:
                Intent goCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // With EXTRA_OUTPUT the camera app saves the full picture into photoFile instead
                // of returning a thumbnail in the result intent.
                goCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                startActivityForResult(goCamera, 100);
                break;
            case R.id.buttonAlbum:
                startActivityForResult(RegisterSecondActivity.getPickImageIntent(this), 150);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed pick ends here and leaves this screen open.
        if (resultCode != RESULT_OK) {
            return;
        }
        // Only the album result needs copying. For code 100 the camera has already filled
        // photoFile, so control falls straight through to the crop screen.
        if (requestCode == 150) {
            try {
                // A false return from the copy stops without a toast and without opening the crop
                // screen.
                if (!FileUtil.writeInputStreamToFile(getContentResolver().openInputStream(data.getData()), photoFile)) {
                    return;
                }
            } catch (FileNotFoundException e) {
                showToast("没有找到图片，请重新选择");
                return;
            }
        }
        // Reached after any successful result, whichever button started it.
        Intent goCut = new Intent(this, SendSellerShowPhotoCutActivity.class);
        goCut.putExtra("path", photoFile.getPath());
        goCut.putExtra("isExistShow", getIntent().getBooleanExtra("isExistShow", false));
        startActivity(goCut);
    }
}
