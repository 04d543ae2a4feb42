/*
 * A Serializable record of one trip: origin and destination both as ids and as names, planned
 * departure time, estimated price and mileage, a status code, the owner id and two phone numbers.
 * Being Serializable, an instance can travel in an Intent extra or a Bundle. Apart from
 * getBudgetDepartureTimeDate, every method reads or writes a single field, and the fields are all
 * object types that stay null until set.
 */
package com.alvetix.design.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * 行程
 */
public class TaskInfo implements Serializable {
    private Long id;
    /**
     * originId and destinationId sit beside the names origin and destination, and setting one
     * never updates the other.
     */
    private Long originId;
    private Long destinationId;
    private String origin;
    private String destination;
    /**
     * 预计出发时间（秒）
     */
    private Long budgetDepartureTime;
    private BigDecimal budgetPrice;
    /**
     * The name matches the budetMileage key that AppTestBase.trip sends, so renaming the field or
     * its accessors can break reading that JSON.
     */
    private Double budetMileage;
    /**
     * Holds the raw Integer code; AppTestBase supplies values such as its NEW or CANCEL constants.
     */
    private Integer status;
    private Long carOwnerId;
    private String ownerPhone;
    private String driverPhone;

    /**
     * Turns the stored seconds into the milliseconds that Date needs: for example, 60 becomes new
     * Date(60000). It returns null instead of throwing when no time was set.
     */
    public Date getBudgetDepartureTimeDate() {
        return budgetDepartureTime != null ? new Date(budgetDepartureTime * 1000L) : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOriginId() {
        return originId;
    }

    public void setOriginId(Long originId) {
        this.originId = originId;
    }

    public Long getDestinationId() {
        return destinationId;
    }

    public void setDestinationId(Long destinationId) {
        this.destinationId = destinationId;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public Long getBudgetDepartureTime() {
        return budgetDepartureTime;
    }

    public void setBudgetDepartureTime(Long budgetDepartureTime) {
        this.budgetDepartureTime = budgetDepartureTime;
    }

    public BigDecimal getBudgetPrice() {
        return budgetPrice;
    }

    public void setBudgetPrice(BigDecimal budgetPrice) {
        this.budgetPrice = budgetPrice;
    }

    public Double getBudetMileage() {
        return budetMileage;
    }

    public void setBudetMileage(Double budetMileage) {
        this.budetMileage = budetMileage;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Long getCarOwnerId() {
        return carOwnerId;
    }

    public void setCarOwnerId(Long carOwnerId) {
        this.carOwnerId = carOwnerId;
    }

    public String getOwnerPhone() {
        return ownerPhone;
    }

    public void setOwnerPhone(String ownerPhone) {
        this.ownerPhone = ownerPhone;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }
}
