/*
 * Hosts the seller's five tab fragments and switches between them by hiding the current one and
 * showing, or adding on first use, the chosen one. Each fragment is tagged "tab" plus its index so
 * it can be found again after recreation. It keeps the red dots on the demand, order and message
 * tabs in step with counters in BaseApp, fed by a Handler, a chat broadcast receiver and a comment
 * check on each restart. On create it logs into the chat service with the current user's id and
 * token. Dialog callbacks from MyFragment and InventoryFragment arrive here and lead to an avatar
 * upload or the removal of inventory.
 */
package com.norririx.walourseller.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.easemob.chat.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.SettingService;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.api.DefaultClient;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.fragments.InventoryFragment;
import com.norririx.walourseller.fragments.MainPageFragment;
import com.norririx.walourseller.fragments.MessageFragment;
import com.norririx.walourseller.fragments.MyFragment;
import com.norririx.walourseller.fragments.OrderFragment;

import com.norririx.walourseller.utils.FileUtil;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

import java.io.File;
import java.io.FileNotFoundException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main screen: five tabs (demands, inventory, orders, messages, me), each fragment added the
 * first time its tab is chosen. Back leaves the app (37001).
 */
public class Main2Activity extends BaseFragmentActivity implements MainPageFragment.OnFragmentInteractionListener,
        InventoryFragment.OnFragmentInteractionListener, MyFragment.OnFragmentInteractionListener, ISimpleDialogListener {

    /**
     * Tab index i means TAB_IDS[i], fragments[i] and the tag "tab"+i, and createTab's switch uses
     * the same order, so adding a tab means changing all of them together.
     */
    static final int[] TAB_IDS = {R.id.tabDemand, R.id.tabInventory, R.id.tabOrder, R.id.tabMessage, R.id.tabMy};

    /**
     * Request codes for the two avatar sources; onActivityResult ignores every other code.
     */
    static final int AVATAR_CAMERA = 100;
    static final int AVATAR_ALBUM = 150;

    final Fragment[] fragments = new Fragment[TAB_IDS.length];
    /**
     * The camera and album paths both end by writing this one file, which is then uploaded.
     */
    final File avatarFile = FileUtil.getOutputMediaFile("avatar.jpg");
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
        // Message 0 refreshes the demand dot and message 11 the order dot; a fragment is touched
        // only once it exists and has a view, since tabs are created lazily.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        showUnreadIndicator();
                        if (fragments[0] != null && fragments[0].getView() != null) {
                            ((MainPageFragment) fragments[0]).updateIndicators();
                        }
                        break;
                    case 11:
                        showOrderPoint();
                        if (fragments[2] != null && fragments[2].getView() != null) {
                            ((OrderFragment) fragments[2]).setPoint();
                        }
                        break;
                }
            }
        };
        // After a configuration change the tabs come back with the activity, and the one shown.
        for (int i = 0; savedInstanceState != null && i < TAB_IDS.length; i++) {
            fragments[i] = getSupportFragmentManager().findFragmentByTag("tab" + i);
        }
        // currentTab is still -1 here, so even a saved tab 0 passes selectTab's early return.
        selectTab(savedInstanceState == null ? 0 : savedInstanceState.getInt("tab"));
        ApiUtils.checkOrderTodos(this, null);
        // Logs into the chat service with the user id as the user name and the token as the
        // password; both callbacks do nothing.
        EMChatManager.getInstance().login(BaseApp.currentUser.getId(), BaseApp.currentUser.getToken(), new EMCallBack() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(int code, String message) {
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registReceiver();
    }

    void selectTab(int index) {
        // Choosing the tab already shown does nothing, which also prevents a second add of the
        // same fragment.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The old tab is hidden, not removed, so its fragment and view survive until it is shown
        // again.
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            findViewById(TAB_IDS[currentTab]).setSelected(false);
        }
        // First visit creates the fragment and adds it with its tag; later visits only show it.
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.mainContainer, fragments[index], "tab" + index);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        findViewById(TAB_IDS[index]).setSelected(true);
        currentTab = index;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("tab", currentTab);
    }

    Fragment createTab(int index) {
        switch (index) {
            case 0:
                return new MainPageFragment();
            case 1:
                return new InventoryFragment();
            case 2:
                return new OrderFragment();
            case 3:
                return new MessageFragment();
            default:
                return new MyFragment();
        }
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared with every tab id; a view that is not a tab matches none
        // and nothing changes.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Each return from the background also recounts new comments for the message dot.
        ApiUtils.dealBackToFront(this);
        checkNewComments();
    }

    /** The demand tab's dot: new demands of either kind. */
    public void showUnreadIndicator() {
        boolean unread = BaseApp.getUnreadDemandCount() > 0 || BaseApp.getUnreadSameDemandCount() > 0;
        findViewById(R.id.demandPoint).setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /** The orders tab's dot: orders to ship or refunds to handle. */
    void showOrderPoint() {
        boolean todo = BaseApp.getUnreadOrderNotShipped() > 0 || BaseApp.getUnreadOrderRefund() > 0;
        findViewById(R.id.orderPoint).setVisibility(todo ? View.VISIBLE : View.GONE);
    }

    /** The messages tab's dot: unread chat messages or comments. */
    public void showUnreadMessage() {
        boolean unread = BaseApp.getUnreadMsgCount() > 0 || BaseApp.getUnreadCommentCount() > 0;
        findViewById(R.id.messagePoint).setVisibility(unread ? View.VISIBLE : View.GONE);
    }

    /** Listens for new chat messages ahead of the chat list, for the dots. */
    public void registReceiver() {
        IntentFilter filter = new IntentFilter(EMChatManager.getInstance().getNewMessageBroadcastAction());
        // Priority 4 places this receiver ahead of lower-priority receivers of the same ordered
        // broadcast.
        filter.setPriority(4);
        registerReceiver(messageReceiver, filter);
    }

    final BroadcastReceiver messageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The count comes from the chat manager across all conversations, not from the intent,
            // so one broadcast refreshes the whole total.
            BaseApp.setUnreadMsgCount(EMChatManager.getInstance().getUnreadMsgsCount());
            showUnreadMessage();
            // Index 3 is the messages tab; showPoint(0) is called only once that tab has a view.
            if (fragments[3] != null && fragments[3].getView() != null) {
                ((MessageFragment) fragments[3]).showPoint(0);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(messageReceiver);
    }

    /** Counts the buyers' comments on the seller's shows that came after the newest one shown. */
    void checkNewComments() {
        // onRestart calls this even when no user is set; this check turns that case into a no-op.
        if (BaseApp.currentUser == null) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        DefaultClient.publicPost("seller/plaza/my_comment_list", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCustomCode(response)) {
                    try {
                        String lastSeen = SettingService.getInstance(Main2Activity.this).getLastCommentId();
                        JSONArray comments = response.getJSONObject("result").getJSONArray("comment_list");
                        int unread = 0;
                        // Counts from the head of the list until the last seen id; for ids [c9,
                        // c8, c7] with last seen c8 the count is 1, and if the last seen id is
                        // absent every comment counts, so 3.
                        while (unread < comments.length() && !comments.getJSONObject(unread).getString("id").equals(lastSeen)) {
                            unread++;
                        }
                        // Kept in BaseApp so showUnreadMessage can combine it with the chat count.
                        BaseApp.setUnreadCommentCount(unread);
                        showUnreadMessage();
                        // The messages tab's comment dot (showPoint(1)) is set only when there is
                        // at least one new comment.
                        if (unread > 0 && fragments[3] != null && fragments[3].getView() != null) {
                            ((MessageFragment) fragments[3]).showPoint(1);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    // MyFragment's avatar dialog reaches the activity only: take a photo or choose one.
    @Override
    public void onListItemSelected(String value, int number) {
        // Item 0 opens the camera; any other item opens the image picker.
        if (number == 0) {
            Intent goCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes straight into avatarFile, so nothing needs to be read from the
            // returned intent for this request code.
            goCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(avatarFile));
            startActivityForResult(goCamera, AVATAR_CAMERA);
        } else {
            startActivityForResult(RegisterSecondActivity.getPickImageIntent(this), AVATAR_ALBUM);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // super runs first so fragments still get their results; after that, cancelled results and
        // codes other than the two avatar ones end here.
        if (resultCode != RESULT_OK || (requestCode != AVATAR_CAMERA && requestCode != AVATAR_ALBUM)) {
            return;
        }
        try {
            // An album pick is copied into avatarFile first, and if the copy fails nothing is
            // uploaded; a camera result skips the copy because the file is already written.
            if (requestCode == AVATAR_ALBUM && !FileUtil.writeInputStreamToFile(getContentResolver().openInputStream(data.getData()), avatarFile)) {
                return;
            }
            RequestParams params = new RequestParams();
            params.put("image", avatarFile);
            params.put("name", "image");
            params.put("token", BaseApp.currentUser.getToken());
            params.put("uid", BaseApp.currentUser.getId());
            params.put("type", 1);
            // The upload answers with an image id, which setAvatar then sets as the seller's
            // avatar.
            DefaultClient.uploadFile(params, new JsonHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    if (ApiUtils.checkCusomCodeWithQuit(response, Main2Activity.this)) {
                        try {
                            setAvatar(response.getJSONObject("result").getString("id"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (FileNotFoundException e) {
            // Reached when openInputStream cannot open the picked uri.
            showToast("没有找到图片，请重新选择");
        }
    }

    /** Makes the uploaded picture the seller's avatar, and shows it in the Me tab's header. */
    void setAvatar(String imageId) {
        RequestParams params = new RequestParams();
        params.put("token", BaseApp.currentUser.getToken());
        params.put("uid", BaseApp.currentUser.getId());
        params.put("image_id", imageId);
        DefaultClient.post("seller/avatar", params, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                if (ApiUtils.checkCusomCodeWithQuit(response, Main2Activity.this)) {
                    try {
                        String url = response.getJSONObject("result").getString("avatar_image");
                        // currentUser is updated along with the Me tab, so other screens that read
                        // it see the new avatar too.
                        BaseApp.currentUser.setAvatar_image(url);
                        ((MyFragment) fragments[4]).setAvatar(url);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    // InventoryFragment's delete confirmation reaches the activity only.
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        ((InventoryFragment) fragments[1]).removeInventorys();
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {
    }

    @Override
    public void onBackPressed() {
        // 37001 tells the screen that started this one to close as well.
        setResult(37001);
        finish();
    }
}
