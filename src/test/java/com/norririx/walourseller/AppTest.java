package com.norririx.walourseller;

import android.content.Context;
import android.net.Uri;
import android.widget.GridView;

import com.easemob.chat.EMChatManager;
import com.github.johnpersano.supertoasts.SuperToast;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norririx.walourseller.activities.AddFlashProductActivity;
import com.norririx.walourseller.activities.LoginActivity;
import com.norririx.walourseller.activities.Main2Activity;
import com.norririx.walourseller.activities.WelcomeActivity;
import com.norririx.walourseller.api.DefaultClient;

import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.multichoiceimage.PickImagesActivity;
import com.norririx.walourseller.utils.ContentUtils;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;

import backend.Backend;

/**
 * Runs the app against a fresh backend stand-in, at the address the app's setting names.
 */
public abstract class AppTest extends Host {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(Uri.parse(app.getString(R.string.server_url)).getPort());
        // A new process starts with none of the last test's statics.
        BaseApp.currentUser = null;
        BaseApp.currentGlobalSetting = null;
        BaseApp.MATERIAL_MAP.clear();
        BaseApp.TAG_MAP.clear();
        ContentUtils.clearBaseappContents();
        BaseApp.setLatestSameDemandId("");
        // The toast queue is static: toasts of the last test would hold up this test's.
        SuperToast.cancelAllSuperToasts();
    }

    @After
    public void stopBackend() {
        // The app's process ends with the test: its requests finish before the server goes, and
        // its open connections go with it.
        EMChatManager.getInstance().logout();
        requestsDone();
        backend.stop();
        DefaultClient.getClient().getHttpClient().getConnectionManager().closeIdleConnections(0, TimeUnit.MILLISECONDS);
    }

    /** Runs the app until the backend has answered all of its requests. */
    void requestsDone() {
        ThreadPoolExecutor requests = (ThreadPoolExecutor) DefaultClient.getClient().getThreadPool();
        until("requests done", () -> requests.getActiveCount() == 0);
    }

    /** Runs the app until the backend has answered all of its requests, and the answers are handled. */
    protected void answered() {
        requestsDone();
        settle();
    }

    /** A call to the stand-in from outside the app (a buyer, another device). */
    protected JsonObject call(String path, String... fieldsAndValues) throws Exception {
        StringBuilder form = new StringBuilder();
        for (int i = 0; i < fieldsAndValues.length; i += 2) {
            form.append(i == 0 ? "" : "&").append(fieldsAndValues[i]).append('=')
                    .append(URLEncoder.encode(fieldsAndValues[i + 1], "UTF-8"));
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(app.getString(R.string.server_url) + path).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(in).getAsJsonObject();
        }
    }

    static final String MOBILE = "13800000001";
    static final String PASSWORD = "123456";

    /** Starts the app on a device that has seen the intro, logs in and waits for the main screen. */
    protected Main2Activity logIn() {
        app.getSharedPreferences("initApp", Context.MODE_PRIVATE).edit().putBoolean("init", true).commit();
        launch(WelcomeActivity.class);
        until(LoginActivity.class);
        type(R.id.editTextMobile, MOBILE);
        type(R.id.editTextPassword, PASSWORD);
        click(R.id.buttonLogin);
        return until(Main2Activity.class);
    }

    /** On the product form: picks the device's first pictures through the album. */
    protected void addPictures(int count) {
        click(R.id.imageViewAddImage);
        chooseListItem(1);
        PickImagesActivity picker = until(PickImagesActivity.class);
        for (int i = 0; i < count; i++) {
            ((GridView) picker.findViewById(R.id.gridImages)).setItemChecked(i, true);
        }
        click(R.id.buttonDone);
        until(AddFlashProductActivity.class);
    }
}
