package com.example.smartblur.effects;

/**
 * Pixel filters on ARGB int arrays.
 */
public class Filters {

    /**
     * Unsharp mask: each channel of the original plus its difference from the blurred picture,
     * clamped to 0..255; the original's alpha is kept.
     */
    public static int[] applySharpening(int[] blurred, int[] original) {
        int[] sharpened = new int[original.length];
        for (int i = 0; i < original.length; i++) {
            int o = original[i];
            int b = blurred[i];
            int result = o & 0xff000000;
            for (int shift = 16; shift >= 0; shift -= 8) {
                int value = 2 * ((o >> shift) & 0xff) - ((b >> shift) & 0xff);
                result |= Math.max(0, Math.min(255, value)) << shift;
            }
            sharpened[i] = result;
        }
        return sharpened;
    }
}
