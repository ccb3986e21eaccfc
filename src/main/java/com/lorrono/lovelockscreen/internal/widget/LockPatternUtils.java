/*
 * Encodes a list of grid cells as a string with one byte per cell, computed as x*3+y. For example,
 * (1,2) becomes 5. A null list gives an empty string.
 */
package com.lorrono.lovelockscreen.internal.widget;

import com.lorrono.lovelockscreen.internal.Point;

import java.util.List;

public class LockPatternUtils {



    public static String patternToStringFromPoint(List<Point> pattern) {

        if (pattern == null) {
            return "";
        }
        final int patternSize = pattern.size();

        byte[] res = new byte[patternSize];
        for (int i = 0; i < patternSize; i++) {
            Point cell = pattern.get(i);
            res[i] = (byte) (cell.x * 3 + cell.y);
        }
        return new String(res);
    }

}
