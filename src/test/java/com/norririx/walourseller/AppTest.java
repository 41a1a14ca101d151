package com.norririx.walourseller;

import android.net.Uri;

import com.norririx.walourseller.base.BaseApp;
import com.norririx.walourseller.utils.ContentUtils;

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
    }

    @After
    public void stopBackend() {
        backend.stop();
    }
}
