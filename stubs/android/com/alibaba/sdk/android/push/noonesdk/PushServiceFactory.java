/*
 * Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), whose push server cannot
 * be had here: it keeps the device id and the bound account on this device and logs what it does.
 */
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;

public class PushServiceFactory {
    private static CloudPushService service;

    /**
     * Ignores the context; the real init sets up the SDK with it.
     */
    public static void init(Context context) {
        getCloudPushService();
    }

    public static synchronized CloudPushService getCloudPushService() {
        if (service == null) {
            service = new CloudPushService();
        }
        return service;
    }
}
