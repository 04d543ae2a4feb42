/*
 * Stand-in for the AMap route search SDK (com.amap.api.services), whose servers cannot be reached
 * here: it names the code that a successful search answers with.
 */
package com.amap.api.services.core;

public class AMapException extends Exception {
    public static final int CODE_AMAP_SUCCESS = 1000;
}
