/*
 * Settings screen with a switch that stops or resumes JPush notifications and a button that clears
 * cached data. The switch starts in the state JPushInterface.isPushStopped reports, and only user
 * changes after that call stopPush or resumePush. deleteCache clears the Picasso cache, deletes
 * the compressed upload files, then deletes the app cache directory through the recursive
 * deleteDir.
 */
package com.norririx.walourseller.activities;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoUtil;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.utils.FileUtil;

import java.io.File;

public class RegularSettingActivity extends BaseActivity {

    Switch jSwitch;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_regular_setting);
        overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
        jSwitch = (Switch)findViewById(R.id.jpushSwitch);
        TextView button4 = (TextView)findViewById(R.id.button4);
        button4.setOnClickListener(this);
        // The state is set before the listener is attached, so this setChecked does not call
        // stopPush or resumePush.
        if (JPushInterface.isPushStopped(BaseApp.getAppContext())) {
            jSwitch.setChecked(false);
        } else {
            jSwitch.setChecked(true);
        }
        jSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    JPushInterface.resumePush(BaseApp.getAppContext());
                } else {
                    JPushInterface.stopPush(BaseApp.getAppContext());
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_regular_setting, menu);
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
            case R.id.button4:
                deleteCache(getApplicationContext());
                break;
            case R.id.imageButtonBack:
                onBackPressed();
                break;
        }
    }

    /**
     * The success toast appears only when deleteDir removed everything. A partial failure shows no
     * toast, and any exception is only logged.
     */
    public void deleteCache(Context context) {
        PicassoUtil.clearPicassoCache(Picasso.with(BaseApp.getAppContext()));
        FileUtil.deleteCompressFiles();
        try {
            File dir = context.getCacheDir();
            if(dir!= null && dir.isDirectory())
            {
                boolean i = deleteDir(dir);
                if (i) {
                    showToast("清除成功");
                }
            } else {
                showToast("没有可清除缓存");
            }
        } catch (Exception e)
        {
            Log.d("exception",e.toString());
        }
    }

    /**
     * Deletes depth-first, because File.delete cannot remove a directory that still has entries. A
     * plain file skips the loop and is deleted directly.
     */
    public boolean deleteDir(File dir) {

        if (dir != null && dir.isDirectory()) {

            String[] children = dir.list();

            //递归删除目录中的子目录下

            for (int i=0; i<children.length; i++) {

                // The first child that cannot be deleted ends the walk with false, and the
                // siblings after it are left in place.
                boolean success = deleteDir(new File(dir, children[i]));

                if (!success) {

                    Log.d("faile",children.length+"");

                    return false;

                }

            }

        }
        // 目录此时为空，可以删除

        return dir.delete();

    }

    @Override
    public void onBackPressed() {
        // Plays the reverse of the slide animation set in onCreate.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
    }
}
