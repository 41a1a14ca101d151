package com.norririx.walourseller.api;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;

/**
 * The one HTTP client of the app. Paths are relative to the server address in the resource
 * server_url; callers add token and uid themselves.
 */
public class DefaultClient {

    private static final AsyncHttpClient client = new AsyncHttpClient();

    public static AsyncHttpClient getClient() {
        return client;
    }

    private static String getAbsoluteUrl(String relativeUrl) {
        return BaseApp.getAppContext().getString(R.string.server_url) + relativeUrl;
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void publicPost(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        post(url, params, responseHandler);
    }

    public static void publicGet(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    public static void uploadFile(RequestParams params, AsyncHttpResponseHandler responseHandler) {
        post("upload/image", params, responseHandler);
    }
}
