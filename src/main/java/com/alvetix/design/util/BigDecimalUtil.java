/*
 * Formats a BigDecimal with at most two decimals and no trailing zeros, so 2.50 becomes "2.5",
 * while null gives an empty string.
 */
package com.alvetix.design.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class BigDecimalUtil {

    public static String formatBigDecimal(BigDecimal bigDecimal) {
        if (bigDecimal != null) {
            DecimalFormat df = new DecimalFormat("#0.##");
            return df.format(bigDecimal);
        } else {
            return "";
        }

    }
}
