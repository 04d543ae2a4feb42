/*
 * Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), whose push server cannot
 * be had here: it keeps the device id and the bound account on this device and logs what it does.
 */
package com.alibaba.sdk.android.push;

import android.content.Context;
import android.util.Log;

import java.util.UUID;

public class CloudPushService {
    public static final String TAG = "CloudPushService";

    private String deviceId;
    private String account;

    public void register(Context context, CommonCallback callback) {
        if (deviceId == null) {
            // The id is made here at random; the real SDK gets the device id from the push server
            // when it registers.
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        Log.i(TAG, "register " + context.getPackageName() + " device " + deviceId);
        callback.onSuccess(deviceId);
    }

    public void bindAccount(String account, CommonCallback callback) {
        this.account = account;
        Log.i(TAG, "bindAccount " + account);
        callback.onSuccess(account);
    }

    public void unbindAccount(CommonCallback callback) {
        Log.i(TAG, "unbindAccount " + account);
        account = null;
        callback.onSuccess("");
    }

    public String getDeviceId() {
        return deviceId;
    }
}
