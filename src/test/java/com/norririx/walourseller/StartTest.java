/*
 * Drives app start-up from WelcomeActivity through the shared helpers against the backend. It
 * covers the intro on a first run, checks on the login form and errors from the server, automatic
 * login with a stored login, caching of the dictionaries with their versions in globalsetting, and
 * the end of a session on code 30001. introSeen and loginStored write SharedPreferences that are
 * read at start, so they must run before launch.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.norririx.walourseller.activities.LoginActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.WelcomeActivity;
import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.utils.DigestUtils;

import org.junit.Test;

import backend.FailedCalls;

public class StartTest extends AppTest {

    /**
     * Setting init in initApp marks the intro as seen, so a launch goes past the pager to login.
     */
    void introSeen() {
        app.getSharedPreferences("initApp", Context.MODE_PRIVATE).edit().putBoolean("init", true).commit();
    }

    @Test
    public void firstRunShowsTheIntroWhoseLastPageLeadsToLogin() {
        WelcomeActivity welcome = launch(WelcomeActivity.class);
        ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewPager);
        // The pager is made visible only on a first run, when init is not set yet.
        until("intro shown", () -> pager.getVisibility() == View.VISIBLE);
        assertEquals(4, pager.getAdapter().getCount());
        // The test jumps to the last page without animation and waits until all four pages are
        // attached; each page has a startButton, and the loop keeps the one that is visible.
        pager.setCurrentItem(3, false);
        until("last page laid out", () -> pager.getChildCount() == 4);
        View start = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.startButton);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        until(LoginActivity.class);
        // Pressing start also stores init, so the next start skips the intro.
        assertTrue(app.getSharedPreferences("initApp", Context.MODE_PRIVATE).getBoolean("init", false));
    }

    @Test
    public void loginWithTheSeededSellerOpensTheMainScreenAndStoresTheLogin() {
        Main2Activity main = logIn();
        // The seeded seller is the shop of two sub-accounts, and the login loads them into the
        // current user.
        assertEquals(2, BaseApp.currentUser.getSubAccounts().size());
        assertTrue(main.findViewById(R.id.tabDemand).isSelected());
        SharedPreferences user = app.getSharedPreferences("currentuser", Context.MODE_PRIVATE);
        assertEquals(MOBILE, user.getString("username", ""));
        // The stored password is the one-pass digest, not the plain text.
        assertEquals(DigestUtils.passwordDigestOnce(PASSWORD), user.getString("password", ""));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysOnLogin() {
        introSeen();
        launch(WelcomeActivity.class);
        until(LoginActivity.class);
        type(R.id.editTextMobile, MOBILE);
        type(R.id.editTextPassword, "wrong-password");
        click(R.id.buttonLogin);
        // The backend answers 10001 for a wrong password, and the app shows the server's message
        // as a super toast; after settling, the login screen is still on top.
        until("10001 message", () -> superToasts().contains("用户名密码错误"));
        settle();
        assertTrue(top() instanceof LoginActivity);
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() {
        introSeen();
        launch(WelcomeActivity.class);
        until(LoginActivity.class);
        click(R.id.buttonLogin);
        // Fields are checked in order: the mobile first, then the password.
        assertEquals("请输入正确的手机号", latestToast());
        type(R.id.editTextMobile, MOBILE);
        click(R.id.buttonLogin);
        assertEquals("请输入密码", latestToast());
        settle();
        // The seller's token stays empty; a login request would have given it a new token, so no
        // login request reached the backend.
        assertEquals("", backend.find("sellers", "id", "1").get("token").getAsString());
        assertTrue(top() instanceof LoginActivity);
    }

    /**
     * Stores the same name and digest that a successful login leaves, so a launch can log in
     * without the form.
     */
    void loginStored() {
        introSeen();
        app.getSharedPreferences("currentuser", Context.MODE_PRIVATE).edit().putString("username", MOBILE)
                .putString("password", DigestUtils.passwordDigestOnce(PASSWORD)).commit();
    }

    @Test
    public void aLaterStartLogsInWithTheStoredLoginAndCachesTheDictionaries() {
        loginStored();
        launch(WelcomeActivity.class);
        until(Main2Activity.class);
        // The login screen must never have been started.
        assertFalse(launched.contains(LoginActivity.class));
        // The dictionaries arrive after the main screen opens, so the test waits for material 11;
        // bank version 1 in globalsetting marks the bank list as cached.
        until("dictionaries cached", () -> BaseApp.MATERIAL_MAP.containsKey("11"));
        assertEquals("翡翠-手镯", BaseApp.MATERIAL_MAP.get("11"));
        assertEquals("1", app.getSharedPreferences("globalsetting", Context.MODE_PRIVATE).getString("bank", ""));
    }

    @Test
    public void aBankListThatFailedToComeIsAskedForAgainOnTheNextStart() {
        loginStored();
        FailedCalls.first(backend, "output/bank_name");
        launch(WelcomeActivity.class);
        until(Main2Activity.class);
        until("dictionaries cached", () -> BaseApp.MATERIAL_MAP.containsKey("11"));
        SharedPreferences versions = app.getSharedPreferences("globalsetting", Context.MODE_PRIVATE);
        // A failed bank list leaves its version empty, so the next start asks for the list again.
        assertEquals("", versions.getString("bank", ""));
        launch(WelcomeActivity.class);
        until("bank list cached", () -> "1".equals(versions.getString("bank", "")));
        // The list fetched on the second start is stored as JSON in bankinfo.
        assertFalse(app.getSharedPreferences("bankinfo", Context.MODE_PRIVATE).getString("bankinfo_json", "").isEmpty());
    }

    @Test
    public void anAnswerWithCode30001ClearsTheStoredUserAndGoesBackToLogin() throws Exception {
        loginStored();
        launch(WelcomeActivity.class);
        Main2Activity main = until(Main2Activity.class);
        // Logging in on another device ends this session.
        call("seller/login", "mobile", MOBILE, "password", DigestUtils.passwordDigest(PASSWORD));
        // Tapping radioButton4 makes a request with the old token, and the expected answer, code
        // 30001, sends the app back to login.
        main.findViewById(R.id.radioButton4).performClick();
        until(LoginActivity.class);
        assertTrue(superToasts().contains("身份验证问题请重新登录"));
        // The current user is dropped from memory and the stored username is removed, so a later
        // start shows the login form.
        assertEquals(null, BaseApp.currentUser);
        assertFalse(app.getSharedPreferences("currentuser", Context.MODE_PRIVATE).contains("username"));
    }
}
