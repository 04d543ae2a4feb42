/*
 * Holds one city as the server sends it: an id, a name and coordinates kept as strings. toString
 * returns only the name, so a drop-down list that shows items by toString lists city names.
 */
package com.alvetix.design.entity;

/**
 * 城市
 */
public class City {
    private Long id;
    private String name;
    private String lat;
    private String log;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    /**
     * 下拉框显示城市名
     */
    @Override
    public String toString() {
        // Returns null when no name was set.
        return name;
    }
}
