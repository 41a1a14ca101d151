/*
 * Loads the file path of every image in the device's external media store into paths, newest added
 * first, and shows them in a multiple-choice grid through Picasso. The grid's checked positions
 * are indices into paths. The Done button walks paths and returns the checked entries as a
 * String[] under "all_path" with RESULT_OK.
 */
package com.norririx.walourseller.multichoiceimage;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.norririx.walourseller.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * The device's pictures, newest first; the ticked ones go back as "all_path".
 */
public class PickImagesActivity extends Activity implements View.OnClickListener {

    final ArrayList<String> paths = new ArrayList<>();
    GridView grid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pick_images);
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        // The query can return null, and then the grid stays empty.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
            cursor.close();
        }
        grid = (GridView) findViewById(R.id.gridImages);
        grid.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return paths.size();
            }

            @Override
            public Object getItem(int position) {
                return paths.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Recycled cells are reused, and Picasso drops a load still pending for a reused
                // ImageView, so a fast scroll does not leave the wrong picture in a cell.
                ImageView image = convertView == null ? (ImageView) getLayoutInflater().inflate(R.layout.pick_image_item, parent, false)
                        : (ImageView) convertView;
                Picasso.with(PickImagesActivity.this).load(new File(paths.get(position)))
                        .placeholder(R.drawable.product_placeholder_s).fit().centerCrop().into(image);
                return image;
            }
        });
        findViewById(R.id.buttonDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        ArrayList<String> picked = new ArrayList<>();
        // Nothing ticked still answers RESULT_OK with an empty array; only leaving with Back gives
        // RESULT_CANCELED.
        for (int i = 0; i < paths.size(); i++) {
            if (grid.isItemChecked(i)) {
                picked.add(paths.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("all_path", picked.toArray(new String[0])));
        finish();
    }
}
