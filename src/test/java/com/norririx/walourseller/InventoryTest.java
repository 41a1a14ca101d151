/*
 * Tests the inventory list, on its main screen tab and on the stock screen reached from the me
 * tab: paging under date headers, filtering by material, adding, editing and deleting products,
 * and how picture uploads that are late, failed, refused or still compressing end up in the saved
 * product. rows() and products() read whichever ListView list points to, so openInventoryTab, or
 * the stock test itself, must set it first. Products are added through the form with fill and save
 * and then checked against the backend's rows and stored images, whose widths tell the device
 * pictures apart.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norririx.walourseller.activities.AddFlashProductActivity;
import com.norririx.walourseller.activities.FilterActivity;
import com.norririx.walourseller.activities.InventoryActivity;
import com.norririx.walourseller.activities.InventoryDetailActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.adapter.InventoryListAdapter;
import com.norririx.walourseller.beans.InventoryBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.FailedCalls;
import backend.FailedUploads;
import backend.LateUploads;
import backend.Materials;

public class InventoryTest extends AppTest {

    Main2Activity main;
    ListView list;

    void openInventoryTab() {
        main = logIn();
        main.findViewById(R.id.tabInventory).performClick();
        until("inventory shown", () -> main.findViewById(R.id.listViewInventory) != null);
        list = (ListView) main.findViewById(R.id.listViewInventory);
        // Waits on the beans, not the row count, since the date headers are rows too.
        until("inventory loaded", () -> products().size() > 0);
        // A top-level tab: no back arrow.
        assertEquals(View.GONE, main.findViewById(R.id.imageButtonBack).getVisibility());
    }

    /**
     * The wrapped adapter mixes date headers, view type 0, with product rows, view type 1.
     */
    InventoryListAdapter rows() {
        return (InventoryListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    List<InventoryBean> products() {
        return rows().getInventoryBeans();
    }

    /** The list position of the product's row. */
    int rowOf(String id) {
        // Each row view is built afresh, and a product row carries its product's id as its tag; an
        // id with no row fails with an AssertionError.
        for (int i = 0; i < rows().getCount(); i++) {
            if (rows().getItemViewType(i) == 1 && id.equals(rows().getView(i, null, list).getTag())) {
                return i;
            }
        }
        throw new AssertionError("no row for " + id);
    }

    void openProduct(String id) {
        int position = rowOf(id);
        // The list has no header views (its footer sits right at rows().getCount()), so a wrapped
        // position is also the list position to click.
        list.performItemClick(rows().getView(position, null, list), position, position);
        until(InventoryDetailActivity.class);
    }

    @Test
    public void theInventoryLoadsMoreUnderItsDateHeaders() {
        openInventoryTab();
        assertEquals(5, products().size());
        // Five products under two date headers make seven rows.
        int headers = rows().getCount() - products().size();
        assertEquals(2, headers);
        // Position 7, right after the seven rows, is the load-more footer.
        View more = ((HeaderViewListAdapter) list.getAdapter()).getView(rows().getCount(), null, list);
        // A page that fails to come can be asked for again.
        FailedCalls.first(backend, "product/products");
        more.performClick();
        // The footer stops taking clicks as soon as it is pressed and takes them again once the
        // page has failed.
        assertFalse(more.isClickable());
        until("load more again", () -> more.isClickable());
        more.performClick();
        // Three more products bring one more date header, and row 0 is still a header.
        until("second page", () -> products().size() == 8);
        assertEquals(3, rows().getCount() - products().size());
        assertEquals(0, rows().getItemViewType(0));
    }

    @Test
    public void filterByAMaterialAndBackToAll() {
        openInventoryTab();
        click(R.id.textViewFilter);
        FilterActivity filter = until(FilterActivity.class);
        ListView parents = (ListView) filter.findViewById(R.id.filterList1);
        // Parent 1 and its first kind filter the list down to the two products of material 11.
        parents.performItemClick(null, 1, 1);
        ListView children = (ListView) filter.findViewById(R.id.filterList2);
        children.performItemClick(null, 0, 0);
        until(Main2Activity.class);
        until("filtered", () -> "翡翠-手镯".equals(((TextView) main.findViewById(R.id.textViewFilter)).getText().toString()));
        assertEquals(2, products().size());
        for (InventoryBean product : products()) {
            assertEquals("11", product.getMaterial_id());
        }
        click(R.id.imageView11);
        filter = until(FilterActivity.class);
        ((ListView) filter.findViewById(R.id.filterList1)).performItemClick(null, 0, 0);
        until(Main2Activity.class);
        until("all again", () -> products().size() == 5);
        assertEquals("全部库存", ((TextView) main.findViewById(R.id.textViewFilter)).getText().toString());
    }

    /** From the tab, the product form. */
    AddFlashProductActivity openForm() {
        openInventoryTab();
        click(R.id.textViewRight);
        return until(AddFlashProductActivity.class);
    }

    /** From the tab, the product form with the device's first pictures. */
    AddFlashProductActivity openForm(int pictures) {
        AddFlashProductActivity form = openForm();
        addPictures(pictures);
        return form;
    }

    /** Saves a pearl product at ￥88, two of it, under the title. */
    void save(AddFlashProductActivity form, String title) {
        fill(form, title);
        click(R.id.textViewSave);
        until(Main2Activity.class);
    }

    void fill(AddFlashProductActivity form, String title) {
        // Picks material 3 by calling the form's callback directly, which the backend row later
        // shows as material_id 3.
        type(R.id.editText, title);
        form.onParentSelected(2, "3", "珍珠");
        type(R.id.editText5, "88");
        type(R.id.editText7, "2");
    }

    @Test
    public void anAddedProductAppearsUnderTodaysHeader() throws Exception {
        // Widths 61 and 62 tell the two pictures apart in the backend's store even after the app
        // has compressed them.
        devicePictures(pictureFile("a.png", 61).getPath(), pictureFile("b.png", 62).getPath());
        // The first picture's upload is answered last; it must still be the cover, and first.
        LateUploads.of(backend, 61);
        save(openForm(2), "南洋金珠耳钉");
        InventoryBean added = products().get(0);
        assertEquals("南洋金珠耳钉", added.getTitle());
        // The typed 88 is stored as 8800, in hundredths.
        assertEquals("8800", added.getReference_price());
        // Row 0 is the date header for today, in yyyy-MM-dd.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                ((TextView) rows().getView(0, null, list).findViewById(R.id.textViewItemContent)).getText().toString());
        JsonObject row = backend.find("products", "id", added.getId());
        assertEquals("3", row.get("material_id").getAsString());
        // Even though its upload was answered last, the 61-wide picture is both the cover and the
        // first image.
        assertEquals(61, LateUploads.width(backend.images.get(row.get("cover_image").getAsString())));
        assertEquals(61, LateUploads.width(backend.images.get(row.getAsJsonArray("images").get(0).getAsString())));
    }

    @Test
    public void aPictureWhoseUploadFailedIsUploadedAgainOnSave() throws Exception {
        devicePictures(pictureFile("a.png", 61).getPath());
        // The first upload of the 61-wide picture fails, so save must send it again.
        FailedUploads.once(backend, 61);
        AddFlashProductActivity form = openForm(1);
        until("upload failed", () -> "图片传输错误".equals(latestToast()));
        save(form, "海水珍珠项链");
        assertEquals("海水珍珠项链", products().get(0).getTitle());
        assertEquals(61, coverWidth());
    }

    int coverWidth() {
        JsonObject row = backend.find("products", "id", products().get(0).getId());
        // Reads the backend row of the list's first product and returns its cover picture's width.
        return LateUploads.width(backend.images.get(row.get("cover_image").getAsString()));
    }

    @Test
    public void aPictureTheServerRefusedIsUploadedAgainOnSave() throws Exception {
        devicePictures(pictureFile("a.png", 61).getPath());
        FailedUploads.refusedOnce(backend, 61);
        AddFlashProductActivity form = openForm(1);
        // Lets the refused upload's answer be handled before anything is typed or saved.
        answered();
        save(form, "淡水珍珠手链");
        assertEquals("淡水珍珠手链", products().get(0).getTitle());
        assertEquals(61, coverWidth());
    }

    @Test
    public void aPictureStillCompressingWhenSaveIsPressedIsSavedToo() throws Exception {
        devicePictures(pictureFile("a.png", 61).getPath(), pictureFile("b.png", 62).getPath());
        List<Runnable> compressions = new ArrayList<>();
        // AsyncTasks are queued instead of run, so the test decides when each picture's
        // compression happens.
        ShadowPausedAsyncTask.overrideExecutor(compressions::add);
        int stored = backend.images.size();
        AddFlashProductActivity form = openForm(2);
        // Only the first picture is compressed and uploaded, so the store holds one more image.
        compressions.get(0).run();
        until("first uploaded", () -> backend.images.size() == stored + 1);
        fill(form, "珍珠胸针");
        // Save is pressed while the second picture still waits to compress; running it afterwards
        // must still put both pictures in the saved product.
        click(R.id.textViewSave);
        compressions.get(1).run();
        until(Main2Activity.class);
        JsonObject row = backend.find("products", "title", "珍珠胸针");
        assertEquals(2, row.getAsJsonArray("images").size());
    }

    @Test
    public void aMaterialWithNoKindsEmptiesTheKindsList() {
        // Material 4 comes with an empty list of kinds.
        Materials.addWithoutKinds(backend, "4", "琥珀");
        AddFlashProductActivity form = openForm();
        click(R.id.editText2);
        until("material picker", () -> form.getFragmentManager().findFragmentByTag("dialog") != null);
        View picker = form.getFragmentManager().findFragmentByTag("dialog").getView();
        ListView parents = (ListView) picker.findViewById(R.id.filterList1);
        ListView kinds = (ListView) picker.findViewById(R.id.filterList2);
        parents.performItemClick(null, 0, 0);
        // The first material shows two kinds; the added one, expected at position 3, has none and
        // must empty the list.
        until("kinds shown", () -> kinds.getChildCount() == 2);
        parents.performItemClick(null, 3, 3);
        until("no kinds", () -> kinds.getChildCount() == 0);
    }

    @Test
    public void anOpenedProductIsEditedAndShowsItsNewTitleAndPrice() {
        openInventoryTab();
        String id = products().get(0).getId();
        openProduct(id);
        click(R.id.buttonEdit);
        until(AddFlashProductActivity.class);
        TextView name = (TextView) top().findViewById(R.id.editText);
        // Waits for the product to load into the form before typing over its fields.
        until("product loaded", () -> name.getText().length() > 0);
        type(R.id.editText, "满绿翡翠手镯");
        type(R.id.editText5, "19.99");
        type(R.id.editText7, "1");
        click(R.id.textViewSave);
        until(Main2Activity.class);
        until("reloaded", () -> "满绿翡翠手镯".equals(products().get(0).getTitle()));
        // The typed 19.99 is stored as 1999.
        assertEquals("1999", products().get(0).getReference_price());
    }

    @Test
    public void twoProductsAreDeletedFromTheTabAndOneFromItsDetail() {
        openInventoryTab();
        click(R.id.textViewEdit);
        click(R.id.textViewDelete);
        // With nothing checked, delete shows no confirmation dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        String first = products().get(0).getId();
        String second = products().get(1).getId();
        ((CheckBox) rows().getView(rowOf(first), null, list).findViewById(R.id.checkBoxRemove)).setChecked(true);
        ((CheckBox) rows().getView(rowOf(second), null, list).findViewById(R.id.checkBoxRemove)).setChecked(true);
        // The checkboxes were set on freshly built row views, so the deletion relies on their
        // listeners carrying the choice into the adapter.
        click(R.id.textViewDelete);
        confirmDialog();
        // Deleting two of the first page's five and reloading fills it back to five, with a
        // different first product.
        until("deleted", () -> products().size() == 5 && !products().get(0).getId().equals(first));
        assertNull(backend.find("products", "id", first));
        assertNull(backend.find("products", "id", second));

        String third = products().get(0).getId();
        openProduct(third);
        click(R.id.buttonDelete);
        until(Main2Activity.class);
        assertFalse(products().get(0).getId().equals(third));
        assertNull(backend.find("products", "id", third));
        // By the end the tab's delete label is hidden.
        assertTrue(main.findViewById(R.id.textViewDelete).getVisibility() == View.GONE);
    }

    @Test
    public void theStockScreenFromTheMeTabDeletesThroughItsMoreMenu() {
        main = logIn();
        main.findViewById(R.id.tabMy).performClick();
        until("me tab", () -> main.findViewById(R.id.stock_item) != null);
        click(R.id.stock_item);
        InventoryActivity stock = until(InventoryActivity.class);
        // list now points at the stock screen's list, so rows() and products() read that screen.
        list = (ListView) stock.findViewById(R.id.listViewInventory);
        until("inventory loaded", () -> products().size() == 5);
        click(R.id.textViewRight);
        // The first entry of the more menu turns on delete mode.
        chooseListItem(0);
        assertEquals(View.VISIBLE, stock.findViewById(R.id.textViewDelete).getVisibility());
        String first = products().get(0).getId();
        ((CheckBox) rows().getView(rowOf(first), null, list).findViewById(R.id.checkBoxRemove)).setChecked(true);
        // Once a product is checked, the delete label takes the app's blue.
        assertEquals(stock.getResources().getColor(R.color.app_blue_icon),
                ((TextView) stock.findViewById(R.id.textViewDelete)).getCurrentTextColor());
        click(R.id.textViewDelete);
        confirmDialog();
        until("deleted", () -> products().size() == 5 && !products().get(0).getId().equals(first));
        assertNull(backend.find("products", "id", first));
    }
}
