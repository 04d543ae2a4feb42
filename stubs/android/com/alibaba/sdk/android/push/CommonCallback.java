/*
 * Stand-in for the Alibaba cloud push SDK (com.alibaba.sdk.android.push), whose push server cannot
 * be had here: it keeps the device id and the bound account on this device and logs what it does.
 */
package com.alibaba.sdk.android.push;

public interface CommonCallback {
    void onSuccess(String response);

    /**
     * The push stubs here never call this.
     */
    void onFailed(String errorCode, String errorMessage);
}
