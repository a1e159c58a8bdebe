package com.Nordelix.ArrowHeroMustDie;

import java.util.Arrays;

public final class HexUtil {
    private static final byte[] DECODE_TABLE = new byte[128];

    static {
        Arrays.fill((byte[])DECODE_TABLE, (byte)-1);
        int digit = 0;
        while (digit <= 9) {
            HexUtil.DECODE_TABLE[digit + 48] = (byte)digit;
            ++digit;
        }
        digit = 0;
        while (digit <= 26) {
            HexUtil.DECODE_TABLE[digit + 65] = (byte)(digit + 10);
            HexUtil.DECODE_TABLE[digit + 97] = (byte)(digit + 10);
            ++digit;
        }
    }

    public static int toIntSaturated(long value) {
        if (value > Integer.MAX_VALUE) {
            return Integer.MAX_VALUE;
        }
        if (value < Integer.MIN_VALUE) {
            return Integer.MIN_VALUE;
        }
        return (int)value;
    }
}
