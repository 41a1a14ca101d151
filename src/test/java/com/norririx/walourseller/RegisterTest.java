/*
 * Tests seller registration through its three steps, from a fresh device's login screen to the
 * main screen, and the checks that stop each step. openFirstStep marks the app as set up, launches
 * the welcome screen, asks for a code for MOBILE and reads the code the backend stored. Each photo
 * is a picture whose width, 61 to 64, marks it, so that width can read it back from the images
 * stored for the new seller. The end-to-end test then checks the empty statistics and a restart as
 * that seller.
 */
package com.norririx.walourseller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.norririx.walourseller.activities.LoginActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.RegisterFirstActivity;
import com.norririx.walourseller.activities.RegisterSecondActivity;
import com.norririx.walourseller.activities.RegisterThirdActivity;
import com.norririx.walourseller.activities.SettleAccountActivity;
import com.norririx.walourseller.activities.WelcomeActivity;
import com.norririx.walourseller.base.BaseApp;

import org.junit.Test;

import backend.LateUploads;

public class RegisterTest extends AppTest {

    static final String MOBILE = "13900000009";

    /** From a new device's login screen to the first step, with the code the stand-in sent. */
    String openFirstStep() {
        // Sets init to true in the initApp preferences before the welcome screen starts, and the
        // welcome screen then leads to login.
        app.getSharedPreferences("initApp", Context.MODE_PRIVATE).edit().putBoolean("init", true).commit();
        launch(WelcomeActivity.class);
        until(LoginActivity.class);
        // Waits until material 1 is cached, since the scope tags ticked in step two come from that
        // cache.
        until("materials cached", () -> BaseApp.MATERIAL_MAP.containsKey("1"));
        click(R.id.textViewRegister);
        until(RegisterFirstActivity.class);
        type(R.id.editTextMobile, MOBILE);
        click(R.id.buttonSendCode);
        until("code sent", () -> backend.find("codes", "mobile", MOBILE) != null);
        return backend.find("codes", "mobile", MOBILE).get("code").getAsString();
    }

    void fillFirstStep(String code, String password, String repeat) {
        type(R.id.editTextCode, code);
        type(R.id.editTextPassword, password);
        type(R.id.editTextPasswordRepeat, repeat);
        click(R.id.buttonNext);
    }

    void fillIdentity() {
        type(R.id.editText, "赵六");
        type(R.id.editText7, "苏州");
        type(R.id.editText8, "320501199001011234");
    }

    void tickFirstScope() {
        ViewGroup tags = (ViewGroup) top().findViewById(R.id.tagsContainer);
        ((CheckBox) tags.getChildAt(0).findViewById(R.id.cb)).setChecked(true);
    }

    /**
     * The width makes each picture distinct, and the file name carries the button id, so no two
     * slots share a file.
     */
    void pickFromAlbum(int slotButton, int width) throws Exception {
        click(slotButton);
        chooseListItem(1);
        answerExternal(new Intent().setData(Uri.fromFile(pictureFile("photo" + slotButton + ".png", width))));
    }

    /**
     * The field holds comma-separated image names, for example two for idcard_images. index picks
     * one name, and the width of the stored image is read back.
     */
    int width(JsonObject seller, String field, int index) {
        return LateUploads.width(backend.images.get(seller.get(field).getAsString().split(",")[index]));
    }

    String text(Activity screen, int id) {
        TextView view = (TextView) screen.findViewById(id);
        // Returns an empty string when the view does not exist yet, so waits can poll before the
        // tab's layout is there.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void aNewSellerRegistersEndToEndAndLaterStartsAsThatSeller() throws Exception {
        // The first photo of each step is answered last; each photo must still go out as itself.
        LateUploads.of(backend, 61, 63);
        fillFirstStep(openFirstStep(), "abcdef", "abcdef");
        until(RegisterSecondActivity.class);
        fillIdentity();
        tickFirstScope();
        pickFromAlbum(R.id.imageButtonIDFront, 61);
        pickFromAlbum(R.id.imageButtonHandID, 62);
        click(R.id.buttonGoThirdStep);
        until(RegisterThirdActivity.class);
        ((CheckBox) top().findViewById(R.id.radioButton3)).setChecked(true);
        pickFromAlbum(R.id.lisenceContainer, 63);
        pickFromAlbum(R.id.legalContainer, 64);
        click(R.id.buttonSubmitRegist);
        Main2Activity main = until(Main2Activity.class);
        assertEquals(MOBILE, BaseApp.currentUser.getMobile());
        JsonObject seller = backend.find("sellers", "mobile", MOBILE);
        // The ticked first scope is stored as material id "1".
        assertEquals("1", seller.get("material_ids").getAsString());
        // Widths 61 and 62 in slot order show that the front photo and the hand-held ID photo kept
        // their places even though the first answered late.
        assertEquals(61, width(seller, "idcard_images", 0));
        assertEquals(62, width(seller, "idcard_images", 1));
        assertEquals(63, width(seller, "lisence_image", 0));
        assertEquals(64, width(seller, "legal_idcard_image", 0));

        // Nothing sold yet, nothing to withdraw.
        main.findViewById(R.id.tabMy).performClick();
        until("statistics", () -> "￥0.00".equals(text(main, R.id.textViewWholeNo)));
        click(R.id.textViewSettle);
        SettleAccountActivity settle = until(SettleAccountActivity.class);
        until("settlement", () -> "可提现：￥0.00".equals(text(settle, R.id.textViewIncome)));
        settle.onBackPressed();
        until(Main2Activity.class).onBackPressed();
        until("the app closed", () -> top() == null);

        // Clearing the in-memory user makes the restart sign in from stored data, which shows that
        // the new seller was kept.
        BaseApp.currentUser = null;
        launch(WelcomeActivity.class);
        until(Main2Activity.class);
        assertEquals(MOBILE, BaseApp.currentUser.getMobile());
    }

    @Test
    public void mistakesShowTheirMessageAndStop() throws Exception {
        String code = openFirstStep();
        fillFirstStep(code, "abcdef", "abcdeg");
        assertEquals("请输入两次相同的密码", latestToast());
        // Picks a code that surely differs from the real one, whatever the real one is.
        fillFirstStep("000000".equals(code) ? "111111" : "000000", "abcdef", "abcdef");
        until("wrong code message", () -> superToasts().contains("您输入的验证码有误或已经被使用"));
        // After the server refuses the code, the first step stays on top.
        assertTrue(top() instanceof RegisterFirstActivity);

        fillFirstStep(code, "abcdef", "abcdef");
        until(RegisterSecondActivity.class);
        fillIdentity();
        click(R.id.buttonGoThirdStep);
        // The scope check comes before the photo checks, so its message shows even though no photo
        // is set yet.
        assertEquals("请选择经营范围", latestToast());
        tickFirstScope();
        click(R.id.buttonGoThirdStep);
        assertEquals("请设置身份证正面照", latestToast());
        settle();
        // After pending work settles, the second step must still be on top.
        assertTrue(top() instanceof RegisterSecondActivity);
    }
}
