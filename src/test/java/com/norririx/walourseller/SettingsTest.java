/*
 * Covers the seller's settings: nickname, accounts, addresses, tags, business scope, password
 * change, the push switch, cache clearing and logout. openSettings logs in, opens the info screen
 * from the Me tab and keeps its settings list in rows, which openRow clicks by position. By the
 * screen each test reaches, rows 0 to 5 are accounts, nickname, addresses, tags, scope and
 * password, and the last row leads to logout. Each change is checked on screen and also in the
 * backend's records or the app's shared preferences.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.norririx.walourseller.activities.AccountManageActivity;
import com.norririx.walourseller.activities.EditNickNameActivity;
import com.norririx.walourseller.activities.FixPassActivity;
import com.norririx.walourseller.activities.LoginActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.MyAddressShowActivity;
import com.norririx.walourseller.activities.MyAreaActivity;
import com.norririx.walourseller.activities.MyInfoActivity;
import com.norririx.walourseller.activities.MyTagsActivity;
import com.norririx.walourseller.activities.RegularSettingActivity;
import com.norririx.walourseller.activities.WelcomeActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.utils.DigestUtils;
import com.norririx.walourseller.utils.FileUtil;

import java.io.File;

import org.junit.Test;

import cn.jpush.android.api.JPushInterface;

public class SettingsTest extends AppTest {

    Main2Activity main;
    /**
     * Set by openSettings; openRow reads its adapter, so it is null before then.
     */
    ListView rows;

    MyInfoActivity openSettings() {
        main = logIn();
        main.findViewById(R.id.tabMy).performClick();
        until("me tab", () -> main.findViewById(R.id.user_item) != null);
        click(R.id.user_item);
        MyInfoActivity info = until(MyInfoActivity.class);
        rows = (ListView) info.findViewById(R.id.listViewMySetting);
        return info;
    }

    void openRow(int position) {
        // As a tap does: a row that is not enabled takes no click.
        if (rows.getAdapter().isEnabled(position)) {
            rows.performItemClick(null, position, position);
        }
    }

    @Test
    public void aChangedNicknameShowsOnTheMeTab() {
        openSettings();
        openRow(1);
        until(EditNickNameActivity.class);
        type(R.id.editTextNickname, "王记玉器");
        click(R.id.buttonSave);
        until(MyInfoActivity.class);
        // Leaving the info screen resumes the main screen, which then shows the new nickname.
        top().onBackPressed();
        until(Main2Activity.class);
        assertEquals("王记玉器", ((TextView) main.findViewById(R.id.nickname_text)).getText().toString());
        assertEquals("王记玉器", backend.find("sellers", "id", "1").get("nickname").getAsString());
    }

    @Test
    public void addressesTagsAndBusinessScopeAreShown() {
        openSettings();
        openRow(0);
        AccountManageActivity accounts = until(AccountManageActivity.class);
        // The account list opens with two accounts.
        assertEquals(2, ((ListView) accounts.findViewById(R.id.listViewAccount)).getAdapter().getCount());
        accounts.finish();
        openRow(2);
        MyAddressShowActivity addresses = until(MyAddressShowActivity.class);
        ListView list = (ListView) addresses.findViewById(R.id.listViewAccount);
        // The adapter is attached only after the addresses have loaded.
        until("addresses", () -> list.getAdapter() != null);
        assertTrue(list.getAdapter().getItem(0).toString().contains("江苏省苏州市姑苏区观前街88号"));
        addresses.finish();
        openRow(3);
        MyTagsActivity tags = until(MyTagsActivity.class);
        ViewGroup tagViews = (ViewGroup) tags.findViewById(R.id.tagsContainer);
        until("tags", () -> tagViews.getChildCount() == 3);
        // The tag checkboxes reflect the seller's tags: the second is ticked and the third is not.
        assertTrue(((CheckBox) tagViews.getChildAt(1).findViewById(R.id.cb)).isChecked());
        assertFalse(((CheckBox) tagViews.getChildAt(2).findViewById(R.id.cb)).isChecked());
        tags.finish();
        openRow(4);
        MyAreaActivity area = until(MyAreaActivity.class);
        ViewGroup scope = (ViewGroup) area.findViewById(R.id.tagsContainer);
        until("business scope", () -> scope.getChildCount() == 3);
        assertTrue(((CheckBox) scope.getChildAt(0).findViewById(R.id.cb)).isChecked());
        assertFalse(((CheckBox) scope.getChildAt(1).findViewById(R.id.cb)).isChecked());
        // The button asks for confirmation first; Robolectric records the resulting dial intent
        // instead of running it, and peek lets the wait check it without taking it.
        click(R.id.button3);
        confirmDialog();
        until("dialer", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4008001234", dial.getDataString());
    }

    void changePassword(String original, String password, String repeat) {
        type(R.id.editText14, original);
        type(R.id.editText15, password);
        type(R.id.editText16, repeat);
        click(R.id.buttonSubmit);
    }

    @Test
    public void aChangedPasswordLogsInOnTheNextStartAndTheOldOneIsRefused() throws Exception {
        openSettings();
        openRow(5);
        until(FixPassActivity.class);
        changePassword("123456", "654321", "654321");
        // After success, the in-memory user is cleared, so the restart logs in with the stored new
        // password.
        until("changed", () -> "修改成功".equals(latestToast()));
        BaseApp.currentUser = null;
        launch(WelcomeActivity.class);
        until(Main2Activity.class);
        assertEquals("1", BaseApp.currentUser.getId());
        // The old password, digested as the app digests it for login, must now get code 10001 from
        // the backend.
        assertEquals(10001, call("seller/login", "mobile", MOBILE, "password", DigestUtils.passwordDigest("123456"))
                .get("code").getAsInt());
    }

    @Test
    public void aWrongOldPasswordOrAMismatchedNewOneShowsItsMessage() {
        openSettings();
        openRow(5);
        until(FixPassActivity.class);
        changePassword("123456", "654321", "654322");
        // A repeat that does not match is refused on the device with a toast.
        assertEquals("请输入正确的新密码", latestToast());
        // A wrong old password goes to the server, and the refusal shows both a toast and the
        // server's message.
        changePassword("000000", "654321", "654321");
        until("refused", () -> "更改失败".equals(latestToast()));
        assertTrue(superToasts().contains("用户名密码错误"));
        // The stored password must still be the one-step digest of the original, so the failed
        // change did not overwrite it.
        assertEquals(DigestUtils.passwordDigestOnce("123456"),
                app.getSharedPreferences("currentuser", Context.MODE_PRIVATE).getString("password", ""));
    }

    @Test
    public void pushIsSwitchedOffAndOnAndTheCacheIsCleared() throws Exception {
        main = logIn();
        main.findViewById(R.id.tabMy).performClick();
        until("me tab", () -> main.findViewById(R.id.regular_setting_item) != null);
        click(R.id.regular_setting_item);
        RegularSettingActivity settings = until(RegularSettingActivity.class);
        Switch push = (Switch) settings.findViewById(R.id.jpushSwitch);
        // Push starts switched on, and each switch change must stop or resume push at once.
        assertTrue(push.isChecked());
        push.setChecked(false);
        assertTrue(JPushInterface.isPushStopped(app));
        push.setChecked(true);
        assertFalse(JPushInterface.isPushStopped(app));
        // Both files, one in the media output folder and one in the cache directory, must be gone
        // after clearing.
        File compressed = FileUtil.getOutputMediaFile("x_compress.jpg");
        assertTrue(compressed.createNewFile());
        assertTrue(new File(app.getCacheDir(), "cached.tmp").createNewFile());
        click(R.id.button4);
        assertEquals("清除成功", latestToast());
        assertFalse(compressed.exists());
        assertFalse(new File(app.getCacheDir(), "cached.tmp").exists());
    }

    @Test
    public void logoutClearsTheStoredUserAndLeadsToLogin() {
        openSettings();
        // The last row opens the screen that holds the quit button; settle lets it finish before
        // the click.
        openRow(rows.getAdapter().getCount() - 1);
        settle();
        click(R.id.safeQuitButton);
        until(LoginActivity.class);
        // Logout clears both the in-memory user and the stored username.
        assertNull(BaseApp.currentUser);
        assertFalse(app.getSharedPreferences("currentuser", Context.MODE_PRIVATE).contains("username"));
    }
}
