/*
 * Formats a price string by converting it to plain notation with CommonUtils.toPlainString and
 * then trimming zeros after the decimal point.
 */
package com.zenbevia.android.module.coupon;

import com.zenbevia.android.util.common.CommonUtils;

/**
 * 价格格式化工具
 */
public class PriceFormatter {

    // 去掉小数部分末尾的 0，小数部分全为 0 时连小数点一起去掉
    private static String trimTrailingZeros(String text) {
        if (CommonUtils.isNotEmpty(text) && text.contains(".")) {
            int dotIndex = text.indexOf(".");
            int lastIndex = dotIndex;
            if (text.length() > dotIndex + 1) {
                // Scans backward from the end to the first character after the dot. For example,
                // "12.500" stops at '5', giving "12.5". "3.00" finds no non-zero digit, so
                // lastIndex stays at the dot and the result is "3".
                for (int i = text.length() - 1; i >= dotIndex + 1; i--) {
                    if (text.charAt(i) != '0') {
                        lastIndex = i + 1;
                        break;
                    }
                }
            }
            text = text.substring(0, lastIndex);
        }
        return text;
    }

    public static String format(String raw) {
        String plain = CommonUtils.toPlainString(raw);
        return trimTrailingZeros(plain);
    }
}
