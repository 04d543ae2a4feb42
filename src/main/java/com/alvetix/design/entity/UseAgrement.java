/*
 * Holds the user agreement text, which UseAgrementFragment renders as HTML.
 */
package com.alvetix.design.entity;

/**
 * 用户协议
 */
public class UseAgrement {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
