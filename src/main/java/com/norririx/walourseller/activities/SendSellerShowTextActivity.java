/*
 * Edits a show's text in a single field, prefilled from the "content" extra, and hands the text
 * back to the caller. Back finishes without setting a result, so the caller gets no "content"
 * extra and its old text remains.
 */
package com.norririx.walourseller.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseActivity;

/**
 * Writes a show's description ("content"); done answers it with result code 1.
 */
public class SendSellerShowTextActivity extends BaseActivity {

    EditText contentEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_show_text);
        contentEdit = (EditText) findViewById(R.id.contentEditText);
        // A missing extra gives null, which leaves the field empty.
        contentEdit.setText(getIntent().getStringExtra("content"));
        findViewById(R.id.buttonDone).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageButtonBack:
                finish();
                break;
            case R.id.buttonDone:
                // The caller must test for code 1, not RESULT_OK, which is -1.
                setResult(1, new Intent().putExtra("content", contentEdit.getText().toString()));
                finish();
                break;
        }
    }
}
