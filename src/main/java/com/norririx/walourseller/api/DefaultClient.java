package com.norririx.walourseller.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.norririx.walourseller.R;
import com.norririx.walourseller.base.BaseApp;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * The one HTTP client of the app. Paths are relative to the server address in the resource
 * server_url; callers add token and uid themselves. Each request gets a context of its own that
 * reads through to the shared one (the cookies): requests that overlap would otherwise read each
 * other's connection from it.
 */
public class DefaultClient {

    private static final AsyncHttpClient client = new AsyncHttpClient() {
        @Override
        protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
                HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
            return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
                    responseHandler, context);
        }
    };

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
