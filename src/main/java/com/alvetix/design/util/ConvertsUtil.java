/*
 * Turns a BigDecimal into whole-number text by dropping any fraction: 12.9 gives "12", and null
 * gives empty text.
 */
package com.alvetix.design.util;

import java.math.BigDecimal;

public class ConvertsUtil {
    public static String getStrBigDecimal(BigDecimal val) {

        return (val != null ? String.valueOf(val.longValue()) : "");
    }
}
