/*
 * Shows the seller's settings menu and handles logout. onCreate picks three index-aligned arrays
 * (labels, icons, target activity classes) according to whether the current user's parent_id is
 * "0". Such users get an extra leading entry for account management. Tapping a row opens
 * clazz[position], so the arrays must keep the same length and order. A footer holds the quit
 * button. Both quit buttons log out of the chat service, drop the in-memory and stored user data,
 * return result 37002 and leave the screen. onCreate also places file URIs for a cropped image and
 * a camera image in static fields.
 */
package com.norririx.walourseller.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.norririx.walourseller.R;
import com.norririx.walourseller.adapter.MySettingListAdapter;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.utils.ContentUtils;
import com.norririx.walourseller.utils.DisplayParams;
import com.norririx.walourseller.utils.FileUtil;

import java.io.File;

public class MyInfoActivity extends BaseFragmentActivity {
    /**
     * Label at index i belongs with icon settingIconArray[i] and target clazz[i]; adding an entry
     * means adding to all three arrays at the same index.
     */
    String[] settingNameArray;
    int[] settingIconArray;
    Class[] clazz;
    ListView mySettingListView;
    ProgressDialog progressDialog;
    /**
     * 80 dp converted to pixels for the current screen density; onResume computes it again.
     */
    int dp80;
    File cropedFile;
    /**
     * Static, so these URIs are shared by every instance and hold the last values set by onCreate.
     */
    static Uri cropUri;
    static Uri cameraUri;
    File tempFile;

    @Override
    protected void onResume() {
        super.onResume();
        dp80=  DisplayParams.getInstance(BaseApp.getAppContext()).dip2px(80);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_info);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        // Both files come from FileUtil.getOutputMediaFile under fixed names, so each run reuses
        // the same two paths.
        cropedFile= FileUtil.getOutputMediaFile("croped.jpg");
        cropUri=Uri.fromFile(cropedFile);
        tempFile= FileUtil.getOutputMediaFile("cameraicon.jpg");
        cameraUri=Uri.fromFile(tempFile);
        final ImageButton imgBtn=(ImageButton) findViewById(R.id.imageButtonBack);
        imgBtn.setOnClickListener(this);
        // Calls getParent_id on BaseApp.currentUser without a null check, so a logged-in user is
        // required; "0" selects the six-entry menu, anything else the five-entry one.
        if(BaseApp.currentUser.getParent_id().equals("0")){
            settingNameArray = new String[]{"子账号管理","我的昵称","我的地址","我的标签","我的经营范围","修改密码"};
            settingIconArray = new int[]{R.drawable.manage_account_red,R.drawable.nickicon, R.drawable.locatioin_geen, R.drawable.mytag,R.drawable.myarea_yellow, R.drawable.changepass_red};
            clazz =new Class[]{AccountManageActivity.class,EditNickNameActivity.class, MyAddressShowActivity.class, MyTagsActivity.class, MyAreaActivity.class,FixPassActivity.class};
        }else{
            settingNameArray = new String[]{"我的昵称","我的地址","我的标签","我的经营范围","修改密码"};
            settingIconArray = new int[]{R.drawable.nickicon, R.drawable.location_green, R.drawable.my_tag,R.drawable.myarea_yellow, R.drawable.changepass_red};
            clazz =new Class[]{EditNickNameActivity.class, MyAddressShowActivity.class, MyTagsActivity.class, MyAreaActivity.class,FixPassActivity.class};
        }

        mySettingListView = (ListView) findViewById(R.id.listViewMySetting);
        dp80=  DisplayParams.getInstance(BaseApp.getAppContext()).dip2px(80);
        final MySettingListAdapter mySettingListAdapter = new MySettingListAdapter(settingNameArray, settingIconArray, this);
        mySettingListView.setAdapter(mySettingListAdapter);

        mySettingListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //根据对应的位置开始各自的activity
                Intent goSetting = new Intent(MyInfoActivity.this, clazz[position]);
                // Position maps straight into clazz, so position 0 opens AccountManageActivity for
                // a parent_id of "0" but EditNickNameActivity for any other user.
                startActivityForResult(goSetting, 0);
            }
        });

        LinearLayout safeQuitLinear=(LinearLayout)LayoutInflater.from(this).inflate(R.layout.safe_quit_button,null);
        // The footer is not selectable, so its clicks never reach the item listener, where its
        // position would equal clazz.length and fall outside the array.
        mySettingListView.addFooterView(safeQuitLinear, null, false);
        mySettingListView.setFooterDividersEnabled(true);

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_my_info, menu);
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
        // exitButton and safeQuitButton lead to the same logout; other ids are ignored.
        switch (v.getId()){
            case R.id.imageButtonBack:
            onBackPressed();
                break;
            case R.id.exitButton:
                removeNamePass();
                break;
            case R.id.safeQuitButton:
                removeNamePass();
                break;
        }
    }

    void removeNamePass(){
        // Logs out of the chat server first, then clears the local state that the rest of the app
        // reads.
        EMChatManager.getInstance().logout();
        BaseApp.currentUser=null;
        SharedPreferences sharedPreferences= getSharedPreferences("currentuser",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=sharedPreferences.edit();
        //删除用户名
        editor.clear();
        // commit writes synchronously, so the cleared "currentuser" preferences are on disk before
        // the activity finishes.
        editor.commit();

        SharedPreferences sharedPreferences1= getSharedPreferences("token",Context.MODE_PRIVATE);
        SharedPreferences.Editor editor1=sharedPreferences1.edit();
        // Overwrites the token with the literal string "null" rather than removing the key.
        editor1.putString("token", "null");
        editor1.commit();

        ContentUtils.clearBaseappContents();
        // Result code 37002 lets the activity that started this screen tell a logout apart from an
        // ordinary back press.
        setResult(37002);
        onBackPressed();


    }

    @Override
    public void onListItemSelected(String message, int position) {

    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(
                R.anim.slide_in_from_left,
                R.anim.slide_out_to_right);

    }


}
