/*
 * Holds one order: a status code, start time, departure and arrival cities, price and mileage.
 * Every field is an object type, so a value the server leaves out stays null and must be checked
 * before use.
 */
package com.alvetix.design.entity;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 订单
 */
public class OrderInfo {
    private Long id;
    /**
     * Unboxing a missing status into an int throws NullPointerException.
     */
    private Integer orderStatus;
    private Date startTime;
    private City fromCity;
    private City toCity;
    /**
     * BigDecimal keeps the price exact for money arithmetic, unlike mileage, which is a Double.
     */
    private BigDecimal price;
    private Double mileage;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(Integer orderStatus) {
        this.orderStatus = orderStatus;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public City getFromCity() {
        return fromCity;
    }

    public void setFromCity(City fromCity) {
        this.fromCity = fromCity;
    }

    public City getToCity() {
        return toCity;
    }

    public void setToCity(City toCity) {
        this.toCity = toCity;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public Double getMileage() {
        return mileage;
    }

    public void setMileage(Double mileage) {
        this.mileage = mileage;
    }
}
