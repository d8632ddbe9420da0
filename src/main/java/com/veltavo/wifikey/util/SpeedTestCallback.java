package com.veltavo.wifikey.util;

/**
 * Download callbacks arrive on the download thread; currentSpeed and pointerAnimation arrive on
 * the meter thread.
 */
public interface SpeedTestCallback {
    /**
     * connect exception invoked function
     */
    void handleConnectException(SpeedTestResult result);

    /**
     * speed test complete invoked function
     */
    void testResult(long delay, long totalBytes, SpeedTestResult result);

    /**
     * current download transmitbyte
     */
    void currentSpeed(long currentBytes);

    /**
     * Receives intermediate pointer values, 50 per second.
     */
    void pointerAnimation(long speed);
}
