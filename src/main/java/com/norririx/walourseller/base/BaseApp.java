/*
 * Keeps process-wide state in static fields: the logged-in user, the global settings, the material
 * and tag name maps, the latest demand ids and seven unread counters. Screens read and write these
 * through plain getters and setters. onCreate stores the application context and starts the EMChat
 * SDK; getAppContext and showSuperToast depend on that context. Nothing here is synchronised or
 * written to storage, so every value lasts only as long as the process.
 */
package com.norririx.walourseller.base;

import android.app.Application;
import android.content.Context;

import com.easemob.chat.EMChat;
import com.github.johnpersano.supertoasts.SuperToast;
import com.norririx.walourseller.beans.GlobalSettingBean;
import com.norririx.walourseller.beans.UserBean;

import java.util.HashMap;
import java.util.Map;

/**
 * The application: holds the logged-in user, the cached dictionaries and the unread counters
 * that the screens share.
 */
public class BaseApp extends Application {

    /**
     * Null until onCreate runs; it is set once per process.
     */
    private static Context appContext;

    /**
     * Null until a login sets it. OrderFragment reads its token and id for every order request, so
     * the field must be set before such screens load.
     */
    public static UserBean currentUser;
    public static GlobalSettingBean currentGlobalSetting;
    // material id -> name ("parent-child" for a child), tag id -> tag name
    public static Map<String, String> MATERIAL_MAP = new HashMap<String, String>();
    public static Map<String, String> TAG_MAP = new HashMap<String, String>();

    /**
     * These start as empty strings, so a getter called before its setter returns "" rather than
     * null.
     */
    private static String currentBankInfo = "";
    private static String currentExpressInfo = "";
    private static String latestDemandId = "";
    private static String latestSameDemandId = "";
    /**
     * The unread counters start at 0. OrderFragment.setPoint shows a red point for each order
     * counter above zero: unreadOrderRefund 2 shows pointRefund, and 0 hides it.
     */
    private static int unreadMsgCount;
    private static int unreadCommentCount;
    private static int unreadDemandCount;
    private static int unreadSameDemandCount;
    private static int unreadOrderNotpayed;
    private static int unreadOrderNotShipped;
    private static int unreadOrderRefund;

    @Override
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        // The chat SDK is started here, once per process. Application.onCreate runs before any
        // activity, so ChatActivity can rely on it.
        EMChat.getInstance().init(this);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Uses the application context, so it needs no activity, but only once onCreate has set
     * appContext.
     */
    public static void showSuperToast(String message) {
        SuperToast.create(appContext, message, SuperToast.Duration.MEDIUM).show();
    }

    public static void setCurrentBankInfo(String bankInfo) {
        currentBankInfo = bankInfo;
    }

    public static String getCurrentExpressInfo() {
        return currentExpressInfo;
    }

    public static void setCurrentExpressInfo(String expressInfo) {
        currentExpressInfo = expressInfo;
    }

    public static String getLatestDemandId() {
        return latestDemandId;
    }

    public static void setLatestDemandId(String id) {
        latestDemandId = id;
    }

    public static String getLatestSameDemandId() {
        return latestSameDemandId;
    }

    public static void setLatestSameDemandId(String id) {
        latestSameDemandId = id;
    }

    public static int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public static void setUnreadMsgCount(int count) {
        unreadMsgCount = count;
    }

    public static int getUnreadCommentCount() {
        return unreadCommentCount;
    }

    public static void setUnreadCommentCount(int count) {
        unreadCommentCount = count;
    }

    public static int getUnreadDemandCount() {
        return unreadDemandCount;
    }

    public static void setUnreadDemandCount(int count) {
        unreadDemandCount = count;
    }

    public static int getUnreadSameDemandCount() {
        return unreadSameDemandCount;
    }

    public static void setUnreadSameDemandCount(int count) {
        unreadSameDemandCount = count;
    }

    public static int getUnreadOrderNotpayed() {
        return unreadOrderNotpayed;
    }

    public static void setUnreadOrderNotpayed(int count) {
        unreadOrderNotpayed = count;
    }

    public static int getUnreadOrderNotShipped() {
        return unreadOrderNotShipped;
    }

    public static void setUnreadOrderNotShipped(int count) {
        unreadOrderNotShipped = count;
    }

    public static int getUnreadOrderRefund() {
        return unreadOrderRefund;
    }

    public static void setUnreadOrderRefund(int count) {
        unreadOrderRefund = count;
    }
}
