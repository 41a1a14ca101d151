// Stand-in for the Easemob chat SDK (com.easemob.chat), which no registry serves: how a login or
// a sent message ends.
package com.easemob.chat;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);
}
