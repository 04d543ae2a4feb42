/*
 * Names the kinds of pushed message, each constant carrying a display label read through
 * getStatusStr.
 */
package com.alvetix.design.util.enums;

/**
 * 消息推送类型
 */
public enum PushType {

    ORDER("订单推送");

    private String statusStr;

    PushType(String statusStr) {
        this.statusStr = statusStr;
    }

    public String getStatusStr() {
        return statusStr;
    }
}
