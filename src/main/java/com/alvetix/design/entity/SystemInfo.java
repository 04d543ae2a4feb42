/*
 * Holds the service phone number read from the server; it stays null until it is set.
 */
package com.alvetix.design.entity;

/**
 * 系统信息
 */
public class SystemInfo {
    private String servicePhone;

    public String getServicePhone() {
        return servicePhone;
    }

    public void setServicePhone(String servicePhone) {
        this.servicePhone = servicePhone;
    }
}
