package com.Nordelix.ArrowHeroMustDie;

public final class Hashing {
    private static int maxPowerOfTwo = 0x40000000;

    // Scrambles the bits of a hash code.
    public static int smear(int hashCode) {
        return 461845907 * Integer.rotateLeft(hashCode * -862048943, 15);
    }
}
