/*
 * Drives the demand list on the main screen after logging in: its type tabs, paging, favouriting,
 * deleting, the unread dot and the referenced product, each checked in the list and in the
 * backend's rows. The helpers read the field list, so openDemandTab must run first to set it.
 * demands() unwraps the list's header adapter, and openDemand shifts positions by that one header.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norririx.walourseller.activities.DemendInfoActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.ProductInfoActivity;
import com.norririx.walourseller.beans.DemandBean;

import org.junit.Test;

import backend.LateCalls;

public class DemandTest extends AppTest {

    Main2Activity main;
    ListView list;

    void openDemandTab() {
        main = logIn();
        list = (ListView) main.findViewById(R.id.listViewMain);
        until("demands loaded", () -> demands().getCount() > 0);
    }

    /**
     * The list carries one header view, so the wrapped adapter holds only the demands, each one
     * position lower than in the list.
     */
    ListAdapter demands() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    DemandBean demand(int i) {
        return (DemandBean) demands().getItem(i);
    }

    /**
     * Clicking the tab's radio button starts a reload, and the wait ends as soon as the shown
     * count equals expected.
     */
    void showType(int radioButton, int expected) {
        main.findViewById(radioButton).performClick();
        until("demands of the tab", () -> demands().getCount() == expected);
    }

    DemendInfoActivity openDemand(int i) {
        // Position i + 1 skips the header: demand 0 sits at list position 1.
        list.performItemClick(null, i + 1, i + 1);
        return until(DemendInfoActivity.class);
    }

    @Test
    public void eachDemandTypeShowsItsDemandsAndLoadsMore() {
        openDemandTab();
        assertEquals(5, demands().getCount());
        // One header plus five demands fill positions 0 to 5, so position 6 of the header adapter
        // is the load-more footer.
        Button more = (Button) ((HeaderViewListAdapter) list.getAdapter()).getView(6, null, list);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The second page adds two demands, after which the footer is gone and the last of the
        // seven has id 1.
        until("second page", () -> demands().getCount() == 7);
        assertEquals(View.GONE, more.getVisibility());
        assertEquals("1", demand(6).getId());
        // Each tab shows only its own type: radioButton4 shows type 3, radioButton2 type 1 and
        // radioButton3 type 2.
        showType(R.id.radioButton4, 2);
        assertEquals("3", demand(0).getType());
        showType(R.id.radioButton2, 2);
        assertEquals("1", demand(0).getType());
        showType(R.id.radioButton3, 2);
        assertEquals("2", demand(0).getType());
        // The answer for a tab left before it came leaves the shown tab's demands alone.
        LateCalls.where(backend, "demand/demands", "type", "1");
        // The type 1 answer is held back, so radioButton3's answer comes first; answered() then
        // lets the late one in, and the count must still be that of radioButton3's list.
        main.findViewById(R.id.radioButton2).performClick();
        showType(R.id.radioButton3, 2);
        answered();
        assertEquals(2, demands().getCount());
    }

    @Test
    public void demandsThatComeAfterTheAppIsLeftAreLeftAside() {
        // Requests for type 0 are held back while the main screen is closed; the test asserts
        // nothing and fails only if the wait times out or handling the late answer with no screen
        // left throws.
        LateCalls.where(backend, "demand/demands", "type", "0");
        logIn().onBackPressed();
        until("the app closed", () -> top() == null);
        answered();
    }

    @Test
    public void aDemandFavouritedInItsDetailShowsTheStarInTheList() {
        openDemandTab();
        // Row views are built afresh from the adapter, so the star shows the adapter's current
        // state.
        assertFalse(demands().getView(0, null, list).findViewById(R.id.imageButtonStar).isSelected());
        openDemand(0);
        click(R.id.imageButtonStar);
        until("favourited", () -> "已收藏".equals(latestToast()));
        top().onBackPressed();
        until(Main2Activity.class);
        assertTrue(demands().getView(0, null, list).findViewById(R.id.imageButtonStar).isSelected());
        // The favourite also reaches the backend: the demand row's favourite_count becomes 1.
        assertEquals("1", backend.find("demands", "id", demand(0).getId()).get("favourite_count").getAsString());
        assertTrue(openDemand(0).findViewById(R.id.imageButtonStar).isSelected());
    }

    @Test
    public void aDeletedDemandLeavesTheList() {
        openDemandTab();
        String id = demand(0).getId();
        openDemand(0);
        click(R.id.buttonDelete);
        until(Main2Activity.class);
        // The deleted demand leaves the shown list at once, leaving four of the first page's five.
        assertEquals(4, demands().getCount());
        assertFalse(id.equals(demand(0).getId()));
        // Switching to another tab and back reloads the first tab from the backend, which fills it
        // back to five without the deleted demand.
        main.findViewById(R.id.radioButton4).performClick();
        main.findViewById(R.id.radioButton1).performClick();
        until("reloaded", () -> demands().getCount() == 5);
        assertFalse(id.equals(demand(0).getId()));
        // A tab whose list does not take a deletion back offers none.
        showType(R.id.radioButton2, 2);
        assertEquals(View.GONE, openDemand(0).findViewById(R.id.buttonDelete).getVisibility());
    }

    @Test
    public void aNewBuyerDemandRaisesTheUnreadCountWhenTheMainScreenComesBack() throws Exception {
        openDemandTab();
        View dot = main.findViewById(R.id.demandPoint);
        assertEquals(View.GONE, dot.getVisibility());
        // A buyer posts a new demand from outside the app while the main screen is underneath.
        call("buyer/new_demand", "customer_id", "c2", "type", "0", "title", "南红手串", "price", "120000");
        openDemand(0);
        // Leaving the detail restarts and resumes the main screen, and only then must the unread
        // dot appear.
        top().onBackPressed();
        until("unread dot", () -> dot.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.newDemandIndex2).getVisibility());
    }

    @Test
    public void theReferencedProductOpensWithItsPicturesAndTags() {
        openDemandTab();
        // The type 3 tab holds the demands that reference a product.
        showType(R.id.radioButton4, 2);
        openDemand(0);
        click(R.id.refContainer);
        ProductInfoActivity product = until(ProductInfoActivity.class);
        TextView title = (TextView) product.findViewById(R.id.textView38);
        until("product loaded", () -> title.getText().length() > 0);
        assertEquals("南洋金珠手链", title.getText().toString());
        assertEquals("￥5600.00", ((TextView) product.findViewById(R.id.textviewPrice)).getText().toString());
        assertEquals(1, ((android.view.ViewGroup) product.findViewById(R.id.tagsContainer)).getChildCount());
    }
}
