/*
 * Tests the flash sale sessions reached from the me tab: the session list and its paging, creating
 * a session, adding a product with pictures, material, tags, price and amount, and the product
 * form's refusals. openFlashes sets flashes and list, which sessions() and openSession need.
 * dialogList reads the form's material or tag picker, both shown as a dialog fragment under the
 * tag "dialog".
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DialogFragment;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.norririx.walourseller.activities.AddFlashProductActivity;
import com.norririx.walourseller.activities.FlashActivity;
import com.norririx.walourseller.activities.FlashDetailActivity;
import com.norririx.walourseller.activities.InitFlashActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.beans.FlashBean;

import org.junit.Test;

public class FlashTest extends AppTest {

    FlashActivity flashes;
    ListView list;

    void openFlashes() {
        Main2Activity main = logIn();
        main.findViewById(R.id.tabMy).performClick();
        // The me tab's views only exist after the click has been handled, so flash_item can't be
        // clicked before this wait.
        until("me tab", () -> main.findViewById(R.id.flash_item) != null);
        click(R.id.flash_item);
        flashes = until(FlashActivity.class);
        // The session list is looked up only once it exists on the new screen.
        until("flash list", () -> flashes.findViewById(R.id.listViewFlash) != null);
        list = (ListView) flashes.findViewById(R.id.listViewFlash);
        until("sessions loaded", () -> sessions().getCount() > 0);
    }

    ListAdapter sessions() {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    FlashDetailActivity openSession(int i) {
        // The row is built from the adapter and its image container clicked, because that view,
        // not a list item click, opens the session.
        View row = sessions().getView(i, null, list);
        row.findViewById(R.id.imgContainer).performClick();
        return until(FlashDetailActivity.class);
    }

    /** The list of the dialog fragment (material or tag picker) shown by the product form. */
    ListView dialogList(AddFlashProductActivity form, int listId) {
        // Both the fragment and its view must exist, since the fragment can be found by tag before
        // its view is created.
        until("picker shown", () -> form.getFragmentManager().findFragmentByTag("dialog") != null
                && ((DialogFragment) form.getFragmentManager().findFragmentByTag("dialog")).getView() != null);
        View view = ((DialogFragment) form.getFragmentManager().findFragmentByTag("dialog")).getView();
        // A listId of 0 takes the first child of the fragment's root view as the list; the tag
        // picker's list is reached this way.
        return listId == 0 ? (ListView) ((android.view.ViewGroup) view).getChildAt(0) : (ListView) view.findViewById(listId);
    }

    @Test
    public void sessionsAreListedAndLoadMore() {
        openFlashes();
        assertEquals(5, sessions().getCount());
        ((HeaderViewListAdapter) list.getAdapter()).getView(6, null, list).performClick();
        until("second page", () -> sessions().getCount() == 7);
        // The second page adds two sessions, the last with id 200.
        assertEquals("200", ((FlashBean) sessions().getItem(6)).getId());
    }

    @Test
    public void aCreatedSessionComesFirstInTheList() {
        openFlashes();
        click(R.id.textViewRight);
        until(InitFlashActivity.class);
        type(R.id.editTextTitle, "年货闪购");
        click(R.id.buttonCreate);
        until(FlashActivity.class);
        // The new session must come first in the list and match the backend row that has the typed
        // title, with status 0.
        FlashBean first = (FlashBean) sessions().getItem(0);
        JsonObject stored = backend.find("flash_sessions", "id", first.getId());
        assertEquals("年货闪购", stored.get("title").getAsString());
        assertEquals("0", first.getStatus());
    }

    @Test
    public void aProductWithTwoPhotosMaterialTagsPriceAndAmountJoinsTheSession() throws Exception {
        devicePictures(pictureFile("a.png").getPath(), pictureFile("b.png").getPath());
        openFlashes();
        FlashDetailActivity detail = openSession(0);
        GridView grid = (GridView) detail.findViewById(R.id.gridProducts);
        until("session loaded", () -> grid.getAdapter() != null);
        // Three cells before one product joins and four after, so the last cell, at index 2, is
        // the one that opens the form.
        assertEquals(3, grid.getAdapter().getCount());
        grid.getAdapter().getView(2, null, grid).performClick();
        AddFlashProductActivity form = until(AddFlashProductActivity.class);
        addPictures(2);
        type(R.id.editText, "冰种手镯");
        click(R.id.editText2);
        // First material, then its first kind; the backend row later shows material 11.
        dialogList(form, R.id.filterList1).performItemClick(null, 0, 0);
        dialogList(form, R.id.filterList2).performItemClick(null, 0, 0);
        ((DialogFragment) form.getFragmentManager().findFragmentByTag("dialog")).dismiss();
        click(R.id.editText4);
        // The material picker was dismissed just before and may still be found under the same tag,
        // so the wait checks the fragment's class to be sure it has the tag picker.
        until("tag picker", () -> form.getFragmentManager().findFragmentByTag("dialog") instanceof
                com.norririx.walourseller.fragments.TagPickDialogFragment);
        ListView tags = dialogList(form, 0);
        tags.setItemChecked(0, true);
        ((android.view.ViewGroup) tags.getParent()).getChildAt(1).performClick();
        type(R.id.editText5, "2680");
        type(R.id.editText7, "3");
        click(R.id.textViewSave);
        until(FlashDetailActivity.class);
        until("product in the grid", () -> grid.getAdapter().getCount() == 4);
        JsonObject product = backend.find("products", "title", "冰种手镯");
        assertEquals("11", product.get("material_id").getAsString());
        assertEquals("101", product.get("tags").getAsString());
        // Prices are stored in hundredths: the typed 2680 becomes 268000.
        assertEquals("268000", product.get("reference_price").getAsString());
        assertEquals(2, product.getAsJsonArray("images").size());
        // The product is expected in session 206, the one opened at index 0.
        assertTrue(backend.find("flash_sessions", "id", "206").getAsJsonArray("products").toString()
                .contains(product.get("id").getAsString()));
    }

    @Test
    public void theFormRefusesASaveWithoutImagesNameMaterialPriceOrAmount() throws Exception {
        devicePictures(pictureFile("a.png").getPath());
        logIn();
        AddFlashProductActivity form = launch(AddFlashProductActivity.class);
        // Each toast is read straight after its click, so each check runs within the click itself;
        // the refusals come in the order pictures, name, material, price, amount.
        click(R.id.textViewSave);
        assertEquals("请添加图片", latestToast());
        addPictures(1);
        click(R.id.textViewSave);
        assertEquals("请填写名称", latestToast());
        type(R.id.editText, "珍珠");
        click(R.id.textViewSave);
        assertEquals("请填写品类", latestToast());
        // Sets material 3 directly through the form's callback, without the picker.
        form.onParentSelected(2, "3", "珍珠");
        click(R.id.textViewSave);
        assertEquals("请填写正确价格", latestToast());
        type(R.id.editText5, "12");
        click(R.id.textViewSave);
        assertEquals("请填写商品数量", latestToast());
        // Waits half a second so that a save sent late would reach the backend before the check.
        settle();
        assertEquals(null, backend.find("products", "title", "珍珠"));
    }
}
