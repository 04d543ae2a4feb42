/*
 * Holds a push notification's title and summary and cannot be changed after construction. It is
 * Serializable so PushMessageReceiver can put it into an Intent extra.
 */
package com.alvetix.design.entity;

import java.io.Serializable;

/**
 * 推送消息
 */
public class PushInfo implements Serializable {
    private String title;
    private String summary;

    public PushInfo(String title, String summary) {
        this.title = title;
        this.summary = summary;
    }

    public String getTitle() {
        return title;
    }

    public String getSummary() {
        return summary;
    }
}
