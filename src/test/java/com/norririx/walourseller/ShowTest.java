/*
 * Drives the seller's own shows end to end against the backend: listing and paging, comments and
 * answers, favourites, product pictures, and publishing with photos, checking both the screens and
 * the stored backend rows. openMyShows logs in once per test and keeps the main screen in main,
 * then opens the shows list and stores its ListView in list. shows(), openShow and the row lookups
 * all read that field, so openMyShows must run before them. addPhoto walks the album, crop and tag
 * screens, and fillForm fills the rest of the publish form; the publishing tests chain these
 * before saving.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norririx.walourseller.activities.CollectionListActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.MessageCommentListActivity;
import com.norririx.walourseller.activities.MyShowListActivity;
import com.norririx.walourseller.activities.ProductInfoActivity;
import com.norririx.walourseller.activities.SellerShowDetailActivity;
import com.norririx.walourseller.activities.SendSellerShowActivity;
import com.norririx.walourseller.activities.SendSellerShowPhotoCutActivity;
import com.norririx.walourseller.activities.SendSellerShowPhotoEditActivity;
import com.norririx.walourseller.activities.SendSellerShowPhotoSelectedActivity;
import com.norririx.walourseller.activities.SendSellerShowTextActivity;
import com.norririx.walourseller.beans.SellerShowBean;
import com.norririx.walourseller.beans.comment.Comment;
import com.norririx.walourseller.photoview.ViewPagerActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

// Publishing decodes and crops real pictures.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShowTest extends AppTest {

    /**
     * Set by the first openMyShows of a test and kept, so later calls skip logging in and reuse
     * the same main screen.
     */
    Main2Activity main;
    /**
     * The ListView of the most recently opened shows list; it is reassigned on every openMyShows,
     * so after reopening, shows() reads the new screen.
     */
    ListView list;

    MyShowListActivity openMyShows() {
        if (main == null) {
            main = logIn();
            // The my-tab layout appears only after switching tabs, so this wait must come before
            // the click on myShowRelativeLayout below.
            main.findViewById(R.id.tabMy).performClick();
            until("me tab", () -> main.findViewById(R.id.myShowRelativeLayout) != null);
        }
        click(R.id.myShowRelativeLayout);
        MyShowListActivity shows = until(MyShowListActivity.class);
        list = (ListView) shows.findViewById(R.id.myShowListView);
        // The list is empty until the backend answers; waiting for a first row keeps callers from
        // indexing an empty adapter.
        until("shows loaded", () -> shows().getCount() > 0);
        return shows;
    }

    ListAdapter shows() {
        // The rows sit inside a HeaderViewListAdapter along with extra views; unwrapping gives the
        // positions and counts of the shows alone, so index 0 is the first show.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    SellerShowDetailActivity openShow(int i) {
        // getView with no view to recycle builds a fresh row for position i, and clicking it opens
        // that show's detail.
        shows().getView(i, null, list).performClick();
        SellerShowDetailActivity detail = until(SellerShowDetailActivity.class);
        TextView title = (TextView) ((ListView) detail.findViewById(R.id.sellerShowListView)).getAdapter()
                .getView(0, null, null).findViewById(R.id.titleTextView);
        // An empty title means the show's data have not arrived yet; waiting on it keeps callers
        // from reading a half-filled detail screen.
        until("show loaded", () -> title.getText().length() > 0);
        return detail;
    }

    ViewGroup comments(SellerShowDetailActivity detail) {
        ListView body = (ListView) detail.findViewById(R.id.sellerShowListView);
        // The comment block is the last row of the detail list and is rebuilt on each call, so
        // callers ask again after a change instead of keeping an old ViewGroup.
        return (ViewGroup) body.getAdapter().getView(body.getAdapter().getCount() - 1, null, null)
                .findViewById(R.id.commentListRootView);
    }

    @Test
    public void myShowsAreListedAndLoadMore() {
        openMyShows();
        // The first page holds five shows.
        assertEquals(5, shows().getCount());
        ((HeaderViewListAdapter) list.getAdapter()).getView(5, null, list).performClick();
        until("second page", () -> shows().getCount() == 7);
        assertEquals("300", ((SellerShowBean) shows().getItem(6)).getId());
    }

    @Test
    public void aShowIsCommentedAndACommentAnswered() {
        openMyShows();
        SellerShowDetailActivity detail = openShow(1);
        ViewGroup thread = comments(detail);
        // The comment block's child count is kept so the checks below can look for one more and
        // then two more.
        int before = thread.getChildCount();
        click(R.id.commentLinearLayout);
        // Sending with an empty field is refused with a toast and adds nothing.
        click(R.id.sendCommentButton);
        assertEquals("请输入内容", latestToast());
        type(R.id.commentEditText, "下周可以发货");
        click(R.id.sendCommentButton);
        until("commented", () -> "评论成功".equals(latestToast()) && comments(detail).getChildCount() == before + 1);
        // Child 1 of the freshly built comment block is a comment row; clicking it makes the next
        // send an answer to that comment.
        comments(detail).getChildAt(1).performClick();
        type(R.id.commentEditText, "有证书");
        click(R.id.sendCommentButton);
        until("answered", () -> comments(detail).getChildCount() == before + 2);
        // The answer's backend row names show 305, the show at position 1 opened above, and
        // carries reply_to, which marks it as an answer.
        JsonObject reply = backend.find("comments", "content", "有证书");
        assertEquals("305", reply.get("subject_id").getAsString());
        assertTrue(reply.has("reply_to"));
    }

    @Test
    public void theFavouritesOfAShowAreListed() {
        openMyShows();
        shows().getView(1, null, list).findViewById(R.id.collectionTextView).performClick();
        CollectionListActivity favourites = until(CollectionListActivity.class);
        ListView who = (ListView) favourites.findViewById(R.id.collectionListView);
        // The adapter is set only once the list arrives, so its presence is the wait condition;
        // this show has two favourites.
        until("favourites", () -> who.getAdapter() != null);
        assertEquals(2, who.getAdapter().getCount());
        assertTrue(who.getAdapter().getItem(0).toString().startsWith("林小姐"));
    }

    @Test
    public void theProductPicturesOpenFullScreen() {
        openMyShows();
        openShow(0);
        click(R.id.seeCommodityLinearLayout);
        ProductInfoActivity product = until(ProductInfoActivity.class);
        assertEquals("共3件", ((TextView) product.findViewById(R.id.stockCountTextView)).getText().toString());
        ViewPager pager = (ViewPager) product.findViewById(R.id.viewPager);
        // The pager gets children only after the pictures load.
        until("pictures", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        ViewPagerActivity pictures = until(ViewPagerActivity.class);
        // The full-screen viewer's ViewPager is the first child of the content root, and it holds
        // both pictures.
        ViewPager gallery = (ViewPager) ((ViewGroup) pictures.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, gallery.getAdapter().getCount());
    }

    @Test
    public void theWholeThreadIsReadAndAnswered() {
        openMyShows();
        shows().getView(0, null, list).findViewById(R.id.commentTextView).performClick();
        MessageCommentListActivity thread = until(MessageCommentListActivity.class);
        ListView comments = (ListView) thread.findViewById(R.id.commentListView);
        ListAdapter rows = ((HeaderViewListAdapter) comments.getAdapter()).getWrappedAdapter();
        // The thread opened from the first show's comment count holds one comment.
        until("thread", () -> rows.getCount() == 1);
        // Clicking that row puts the commenter's name into the reply hint, so the next send
        // answers them.
        rows.getView(0, null, comments).performClick();
        assertEquals("回复 林小姐: ", ((EditText) thread.findViewById(R.id.commentEditText)).getHint().toString());
        type(R.id.commentEditText, "现货");
        click(R.id.sendCommentButton);
        // After the send the thread has two rows, and row 0 is expected to carry the answered
        // commenter in reply_user.
        until("answered", () -> rows.getCount() == 2);
        assertEquals("林小姐", ((Comment) rows.getItem(0)).getReply_user());
    }

    /** Picks a picture from the album, crops it, tags it and uploads it; back on the publish form. */
    SendSellerShowActivity addPhoto(String name, String tag) throws Exception {
        // Callers must first open the photo picker, through sendShowTextView or image9; this line
        // only waits for it.
        until(SendSellerShowPhotoSelectedActivity.class);
        click(R.id.buttonAlbum);
        // answerExternal supplies the result intent of the album request, carrying the file's URI,
        // so no gallery app is needed.
        answerExternal(new Intent().setData(Uri.fromFile(pictureFile(name))));
        until(SendSellerShowPhotoCutActivity.class);
        click(R.id.buttonCut);
        SendSellerShowPhotoEditActivity edit = until(SendSellerShowPhotoEditActivity.class);
        // Two seconds of main-looper time let delayed work on the edit screen run before the image
        // is touched.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        View image = edit.findViewById(R.id.edit_rl_image);
        long now = SystemClock.uptimeMillis();
        // The ACTION_DOWN at 260,260 gives the image a touch point before the long click; the tag
        // text is then typed into the edit field and confirmed.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 260, 260, 0));
        image.performLongClick();
        ((EditText) edit.findViewById(R.id.edit)).setText(tag);
        click(R.id.edit_success);
        // Confirming the tag returns to the publish form, which is handed back so callers can
        // check it.
        return until(SendSellerShowActivity.class);
    }

    void fillForm(SendSellerShowActivity form) {
        // The description is entered on its own text screen, and confirming it returns to the
        // form.
        click(R.id.show_et_content);
        until(SendSellerShowTextActivity.class);
        type(R.id.contentEditText, "种水好，颜色正");
        click(R.id.buttonDone);
        until(SendSellerShowActivity.class);
        type(R.id.titleEditText, "冰种翡翠手镯");
        // onParentSelected is called directly with position 2 and id 3, which picks the category
        // without opening its picker.
        form.onParentSelected(2, "3", "珍珠");
        // The price is typed as 1200 and is stored by the backend as 120000, a factor of 100, as
        // the publishing test checks.
        type(R.id.priceEditText, "1200");
        type(R.id.stockEditText, "2");
        click(R.id.answerLinearLayout);
    }

    @Test
    public void aPublishedShowComesFirstInMyShows() throws Exception {
        MyShowListActivity shows = openMyShows();
        click(R.id.sendShowTextView);
        SendSellerShowActivity form = addPhoto("show.png", "冰种");
        // Saving with only a photo is refused first for the missing description.
        click(R.id.saveButton);
        assertEquals("填写详细的宝贝介绍有助于买家更好的了解宝贝哦", latestToast());
        fillForm(form);
        // Clearing the title after a full form checks that field's own refusal; the title is then
        // typed again.
        type(R.id.titleEditText, "");
        click(R.id.saveButton);
        assertEquals("请输入商品的标题", latestToast());
        type(R.id.titleEditText, "冰种翡翠手镯");
        click(R.id.saveButton);
        // A successful save returns to the shows list opened above and shows a success toast.
        until(MyShowListActivity.class);
        assertEquals("发布成功", latestToast());
        // That list still holds the old rows, so it is finished and reopened from the main screen,
        // which main keeps, loading a fresh list with the new show first.
        shows.finish();
        until(Main2Activity.class);
        openMyShows();
        SellerShowBean first = (SellerShowBean) shows().getItem(0);
        assertEquals("冰种翡翠手镯", first.getTitle());
        JsonObject stored = backend.find("shows", "id", first.getId());
        // The typed price of 1200 is stored as 120000.
        assertEquals("120000", stored.get("price").getAsString());
        // The first tag of the first photo is the one given to addPhoto.
        assertEquals("冰种", stored.getAsJsonArray("photos").get(0).getAsJsonObject().getAsJsonArray("tags")
                .get(0).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void aPhotoDeletedFromTheFormAndAnotherAddedKeepsEveryPhoto() throws Exception {
        openMyShows();
        click(R.id.sendShowTextView);
        SendSellerShowActivity form = addPhoto("main.png", "主图");
        // image9 opens the picker for one more photo.
        click(R.id.image9);
        addPhoto("second.png", "二");
        click(R.id.image9);
        addPhoto("third.png", "三");
        // Clicking image and choosing entry 0 of the list removes a photo; the stored tags below
        // show that the second one went.
        click(R.id.image);
        chooseListItem(0);
        click(R.id.image9);
        addPhoto("fourth.png", "四");
        // image1 must stay visible after the delete and the new add.
        assertEquals(View.VISIBLE, form.findViewById(R.id.image1).getVisibility());
        fillForm(form);
        click(R.id.saveButton);
        until(MyShowListActivity.class);
        assertEquals("发布成功", latestToast());
        JsonObject stored = backend.find("shows", "title", "冰种翡翠手镯");
        StringBuilder tags = new StringBuilder();
        for (com.google.gson.JsonElement photo : stored.getAsJsonArray("photos")) {
            tags.append(photo.getAsJsonObject().getAsJsonArray("tags").get(0).getAsJsonObject().get("text").getAsString());
        }
        // The fourth photo takes the deleted second photo's place, ahead of the third: main,
        // fourth, third.
        assertEquals("主图四三", tags.toString());
    }

    @Test
    public void theNinthPhotoFillsTheFormAndADeletedOneMakesRoomAgain() throws Exception {
        openMyShows();
        click(R.id.sendShowTextView);
        SendSellerShowActivity form = addPhoto("main.png", "主图");
        // The main photo plus nine more are added; after the last one, image9, the add slot, is
        // hidden.
        for (int i = 0; i < 9; i++) {
            click(R.id.image9);
            addPhoto("more.png", "副图");
        }
        assertEquals(View.GONE, form.findViewById(R.id.image9).getVisibility());
        // Deleting a photo through image4 and list entry 0 brings the add slot back.
        click(R.id.image4);
        chooseListItem(0);
        assertEquals(View.VISIBLE, form.findViewById(R.id.image9).getVisibility());
    }
}
