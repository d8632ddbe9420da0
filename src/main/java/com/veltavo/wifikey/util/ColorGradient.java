package com.veltavo.wifikey.util;

/**
 * A blend from one opaque colour to another.
 */
public final class ColorGradient {
    private final int startRed, startGreen, startBlue;
    private final int endRed, endGreen, endBlue;

    public ColorGradient(int startRed, int startGreen, int startBlue, int endRed, int endGreen, int endBlue) {
        this.startRed = startRed;
        this.startGreen = startGreen;
        this.startBlue = startBlue;
        this.endRed = endRed;
        this.endGreen = endGreen;
        this.endBlue = endBlue;
    }

    /**
     * The opaque colour at fraction (0 = start colour, 1 = end colour).
     */
    public int getEvaluatorColor(float fraction) {
        int red = (int) (startRed + (endRed - startRed) * fraction);
        int green = (int) (startGreen + (endGreen - startGreen) * fraction);
        int blue = (int) (startBlue + (endBlue - startBlue) * fraction);
        return 0xff000000 | (red << 16) | (green << 8) | blue;
    }
}
