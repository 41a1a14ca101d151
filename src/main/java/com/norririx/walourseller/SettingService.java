package com.norririx.walourseller;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The device's screen width and the app's own settings, kept in the "setting" preferences.
 */
public class SettingService {

    private static SettingService instance;
    private final Context context;

    private SettingService(Context context) {
        this.context = context.getApplicationContext();
    }

    public static SettingService getInstance(Context context) {
        if (instance == null) {
            instance = new SettingService(context);
        }
        return instance;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** The newest comment on the seller's shows that the comment list has shown ("" before any). */
    public String getLastCommentId() {
        return context.getSharedPreferences("setting", Context.MODE_PRIVATE).getString("last_comment_id", "");
    }

    public void setLastCommentId(String id) {
        SharedPreferences.Editor editor = context.getSharedPreferences("setting", Context.MODE_PRIVATE).edit();
        editor.putString("last_comment_id", id);
        editor.commit();
    }
}
