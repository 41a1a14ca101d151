/*
 * Checks the orders tab: lists filtered by state, the to-do points on the state tabs, shipping an
 * order with a courier and a number, and tracking a shipment. openOrders logs in, waits for the
 * order tab's point, opens the tab and fills list. showState and openOrder both act on list, so
 * openOrders must run first. Expected counts follow the backend's starting orders: seven in all,
 * two waiting for shipment and one shipped.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norririx.walourseller.activities.AddExpressActivity;
import com.norririx.walourseller.activities.ExpressDetail;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.OrderDetailActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.beans.OrderBean;

import org.junit.Test;

public class OrderTest extends AppTest {

    Main2Activity main;
    /**
     * showState relies on this same ListView showing each state after a state tab is clicked.
     */
    ListView list;

    void openOrders() {
        main = logIn();
        until("the tab's point from the start", () -> main.findViewById(R.id.orderPoint).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.tabOrder).performClick();
        until("orders shown", () -> main.findViewById(R.id.listViewOrder) != null);
        list = (ListView) main.findViewById(R.id.listViewOrder);
        until("orders loaded", () -> list.getAdapter().getCount() > 0);
    }

    void showState(int tab, int expected) {
        main.findViewById(tab).performClick();
        until("orders of the state", () -> list.getAdapter().getCount() == expected);
    }

    OrderDetailActivity openOrder(int i) {
        // i indexes the adapter of the state last shown, not the full list.
        list.performItemClick(null, i, i);
        OrderDetailActivity detail = until(OrderDetailActivity.class);
        TextView status = (TextView) detail.findViewById(R.id.textViewStatus);
        // An empty status means the detail has not finished loading.
        until("order loaded", () -> status.getText().length() > 0);
        return detail;
    }

    @Test
    public void ordersAreShownByStateWithTheirToDoPoints() {
        openOrders();
        assertEquals(7, list.getAdapter().getCount());
        until("points", () -> main.findViewById(R.id.pointNotShipped).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.pointNotPayed).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.pointRefund).getVisibility());
        showState(R.id.orderTab2, 2);
        for (int i = 0; i < 2; i++) {
            // Every order on the second state tab has status "1", paid and waiting for shipment.
            assertEquals("1", ((OrderBean) list.getAdapter().getItem(i)).getStatus());
        }
        assertEquals("买家已付款，等待发货", ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.textView32)).getText().toString());
    }

    @Test
    public void anUnshippedOrderIsShippedAndItsPointCountDrops() {
        openOrders();
        showState(R.id.orderTab2, 2);
        // BaseApp's not-shipped count must first reach 2, matching the two orders, so that the
        // later drop to 1 means something.
        until("to-dos counted", () -> BaseApp.getUnreadOrderNotShipped() == 2);
        String id = ((OrderBean) list.getAdapter().getItem(0)).getId();
        OrderDetailActivity detail = openOrder(0);
        click(R.id.buttonShip);
        until(AddExpressActivity.class);
        click(R.id.editText21);
        // Picks courier 0 from the list; the tracking number goes into the second field.
        chooseListItem(0);
        type(R.id.editText22, "SF20251218");
        click(R.id.buttonSubmit);
        until(OrderDetailActivity.class);
        until("shipped", () -> "已发货".equals(((TextView) detail.findViewById(R.id.textViewStatus)).getText().toString()));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.buttonTrack).getVisibility());
        detail.onBackPressed();
        until(Main2Activity.class);
        // Back on the list, the shipped order has left this state and the count is 1. The backend
        // record now has status "2".
        until("one left to ship", () -> list.getAdapter().getCount() == 1 && BaseApp.getUnreadOrderNotShipped() == 1);
        assertEquals("2", backend.find("orders", "id", id).get("status").getAsString());
    }

    @Test
    public void aShippedOrderIsTracked() {
        openOrders();
        showState(R.id.orderTab3, 1);
        openOrder(0);
        click(R.id.buttonTrack);
        ExpressDetail tracking = until(ExpressDetail.class);
        ViewGroup info = (ViewGroup) tracking.findViewById(R.id.infoContainer);
        // The shipment history is added as nine child views once it has loaded.
        until("history", () -> info.getChildCount() == 9);
        assertEquals("【上海静安】快件已签收", ((TextView) info.getChildAt(0)).getText().toString());
        assertEquals("物流公司：顺丰速运", ((TextView) tracking.findViewById(R.id.textTopCompanyName)).getText().toString());
    }

    @Test
    public void aShipmentNeedsACompanyAndANumber() {
        openOrders();
        showState(R.id.orderTab2, 2);
        openOrder(0);
        click(R.id.buttonShip);
        until(AddExpressActivity.class);
        type(R.id.editText22, "SF1");
        click(R.id.buttonSubmit);
        // With a number typed but no courier chosen, the courier check refuses first.
        assertEquals("请选择物流公司", latestToast());
        click(R.id.editText21);
        chooseListItem(1);
        // A courier is now set but the number is empty, so the number check refuses next.
        type(R.id.editText22, "");
        click(R.id.buttonSubmit);
        assertEquals("请填写物流单号", latestToast());
        // Neither attempt shipped anything, so once pending work finishes the count is still 2.
        settle();
        assertEquals(2, BaseApp.getUnreadOrderNotShipped());
    }
}
