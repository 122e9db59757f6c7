/*
 * Turns doubles into display strings through BigDecimal, rounding half up to two decimals. One
 * method keeps both decimals and the other drops the zeros left at the end.
 */
package org.renrora.xiaohehe.util;

import java.math.BigDecimal;

/**
 * Number formatting for prices and amounts.
 */
public class FormatUtil {

    /**
     * A money amount with two decimals, e.g. 12.5 → "12.50".
     */
    public static String parseMoney(double value) {
        // Double.toString gives the short decimal text, so 2.675 rounds up to "2.68"; building
        // from the raw double would give 2.67499999… and round down to "2.67".
        return new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * A number without trailing zeros, e.g. 5.0 → "5", 2.50 → "2.5".
     */
    public static String parseDouble(double value) {
        BigDecimal decimal = new BigDecimal(Double.toString(value)).setScale(2, BigDecimal.ROUND_HALF_UP).stripTrailingZeros();
        // A value that rounds to zero is returned as "0" directly, whatever scale the stripped
        // zero keeps; e.g. 0.004 → 0.00 → "0".
        return decimal.signum() == 0 ? "0" : decimal.toPlainString();
    }
}
