/*
 * Holds update information: a version number, its description and an address to download from. The
 * version is a primitive double, so it reads 0.0 when never set and can be compared by number.
 */
package com.alvetix.design.entity;

/**
 * 版本更新信息
 */
public class UpdataInfo {
    private double version;
    private String description;
    private String updateurl;

    public double getVersion() {
        return version;
    }

    public void setVersion(double version) {
        this.version = version;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getUpdateurl() {
        return updateurl;
    }

    public void setUpdateurl(String updateurl) {
        this.updateurl = updateurl;
    }
}
