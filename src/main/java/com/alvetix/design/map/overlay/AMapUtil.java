/*
 * Turns distances into text for the map screens.
 */
package com.alvetix.design.map.overlay;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 地图工具
 */
public class AMapUtil {

    /**
     * 米数换成公里数，保留一位小数，如 12500 得 "12.5"
     */
    public static String getNumberFriendlyLength(int lenMeter) {
        // movePointLeft(3) divides by 1000 with no rounding error. HALF_UP keeps one decimal
        // place, stripTrailingZeros drops a zero tenth, and toPlainString avoids exponent form. So
        // 12460 gives "12.5", 12000 gives "12", and 100000 gives "100" instead of "1E+2".
        return BigDecimal.valueOf(lenMeter).movePointLeft(3).setScale(1, RoundingMode.HALF_UP)
                .stripTrailingZeros().toPlainString();
    }
}
