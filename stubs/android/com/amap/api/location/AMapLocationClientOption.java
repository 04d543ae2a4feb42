/*
 * Stand-in for the AMap location SDK (com.amap.api.location), a device service that cannot be had
 * here. The stand-in reports one fix for each start, so these options change nothing.
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    public enum AMapLocationMode {
        Hight_Accuracy
    }

    public void setLocationMode(AMapLocationMode mode) {
    }

    public void setOnceLocationLatest(boolean once) {
    }
}
