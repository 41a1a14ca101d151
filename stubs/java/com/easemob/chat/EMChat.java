// Stand-in for the Easemob chat SDK (com.easemob.chat), which no registry serves: a small chat
// client whose messages go through the app's backend stand-in. init reads the server's address
// from the app's manifest meta-data "chat_server".
package com.easemob.chat;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class EMChat {

    private static final EMChat instance = new EMChat();
    Context context;
    String server;

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object server = info.metaData.get("chat_server");
            this.server = server instanceof Integer ? context.getString((Integer) server) : (String) server;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
