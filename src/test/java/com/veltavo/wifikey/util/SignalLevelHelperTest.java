package com.veltavo.wifikey.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SignalLevelHelperTest {

    @Test
    public void improvementIsClampedInsideTheRangeAndZeroOutsideIt() {
        assertEquals(15, SignalLevelHelper.percentLevelImprove(50));
        assertEquals(2, SignalLevelHelper.percentLevelImprove(92));
        assertEquals(30, SignalLevelHelper.percentLevelImprove(5));
        assertEquals(0, SignalLevelHelper.percentLevelImprove(4));
        assertEquals(0, SignalLevelHelper.percentLevelImprove(96));
    }
}
