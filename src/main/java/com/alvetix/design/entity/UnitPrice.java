/*
 * Holds one unit price as a BigDecimal so its decimal digits stay exact; it is null until set.
 */
package com.alvetix.design.entity;

import java.math.BigDecimal;

/**
 * 单价
 */
public class UnitPrice {
    private BigDecimal unitPrice;

    public BigDecimal getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(BigDecimal unitPrice) {
        this.unitPrice = unitPrice;
    }
}
