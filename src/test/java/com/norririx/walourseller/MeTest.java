/*
 * Drives the seller's Me tab end to end. openMe logs in, switches to the tab and waits until the
 * total figure is filled in. The tests then check the statistics, the account filter, withdrawal,
 * the about screen and the avatar upload. text reads views through the main field, so openMe must
 * run before any assertion. Expected amounts follow the backend's starting data: a total of
 * ￥3270.00 and 7 history records.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.norririx.walourseller.activities.AboutActivity;
import com.norririx.walourseller.activities.AccountFilterActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.SettleAccountActivity;
import com.norririx.walourseller.base.BaseApp;

import org.junit.Test;

public class MeTest extends AppTest {

    /**
     * Set by openMe, and text reads its views from it, so it stays null until openMe runs.
     */
    Main2Activity main;

    Main2Activity openMe() {
        main = logIn();
        main.findViewById(R.id.tabMy).performClick();
        // The field can exist before the data arrives, so the wait also needs the currency prefix,
        // which shows that the figure was written.
        until("statistics", () -> main.findViewById(R.id.textViewWholeNo) != null
                && text(R.id.textViewWholeNo).startsWith("￥"));
        // The tab loads its figures twice (created, then resumed): both answers are in.
        settle();
        return main;
    }

    /**
     * Casts to TextView, so id must name a TextView on the main screen; an id that is not found
     * throws NullPointerException.
     */
    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * position indexes the filter list: 0 gives all accounts and 1 the first sub-account, as the
     * labels the tests expect show. It returns once the main screen is back on top, without
     * waiting for new figures, so callers wait for those themselves.
     */
    void filterBy(int position) {
        click(R.id.textViewFilter);
        AccountFilterActivity filter = until(AccountFilterActivity.class);
        ListView list = (ListView) filter.findViewById(R.id.listViewAccount);
        list.performItemClick(null, position, position);
        until(Main2Activity.class);
    }

    @Test
    public void theStatisticsAndTheChartAreShown() {
        openMe();
        assertEquals("￥3270.00", text(R.id.textViewWholeNo));
        assertEquals("￥3270.00", text(R.id.textViewAvailableNo));
        assertEquals("7", text(R.id.textViewHistoryNo));
        assertEquals("王记珠宝", text(R.id.nickname_text));
    }

    @Test
    public void aSubAccountsStatisticsAndBackToAll() {
        openMe();
        filterBy(1);
        // Waits on the amount itself: ￥460.00 is the sub-account's total, against ￥3270.00 for all
        // accounts.
        until("sub-account figures", () -> "￥460.00".equals(text(R.id.textViewWholeNo)));
        assertEquals("店员小李", text(R.id.textViewFilter));
        assertEquals("2", text(R.id.textViewHistoryNo));
        // The screen asks twice (the result, then onResume): both answers come before the switch.
        answered();
        filterBy(0);
        until("all figures", () -> "￥3270.00".equals(text(R.id.textViewWholeNo)));
        assertEquals("全部账号", text(R.id.textViewFilter));
    }

    @Test
    public void aWithdrawalEmptiesTheIncomeAndASecondIsRefused() {
        openMe();
        click(R.id.textViewSettle);
        SettleAccountActivity settle = until(SettleAccountActivity.class);
        TextView income = (TextView) settle.findViewById(R.id.textViewIncome);
        // The settlement screen loads its available amount asynchronously, so the wait makes sure
        // the withdrawal acts on the full ￥3270.00.
        until("settlement", () -> "可提现：￥3270.00".equals(income.getText().toString()));
        click(R.id.buttonWithdraw);
        until("withdrawn", () -> "可提现：￥0.00".equals(income.getText().toString()));
        assertEquals("提现申请已提交", latestToast());
        // Nothing is left to withdraw, so this request must be refused, and the refusal arrives
        // among the super toasts rather than as the latest plain toast.
        click(R.id.buttonWithdraw);
        until("refused", () -> superToasts().contains("发起失败"));
        settle.onBackPressed();
        until(Main2Activity.class);
        // Going back resumes the main screen, which reloads the statistics, so the available
        // amount drops to ￥0.00.
        until("statistics reloaded", () -> "￥0.00".equals(text(R.id.textViewAvailableNo)));
    }

    @Test
    public void aboutShowsTheVersion() {
        openMe();
        click(R.id.about_item);
        AboutActivity about = until(AboutActivity.class);
        assertEquals("版本 1.0", ((TextView) about.findViewById(R.id.textViewVersion)).getText().toString());
    }

    @Test
    public void aNewAvatarFromTheAlbumBecomesTheSellersAvatar() throws Exception {
        openMe();
        click(R.id.user_civ_avatar);
        // Item 1 of the picker is the album choice, and answerExternal then hands the picture file
        // back as that screen's result.
        chooseListItem(1);
        answerExternal(new Intent().setData(Uri.fromFile(pictureFile("me.png"))));
        // The avatar URL stays empty until the upload and the save have finished.
        until("avatar set", () -> !BaseApp.currentUser.getAvatar_image().isEmpty());
        String url = BaseApp.currentUser.getAvatar_image();
        // The seller record with id 1 must hold the same URL, and the URL's last path segment must
        // name an image the backend received.
        assertEquals(url, backend.find("sellers", "id", "1").get("avatar_image").getAsString());
        assertTrue(backend.images.containsKey(Uri.parse(url).getLastPathSegment()));
    }
}
