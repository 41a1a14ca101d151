package com.norririx.walourseller.activities;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.norririx.walourseller.R;
import com.norririx.walourseller.api.ApiUtils;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.base.BaseFragmentActivity;
import com.norririx.walourseller.fragments.InventoryFragment;
import com.norririx.walourseller.fragments.MainPageFragment;
import com.norririx.walourseller.fragments.OrderFragment;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;

/**
 * The main screen: five tabs (demands, inventory, orders, messages, me), each fragment added the
 * first time its tab is chosen. Back leaves the app (37001).
 */
public class Main2Activity extends BaseFragmentActivity implements MainPageFragment.OnFragmentInteractionListener,
        InventoryFragment.OnFragmentInteractionListener, ISimpleDialogListener {

    static final int[] TAB_IDS = {R.id.tabDemand, R.id.tabInventory, R.id.tabOrder, R.id.tabMessage, R.id.tabMy};

    final Fragment[] fragments = new Fragment[TAB_IDS.length];
    int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        for (int id : TAB_IDS) {
            findViewById(id).setOnClickListener(this);
        }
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
        selectTab(0);
    }

    void selectTab(int index) {
        if (index == currentTab) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            transaction.hide(fragments[currentTab]);
            findViewById(TAB_IDS[currentTab]).setSelected(false);
        }
        if (fragments[index] == null) {
            fragments[index] = createTab(index);
            transaction.add(R.id.mainContainer, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        findViewById(TAB_IDS[index]).setSelected(true);
        currentTab = index;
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
                return new Fragment();
            default:
                return new Fragment();
        }
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                selectTab(i);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        ApiUtils.dealBackToFront(this);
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

    public void registReceiver() {
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onListItemSelected(String value, int number) {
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
        setResult(37001);
        finish();
    }
}
