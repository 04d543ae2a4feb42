/*
 * Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), whose push server cannot
 * be had here: it keeps the device id and the bound account on this device and logs what it does.
 */
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Receives a pushed notification as a broadcast of ACTION_NOTIFICATION with the extras "title",
 * "summary" and any others, and hands it to onNotification.
 */
public abstract class MessageReceiver extends BroadcastReceiver {
    public static final String ACTION_NOTIFICATION = "com.alibaba.sdk.android.push.RECEIVE";

    /**
     * Only notifications are passed on here; the real receiver also hands on plain messages and
     * opened or removed notifications.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Map<String, String> extraMap = new HashMap<String, String>();
        if (intent.getExtras() != null) {
            for (String key : intent.getExtras().keySet()) {
                extraMap.put(key, String.valueOf(intent.getExtras().get(key)));
            }
        }
        onNotification(context, intent.getStringExtra("title"), intent.getStringExtra("summary"), extraMap);
    }

    protected abstract void onNotification(Context context, String title, String summary,
                                           Map<String, String> extraMap);
}
