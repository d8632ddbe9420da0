package com.veltavo.wifikey.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.veltavo.wifikey.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileSizeUtilsTest {

    private static String size(long number, boolean shortFmt) {
        Context context = RuntimeEnvironment.getApplication();
        return FileSizeUtils.formatFileSize(context, number, shortFmt, null);
    }

    /** A new unit above 900 of the last one, in steps of 1024; decimals by magnitude, fewer in the short form. */
    @Test
    public void unitBoundariesAndDecimals() {
        Context context = RuntimeEnvironment.getApplication();
        String b = context.getString(R.string.byteShort);
        String kb = context.getString(R.string.kilobyteShort);
        String mb = context.getString(R.string.megabyteShort);
        assertEquals("900" + b, size(900, false));
        assertEquals("0.88" + kb, size(901, true));
        assertEquals("1.50" + kb, size(1536, false));
        assertEquals("15.00" + kb, size(15360, false));
        assertEquals("15" + kb, size(15360, true));
        assertEquals("150" + kb, size(153600, false));
        assertEquals("900" + kb, size(921600, true));
        assertEquals("0.88" + mb, size(921601, true));
        assertEquals("3.00" + context.getString(R.string.gigabyteShort), size(3L << 30, false));
    }

    /** Zero and below give the caller's zero text, or null from the split form (the speed screen's fallback). */
    @Test
    public void zeroAndBelowGiveZeroTextOrNull() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("0B", FileSizeUtils.formatFileSize(context, 0, "0B"));
        assertEquals("0B", FileSizeUtils.formatFileSize(context, -5, true, "0B"));
        assertNull(FileSizeUtils.formatFileSizeValueSuffix(context, 0, true));
        assertArrayEquals(new String[]{"2.5", context.getString(R.string.megabyteShort)},
                FileSizeUtils.formatFileSizeValueSuffix(context, 2621440, true));
    }
}
