/*
 * Turns the photo at the passed path into a centred square bitmap and shows it. On the cut button
 * it writes the square as a JPEG to a new file and opens the edit screen with the same bytes. The
 * square lives in a field between onCreate and onClick. A failed decode closes the screen before
 * the cut button is wired, so the button only works after a successful decode. A static reference
 * to the last created screen lets other screens reach it and close it.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norririx.walourseller.DataStorageManager;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.utils.FileUtil;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picked photo ("path") to a square from its middle, at most 800 pixels, keeps the
 * crop's file for the upload (DataStorageManager) and hands its bytes ("bitmap") to the tag
 * editor.
 */
public class SendSellerShowPhotoCutActivity extends BaseActivity {

    /**
     * Set in onCreate, so getinstance returns null until the first of these screens is created.
     */
    private static SendSellerShowPhotoCutActivity instance;
    Bitmap square;

    public static SendSellerShowPhotoCutActivity getinstance() {
        return instance;
    }

    public void closeActivity() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_show_photo_cut);
        instance = this;
        Bitmap photo = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
        if (photo == null) {
            showToast("请重试");
            finish();
            return;
        }
        // The shorter side sets the square and the offsets centre it. For example, a 3000x2000
        // photo gives side 2000 and a crop starting at x 500, y 0.
        int side = Math.min(photo.getWidth(), photo.getHeight());
        square = Bitmap.createBitmap(photo, (photo.getWidth() - side) / 2, (photo.getHeight() - side) / 2, side, side);
        // Only ever downscales: a 600x600 crop stays as it is, while a 2000x2000 crop becomes
        // 800x800.
        if (side > 800) {
            square = Bitmap.createScaledBitmap(square, 800, 800, true);
        }
        ((ImageView) findViewById(R.id.cutImageView)).setImageBitmap(square);
        findViewById(R.id.buttonCut).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                finish();
                break;
            case R.id.buttonCut:
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // JPEG at quality 90. The same byte array is both written to the file and passed
                // as the extra, so the stored file and the editor's image hold identical data.
                square.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                // The millisecond timestamp in the name gives each cut a file of its own.
                String path = FileUtil.getOutputMediaFile("show_cut_" + System.currentTimeMillis() + ".jpg").getPath();
                try (FileOutputStream out = new FileOutputStream(path)) {
                    out.write(bytes.toByteArray());
                } catch (IOException e) {
                    showToast("请重试");
                    // On a write failure no path is stored and the editor is not opened, so the
                    // user can simply press cut again.
                    return;
                }
                // Stored before the editor starts, so the later upload finds this path in the
                // shared storage manager.
                DataStorageManager.getInstance().setFilePath(path);
                Intent goEdit = new Intent(this, SendSellerShowPhotoEditActivity.class);
                goEdit.putExtra("bitmap", bytes.toByteArray());
                // Passed through unchanged; a missing extra counts as false.
                goEdit.putExtra("isExistShow", getIntent().getBooleanExtra("isExistShow", false));
                startActivity(goEdit);
                break;
        }
    }
}
